/*
 * An ObjectEncoder that writes nothing: encode throws for each input, and the static block runs
 * the property map helpers over numbers 1 and 2, discarding what they return.
 */
package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class zznb implements ObjectEncoder {
    public static final zznb zza = new zznb();

    static {
        // Property maps for fields 1 and 2 are built and then discarded.
        Class<zzcm> tag1AnnotationType = zzcm.class;
        // The inner call starts from zzch(1); the nextProperty around it adds 2.
        MapHelper.closePropertyMap(MapHelper.newPropertyMap(zzcm.class,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tag1AnnotationType, new zzch(1)), 2)));
    }

    @Override
    public final void encode(Object value, Object encoderContext) {
        // Null casts the context, which may fail with ClassCastException, then raises
        // NullPointerException through throw null.
        if (value == null) {
            ObjectEncoderContext dataCollectionEventsExtension = (ObjectEncoderContext) encoderContext;
            throw null;
        }
        throw new ClassCastException();
    }
}
