package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * Holds a shared INSTANCE only; encode writes no field for any input.
 */
public final class EncodedEventEncoder5 implements ObjectEncoder {
    public static final EncodedEventEncoder5 INSTANCE;

    @Override
    public final void encode(final Object o, final Object rawContext) {
        // A null value fails with a NullPointerException, any other value with a ClassCastException.
        if (o == null) {
            final ObjectEncoderContext context = (ObjectEncoderContext)rawContext;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        // The instance is created before the map is built, so it already exists while the rest of
        // the static block runs.
        INSTANCE = new EncodedEventEncoder5();
        // Builds the property map for tag 1; the result is unused.
        MapHelper.closePropertyMap(MapHelper.newPropertyMap(zzcm.class, new zzch(1)));
    }
}
