package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * Encoder that registers the deepest chain here, five levels, for zzcm, and rejects every
 * value passed to encode.
 */
public final class EventEncoderLevel5A implements ObjectEncoder {
    public static final EventEncoderLevel5A INSTANCE = new EventEncoderLevel5A();

    static {
        // Builds the tagged property maps; the results are not kept.
        Class<zzcm> cls = zzcm.class;
        Class<zzcm> cls2 = zzcm.class;
        Class<zzcm> cls3 = zzcm.class;
        Class<zzcm> cls4 = zzcm.class;
        // Nesting runs from zzch(1) innermost out through levels 2, 3, 4 and 5. All four class
        // variables refer to zzcm.
        MapHelper.closePropertyMap(MapHelper.newPropertyMap(cls, MapHelper.nextProperty(MapHelper.newPropertyMap(cls4, MapHelper.nextProperty(MapHelper.newPropertyMap(cls3, MapHelper.nextProperty(MapHelper.newPropertyMap(cls2, MapHelper.nextProperty(MapHelper.newPropertyMap(cls, new zzch(1)), 2)), 3)), 4)), 5)));
    }

    @Override // com.google.firebase.encoders.ObjectEncoder
    public final void encode(Object obj, Object obj2) {
        // This type is never encoded; any call fails.
        if (obj == null) {
            ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
            throw null;
        }
        // Non-null input always throws, so no event is written.
        throw new ClassCastException();
    }
}
