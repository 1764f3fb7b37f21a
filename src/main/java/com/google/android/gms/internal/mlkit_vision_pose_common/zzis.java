package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * Stateless encoder whose encode always throws.
 */
public final class zzis implements ObjectEncoder {
    public static final zzis zza = new zzis();

    // Builds the field tag map; the result is not kept.
    static {
        // Only tag 1 is built, and the map is thrown away once the class has loaded.
        MapHelper.closePropertyMap(MapHelper.newPropertyMap(zzcm.class, new zzch(1)));
    }

    // No value can be encoded: null fails after the context cast, anything else is rejected.
    @Override
    public final void encode(Object value, Object rawContext) {
        // A null value still casts the context first, so a wrong context type surfaces as a
        // ClassCastException.
        if (value == null) {
            ObjectEncoderContext context = (ObjectEncoderContext) rawContext;
            throw null;
        }
        throw new ClassCastException();
    }
}
