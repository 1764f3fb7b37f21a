/*
 * An ObjectEncoder that writes nothing: encode throws for each input, and the static block passes
 * zzch(1) to the property map helpers without keeping the result.
 */
package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class zzmt implements ObjectEncoder {
    public static final zzmt zza = new zzmt();

    static {
        // The property map for field 1 is built and then discarded.
        MapHelper.closePropertyMap(MapHelper.newPropertyMap(zzcm.class, new zzch(1)));
    }

    @Override
    public final void encode(Object value, Object encoderContext) {
        // Null casts the context and then raises NullPointerException through throw null; a
        // non-null value gets ClassCastException below.
        if (value == null) {
            ObjectEncoderContext dataCollectionEventsExtension = (ObjectEncoderContext) encoderContext;
            throw null;
        }
        throw new ClassCastException();
    }
}
