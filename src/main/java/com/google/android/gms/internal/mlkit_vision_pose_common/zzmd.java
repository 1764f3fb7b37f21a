package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * Stateless encoder reached through the shared instance. Its encode method throws on every call,
 * so no output is ever written.
 */
public final class zzmd implements ObjectEncoder {
    public static final zzmd zza = new zzmd();

    static {
        // Builds the field tag properties; the results are not kept.
        Class<zzcm> tagType = zzcm.class;
        // This builds the tag properties for numbers 1 and 2, in that order. Both results are
        // discarded, and nothing is stored in any field.
        MapHelper.closePropertyMap(MapHelper.newPropertyMap(zzcm.class,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tagType, new zzch(1)), 2)));
    }

    @Override
    public final void encode(Object value, Object encoderContext) {
        // Always fails: a null value throws NullPointerException, any other value ClassCastException.
        if (value == null) {
            ObjectEncoderContext context = (ObjectEncoderContext) encoderContext;
            throw null;
        }
        throw new ClassCastException();
    }
}
