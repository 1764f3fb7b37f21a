package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.ProtoMapUtil;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * Encoder that registers a four-level property-map chain for EncodedEvent and rejects every value
 * passed to encode.
 */
public final class EventEncoderLevel4F implements ObjectEncoder {
    public static final EventEncoderLevel4F INSTANCE = new EventEncoderLevel4F();

    static {
        // Builds the tagged property maps; the results are not kept.
        Class<EncodedEvent> cls = EncodedEvent.class;
        Class<EncodedEvent> cls2 = EncodedEvent.class;
        Class<EncodedEvent> cls3 = EncodedEvent.class;
        // Nesting runs from FieldTag(1) innermost out through levels 2, 3 and 4. The three class
        // variables are the same class.
        ProtoMapUtil.createMap(ProtoMapUtil.createMap(cls, ProtoMapUtil.addLevel(ProtoMapUtil.createMap(cls3, ProtoMapUtil.addLevel(ProtoMapUtil.createMap(cls2, ProtoMapUtil.addLevel(ProtoMapUtil.createMap(cls, new FieldTag(1)), 2)), 3)), 4)));
    }

    @Override // com.google.firebase.encoders.ObjectEncoder
    public final void encode(Object obj, Object obj2) {
        // This type is never encoded; any call fails.
        if (obj == null) {
            ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
            throw null;
        }
        // Every non-null object lands here, so encode never completes normally.
        throw new ClassCastException();
    }
}
