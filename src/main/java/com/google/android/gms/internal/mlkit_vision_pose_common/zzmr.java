/*
 * An ObjectEncoder whose encode writes no field and throws on every input; its static block chains
 * six zzch-tagged property map calls and keeps no result.
 */
package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class zzmr implements ObjectEncoder {
    /**
     * The shared instance holds no state, so reusing it across calls is harmless.
     */
    public static final zzmr zza = new zzmr();

    static {
        // Property maps for fields 1 to 6 are built and then discarded.
        Class<zzcm> tag1AnnotationType = zzcm.class;
        Class<zzcm> tag2AnnotationType = zzcm.class;
        Class<zzcm> tag3AnnotationType = zzcm.class;
        Class<zzcm> tag4AnnotationType = zzcm.class;
        Class<zzcm> tag5AnnotationType = zzcm.class;
        // The nesting runs inside out: the innermost call takes zzch(1), and the enclosing
        // nextProperty calls pass 2 through 6 outward.
        MapHelper.closePropertyMap(MapHelper.newPropertyMap(zzcm.class,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tag5AnnotationType,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tag4AnnotationType,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tag3AnnotationType,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tag2AnnotationType,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tag1AnnotationType, new zzch(1)), 2)), 3)), 4)),
                5)), 6)));
    }

    @Override
    public final void encode(Object value, Object encoderContext) {
        // A null value casts the context first, so a context that is not an ObjectEncoderContext
        // gives ClassCastException; otherwise throw null raises NullPointerException.
        if (value == null) {
            ObjectEncoderContext dataCollectionEventsExtension = (ObjectEncoderContext) encoderContext;
            throw null;
        }
        // Every non-null value ends here, so encode never returns normally.
        throw new ClassCastException();
    }
}
