package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.ProtoMapUtil;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * Encoder that registers the deepest chain here, five levels, for EncodedEvent, and rejects every
 * value passed to encode.
 */
public final class EventEncoderLevel5A implements ObjectEncoder {
    public static final EventEncoderLevel5A INSTANCE = new EventEncoderLevel5A();

    static {
        // Builds the tagged property maps; the results are not kept.
        Class<EncodedEvent> cls = EncodedEvent.class;
        Class<EncodedEvent> cls2 = EncodedEvent.class;
        Class<EncodedEvent> cls3 = EncodedEvent.class;
        Class<EncodedEvent> cls4 = EncodedEvent.class;
        // Nesting runs from FieldTag(1) innermost out through levels 2, 3, 4 and 5. All four class
        // variables refer to EncodedEvent.
        ProtoMapUtil.createMap(ProtoMapUtil.createMap(cls, ProtoMapUtil.addLevel(ProtoMapUtil.createMap(cls4, ProtoMapUtil.addLevel(ProtoMapUtil.createMap(cls3, ProtoMapUtil.addLevel(ProtoMapUtil.createMap(cls2, ProtoMapUtil.addLevel(ProtoMapUtil.createMap(cls, new FieldTag(1)), 2)), 3)), 4)), 5)));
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
