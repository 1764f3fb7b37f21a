package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * Encoder that registers a three-level property-map chain for zzcm and rejects every value
 * passed to encode.
 */
public final class EventEncoderLevel3C implements ObjectEncoder {
    public static final EventEncoderLevel3C INSTANCE = new EventEncoderLevel3C();

    static {
        // Builds the tagged property maps; the results are not kept.
        Class<zzcm> cls = zzcm.class;
        Class<zzcm> cls2 = zzcm.class;
        // Built inside out, from zzch(1) through levels 2 and 3. Nothing keeps the resulting
        // maps.
        MapHelper.closePropertyMap(MapHelper.newPropertyMap(cls, MapHelper.nextProperty(MapHelper.newPropertyMap(cls2, MapHelper.nextProperty(MapHelper.newPropertyMap(cls, new zzch(1)), 2)), 3)));
    }

    @Override // com.google.firebase.encoders.ObjectEncoder
    public final void encode(Object obj, Object obj2) {
        // This type is never encoded; any call fails.
        if (obj == null) {
            ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
            throw null;
        }
        // Non-null input always throws here, so the encoder never writes a field.
        throw new ClassCastException();
    }
}
