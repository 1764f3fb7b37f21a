/*
 * Stateless ObjectEncoder published as the shared instance zza; loading the class builds and
 * closes a one-entry property map, and encode throws for every argument.
 */
package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class zzla implements ObjectEncoder {
    public static final zzla zza = new zzla();

    static {
        MapHelper.closePropertyMap(MapHelper.newPropertyMap(zzcm.class, new zzch(1)));
    }

    /**
     * A null object ends in NullPointerException, and anything else ends in ClassCastException.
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
