/*
 * Stateless ObjectEncoder with the shared instance zza, whose encode throws for every argument.
 */
package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class zzlc implements ObjectEncoder {
    public static final zzlc zza = new zzlc();

    static {
        Class<zzcm> firstClass = zzcm.class;
        // The chain from zzch(1) gets a single added tag, 2, before closing; the result is not
        // stored.
        MapHelper.closePropertyMap(MapHelper.newPropertyMap(zzcm.class,
                MapHelper.nextProperty(MapHelper.newPropertyMap(firstClass, new zzch(1)), 2)));
    }

    /**
     * Null input throws NullPointerException, and other input throws ClassCastException.
     */
    @Override
    public final void encode(Object obj, Object field) {
        if (obj == null) {
            ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) field;
            throw null;
        }
        throw new ClassCastException();
    }
}
