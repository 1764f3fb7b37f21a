/*
 * Holds a single encoder in zza; encode throws for any argument, and the static initializer runs
 * nested MapHelper calls over zzcm numbered 1 to 3.
 */
package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class zzhq implements ObjectEncoder {
    public static final zzhq zza = new zzhq();

    static {
        // Evaluated once at class initialization, inside out: new zzch(1), nextProperty with 2,
        // nextProperty with 3, closePropertyMap.
        Class<zzcm> cls = zzcm.class;
        MapHelper.closePropertyMap(MapHelper.newPropertyMap(cls,
                MapHelper.nextProperty(MapHelper.newPropertyMap(cls,
                MapHelper.nextProperty(MapHelper.newPropertyMap(cls, new zzch(1)), 2)), 3)));
    }

    @Override // com.google.firebase.encoders.Encoder
    public final void encode(Object obj, Object objectEncoderContext) {
        // Null values fail at once; any other value is rejected as the wrong type.
        if (obj == null) {
            ObjectEncoderContext context = (ObjectEncoderContext) objectEncoderContext;
            // throw null raises NullPointerException.
            throw null;
        }
        throw new ClassCastException();
    }
}
