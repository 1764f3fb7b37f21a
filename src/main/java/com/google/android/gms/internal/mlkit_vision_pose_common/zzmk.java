package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.zzhaj$$ExternalSyntheticOutline0;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * Stateless encoder reached through the shared instance. Its encode method always throws, for null
 * and non-null values alike.
 */
public final class zzmk implements ObjectEncoder {
    public static final zzmk zza = new zzmk();

    static {
        // Builds the field tag properties; the results are not kept.
        Class<zzcm> tagType = zzcm.class;
        // Builds the tag properties for numbers 1 and 2, in that order. Both results are
        // discarded.
        zzhaj$$ExternalSyntheticOutline0.m(zzhaj$$ExternalSyntheticOutline0.m(zzcm.class,
                zzhaj$$ExternalSyntheticOutline0.m_3(zzhaj$$ExternalSyntheticOutline0.m(tagType, new zzch(1)), 2)));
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
