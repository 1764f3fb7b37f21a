/*
 * An ObjectEncoder that writes nothing: encode throws on each input, and the static block feeds
 * five zzch-numbered entries to the property map helpers without storing the outcome.
 */
package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class zzms implements ObjectEncoder {
    /**
     * The singleton carries no fields, so one instance serves every caller.
     */
    public static final zzms zza = new zzms();

    static {
        // Property maps for fields 1 to 5 are built and then discarded.
        Class<zzcm> tag1AnnotationType = zzcm.class;
        Class<zzcm> tag2AnnotationType = zzcm.class;
        Class<zzcm> tag3AnnotationType = zzcm.class;
        Class<zzcm> tag4AnnotationType = zzcm.class;
        // The innermost call starts from zzch(1), and the four nextProperty calls around it add 2,
        // 3, 4 and 5 in that order.
        MapHelper.closePropertyMap(MapHelper.newPropertyMap(zzcm.class,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tag4AnnotationType,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tag3AnnotationType,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tag2AnnotationType,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tag1AnnotationType, new zzch(1)), 2)), 3)), 4)),
                5)));
    }

    @Override
    public final void encode(Object value, Object encoderContext) {
        // For null, the context cast runs first and may throw ClassCastException; if it passes,
        // throw null raises NullPointerException.
        if (value == null) {
            ObjectEncoderContext dataCollectionEventsExtension = (ObjectEncoderContext) encoderContext;
            throw null;
        }
        // Any non-null value is rejected here without touching the context.
        throw new ClassCastException();
    }
}
