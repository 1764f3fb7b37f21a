package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * Stateless encoder; encode always throws.
 */
public final class zziw implements ObjectEncoder {
    public static final zziw zza = new zziw();

    // Builds the field tag maps; the result is not kept.
    static {
        // A single m_3 layer on top of tag 1 adds tag 2.
        Class<zzcm> tagType1 = zzcm.class;
        MapHelper.closePropertyMap(MapHelper.newPropertyMap(zzcm.class,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tagType1, new zzch(1)), 2)));
    }

    // No value can be encoded: null fails after the context cast, anything else is rejected.
    @Override
    public final void encode(Object value, Object rawContext) {
        // Null fails after the context cast; every other value reaches the ClassCastException
        // below.
        if (value == null) {
            ObjectEncoderContext context = (ObjectEncoderContext) rawContext;
            throw null;
        }
        throw new ClassCastException();
    }
}
