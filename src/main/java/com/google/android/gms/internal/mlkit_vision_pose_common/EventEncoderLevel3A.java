package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * Encoder that registers a nested property-map chain for zzcm but cannot encode any value.
 * It is used only through the shared INSTANCE.
 */
public final class EventEncoderLevel3A implements ObjectEncoder {
    public static final EventEncoderLevel3A INSTANCE = new EventEncoderLevel3A();

    static {
        // Builds the tagged property maps; the results are not kept.
        Class<zzcm> cls = zzcm.class;
        Class<zzcm> cls2 = zzcm.class;
        // Tags nest inside out: zzch(1) is innermost, then levels 2 and 3 wrap it. Only the
        // side effects of these calls matter.
        MapHelper.closePropertyMap(MapHelper.newPropertyMap(cls, MapHelper.nextProperty(MapHelper.newPropertyMap(cls2, MapHelper.nextProperty(MapHelper.newPropertyMap(cls, new zzch(1)), 2)), 3)));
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
