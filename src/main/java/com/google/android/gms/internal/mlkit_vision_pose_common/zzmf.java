package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * Stateless encoder reached through the shared instance. Its encode method always throws, whether
 * or not the value is null.
 */
public final class zzmf implements ObjectEncoder {
    public static final zzmf zza = new zzmf();

    static {
        // Builds the field tag properties; the results are not kept.
        Class<zzcm> tagType = zzcm.class;
        Class<zzcm> tagType2 = zzcm.class;
        // Builds the tag properties numbered 1 to 3, with the innermost call made first. Every
        // result is discarded.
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
