package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * Stateless encoder; encode always throws.
 */
public final class zzio implements ObjectEncoder {
    public static final zzio zza = new zzio();

    // Builds the field tag maps; the result is not kept.
    static {
        // Two locals feed two nested links, giving tags 1, 2 and 3 in the call below.
        Class<zzcm> tagType1 = zzcm.class;
        Class<zzcm> tagType2 = zzcm.class;
        // The built map is dropped; the statement exists only for its effects when the class
        // loads.
        MapHelper.closePropertyMap(MapHelper.newPropertyMap(zzcm.class,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tagType2,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tagType1, new zzch(1)), 2)), 3)));
    }

    // No value can be encoded: null fails after the context cast, anything else is rejected.
    @Override
    public final void encode(Object value, Object rawContext) {
        // Null throws a NullPointerException, or a ClassCastException if the context cast fails
        // first.
        if (value == null) {
            ObjectEncoderContext context = (ObjectEncoderContext) rawContext;
            throw null;
        }
        throw new ClassCastException();
    }
}
