/*
 * Provides one shared encoder in zza; encode throws on every call, and a static initializer passes
 * new zzch(1) through one MapHelper chain over zzcm.
 */
package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class zzhj implements ObjectEncoder {
    public static final zzhj zza = new zzhj();

    static {
        // Runs once at class initialization, after zza; newPropertyMap completes before
        // closePropertyMap is called.
        MapHelper.closePropertyMap(MapHelper.newPropertyMap(zzcm.class, new zzch(1)));
    }

    @Override // com.google.firebase.encoders.Encoder
    public final void encode(Object obj, Object objectEncoderContext) {
        // Null values fail at once; any other value is rejected as the wrong type.
        if (obj == null) {
            ObjectEncoderContext context = (ObjectEncoderContext) objectEncoderContext;
            throw null;
        }
        throw new ClassCastException();
    }
}
