/*
 * Encode writes no field and throws for any input; the static block chains five zzch-numbered
 * property map calls and drops the result.
 */
package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class zzmz implements ObjectEncoder {
    /**
     * The singleton has no state, so one shared copy serves every caller.
     */
    public static final zzmz zza = new zzmz();

    static {
        // Property maps for fields 1 to 5 are built and then discarded.
        Class<zzcm> tag1AnnotationType = zzcm.class;
        Class<zzcm> tag2AnnotationType = zzcm.class;
        Class<zzcm> tag3AnnotationType = zzcm.class;
        Class<zzcm> tag4AnnotationType = zzcm.class;
        // Working outward, the innermost call takes zzch(1) and the four nextProperty calls add 2
        // through 5.
        MapHelper.closePropertyMap(MapHelper.newPropertyMap(zzcm.class,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tag4AnnotationType,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tag3AnnotationType,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tag2AnnotationType,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tag1AnnotationType, new zzch(1)), 2)), 3)), 4)),
                5)));
    }

    @Override
    public final void encode(Object value, Object encoderContext) {
        // For null, the context cast runs first and may throw ClassCastException; then throw null
        // raises NullPointerException.
        if (value == null) {
            ObjectEncoderContext dataCollectionEventsExtension = (ObjectEncoderContext) encoderContext;
            throw null;
        }
        // Every non-null value is rejected here, so encode never completes normally.
        throw new ClassCastException();
    }
}
