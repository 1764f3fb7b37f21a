package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * Stateless encoder reached through the shared instance. Its encode method always throws, whether
 * the value is null or not.
 */
public final class zzmh implements ObjectEncoder {
    public static final zzmh zza = new zzmh();

    static {
        // Builds the field tag properties; the results are not kept.
        Class<zzcm> tagType = zzcm.class;
        Class<zzcm> tagType2 = zzcm.class;
        // Builds the tag properties numbered 1 to 3, innermost first. The results are not stored
        // anywhere.
        MapHelper.closePropertyMap(MapHelper.newPropertyMap(zzcm.class,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tagType2,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tagType, new zzch(1)), 2)), 3)));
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
