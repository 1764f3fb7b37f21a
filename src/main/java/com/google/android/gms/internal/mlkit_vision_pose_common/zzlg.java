/*
 * Stateless ObjectEncoder with the shared instance zza, whose encode throws for every argument.
 */
package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class zzlg implements ObjectEncoder {
    public static final zzlg zza = new zzlg();

    static {
        Class<zzcm> firstClass = zzcm.class;
        Class<zzcm> secondClass = zzcm.class;
        // Read inside out, the chain starts from zzch(1) and adds tag 2, then tag 3, before
        // closing; the result is not stored.
        MapHelper.closePropertyMap(MapHelper.newPropertyMap(zzcm.class,
                MapHelper.nextProperty(MapHelper.newPropertyMap(secondClass,
                MapHelper.nextProperty(MapHelper.newPropertyMap(firstClass, new zzch(1)), 2)), 3)));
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
