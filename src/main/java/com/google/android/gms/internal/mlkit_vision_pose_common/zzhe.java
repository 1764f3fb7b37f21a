/*
 * Exposes one shared encoder in zza whose encode throws on every call; a static initializer nests
 * MapHelper calls over zzcm, numbered 1 to 5.
 */
package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class zzhe implements ObjectEncoder {
    public static final zzhe zza = new zzhe();

    static {
        // Runs once when the class initializes, after zza is set; innermost calls go first: new
        // zzch(1), then nextProperty with 2, 3, 4, 5, and closePropertyMap last.
        Class<zzcm> cls = zzcm.class;
        MapHelper.closePropertyMap(MapHelper.newPropertyMap(cls,
                MapHelper.nextProperty(MapHelper.newPropertyMap(cls,
                MapHelper.nextProperty(MapHelper.newPropertyMap(cls,
                MapHelper.nextProperty(MapHelper.newPropertyMap(cls,
                MapHelper.nextProperty(MapHelper.newPropertyMap(cls, new zzch(1)), 2)), 3)), 4)),
                5)));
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
