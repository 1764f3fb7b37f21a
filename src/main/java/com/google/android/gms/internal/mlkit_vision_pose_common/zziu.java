package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * Stateless encoder; encode always throws.
 */
public final class zziu implements ObjectEncoder {
    public static final zziu zza = new zziu();

    // Builds the field tag maps; the result is not kept.
    static {
        // Two locals for two nested links, producing tags 1 to 3.
        Class<zzcm> tagType1 = zzcm.class;
        Class<zzcm> tagType2 = zzcm.class;
        MapHelper.closePropertyMap(MapHelper.newPropertyMap(zzcm.class,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tagType2,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tagType1, new zzch(1)), 2)), 3)));
    }

    // No value can be encoded: null fails after the context cast, anything else is rejected.
    @Override
    public final void encode(Object value, Object rawContext) {
        // Null throws a NullPointerException after the cast; any other value throws a
        // ClassCastException.
        if (value == null) {
            ObjectEncoderContext context = (ObjectEncoderContext) rawContext;
            throw null;
        }
        throw new ClassCastException();
    }
}
