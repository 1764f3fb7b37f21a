package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * This encoder never writes a field; every call to encode ends in an exception.
 */
public final class zzii implements ObjectEncoder {

    /**
     * Shared instance, since the encoder keeps no state between calls.
     */
    public static final zzii zza = new zzii();

    // Builds the tag properties for the field; the result is not kept.
    static {
        // A single field, tag 1.
        MapHelper.closePropertyMap(MapHelper.newPropertyMap(zzcm.class, new zzch(1)));
    }

    // Never encodes: a null value throws NullPointerException, any other value ClassCastException.
    @Override
    public final void encode(Object value, Object encoderContext) {
        if (value == null) {
            // A context that is not an ObjectEncoderContext fails this cast first, with
            // ClassCastException.
            ObjectEncoderContext context = (ObjectEncoderContext) encoderContext;
            throw null;
        }
        throw new ClassCastException();
    }
}
