package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.ProtoMapUtil;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * Encoder that registers a nested property-map chain for EncodedEvent but cannot encode any value.
 * It is used only through the shared INSTANCE.
 */
public final class EventEncoderLevel3A implements ObjectEncoder {
    public static final EventEncoderLevel3A INSTANCE = new EventEncoderLevel3A();

    static {
        // Builds the tagged property maps; the results are not kept.
        Class<EncodedEvent> cls = EncodedEvent.class;
        Class<EncodedEvent> cls2 = EncodedEvent.class;
        // Tags nest inside out: FieldTag(1) is innermost, then levels 2 and 3 wrap it. Only the
        // side effects of these calls matter.
        ProtoMapUtil.createMap(ProtoMapUtil.createMap(cls, ProtoMapUtil.addLevel(ProtoMapUtil.createMap(cls2, ProtoMapUtil.addLevel(ProtoMapUtil.createMap(cls, new FieldTag(1)), 2)), 3)));
    }

    @Override // com.google.firebase.encoders.ObjectEncoder
    public final void encode(Object obj, Object obj2) {
        // This type is never encoded; any call fails.
        if (obj == null) {
            ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
            throw null;
        }
        // A non-null object always ends here, so every call throws.
        throw new ClassCastException();
    }
}
