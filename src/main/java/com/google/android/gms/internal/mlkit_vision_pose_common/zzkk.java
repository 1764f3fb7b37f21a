/*
 * Keeps one shared instance in zza, runs one MapHelper call pair at class initialization, and
 * throws from every encode call.
 */
package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class zzkk implements ObjectEncoder {
    public static final zzkk zza = new zzkk();

    static {
        MapHelper.closePropertyMap(MapHelper.newPropertyMap(zzcm.class, new zzch(1)));
    }

    // Encoding is not supported: a non-null value is rejected, a null one throws.
    @Override
    public final void encode(Object value, Object rawContext) {
        if (value == null) {
            // A null rawContext passes this cast; any other type that is not an
            // ObjectEncoderContext throws ClassCastException here first.
            ObjectEncoderContext context = (ObjectEncoderContext) rawContext;
            throw null;
        }
        throw new ClassCastException();
    }
}
