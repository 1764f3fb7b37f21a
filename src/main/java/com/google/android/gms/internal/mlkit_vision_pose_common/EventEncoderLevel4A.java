package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.ProtoMapUtil;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * Encoder that registers a four-level property-map chain for EncodedEvent and rejects every value
 * passed to encode.
 */
public final class EventEncoderLevel4A implements ObjectEncoder {
    public static final EventEncoderLevel4A INSTANCE = new EventEncoderLevel4A();

    static {
        // Builds the tagged property maps; the results are not kept.
        Class<EncodedEvent> cls = EncodedEvent.class;
        Class<EncodedEvent> cls2 = EncodedEvent.class;
        Class<EncodedEvent> cls3 = EncodedEvent.class;
        // Nesting runs inside out, from FieldTag(1) through levels 2, 3 and 4. cls, cls2 and cls3
        // all name the same class.
        ProtoMapUtil.createMap(ProtoMapUtil.createMap(cls, ProtoMapUtil.addLevel(ProtoMapUtil.createMap(cls3, ProtoMapUtil.addLevel(ProtoMapUtil.createMap(cls2, ProtoMapUtil.addLevel(ProtoMapUtil.createMap(cls, new FieldTag(1)), 2)), 3)), 4)));
    }

    @Override // com.google.firebase.encoders.ObjectEncoder
    public final void encode(Object obj, Object obj2) {
        // This type is never encoded; any call fails.
        if (obj == null) {
            ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
            throw null;
        }
        // Any non-null object throws here, so no call ever returns normally.
        throw new ClassCastException();
    }
}
