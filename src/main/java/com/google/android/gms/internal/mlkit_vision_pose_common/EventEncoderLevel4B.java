package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * Encoder that registers a four-level property-map chain for zzcm and rejects every value
 * passed to encode.
 */
public final class EventEncoderLevel4B implements ObjectEncoder {
    public static final EventEncoderLevel4B INSTANCE = new EventEncoderLevel4B();

    static {
        // Builds the tagged property maps; the results are not kept.
        Class<zzcm> cls = zzcm.class;
        Class<zzcm> cls2 = zzcm.class;
        Class<zzcm> cls3 = zzcm.class;
        // Nesting runs from zzch(1) innermost out through levels 2, 3 and 4. The three class
        // variables are the same class.
        MapHelper.closePropertyMap(MapHelper.newPropertyMap(cls, MapHelper.nextProperty(MapHelper.newPropertyMap(cls3, MapHelper.nextProperty(MapHelper.newPropertyMap(cls2, MapHelper.nextProperty(MapHelper.newPropertyMap(cls, new zzch(1)), 2)), 3)), 4)));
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
