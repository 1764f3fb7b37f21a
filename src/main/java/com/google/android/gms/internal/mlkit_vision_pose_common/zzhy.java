package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * This encoder never writes a field; every call to encode ends in an exception.
 */
public final class zzhy implements ObjectEncoder {

    /**
     * Shared instance, since the encoder keeps no state between calls.
     */
    public static final zzhy zza = new zzhy();

    // Builds the tag properties for each field; the results are not kept.
    static {
        Class<zzcm> firstTagType = zzcm.class;
        // Tags 1 and 2 are numbered from the innermost call outwards.
        MapHelper.closePropertyMap(MapHelper.newPropertyMap(zzcm.class,
                MapHelper.nextProperty(MapHelper.newPropertyMap(firstTagType, new zzch(1)), 2)));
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
