/*
 * Keeps one shared instance in zza, runs a three-level MapHelper chain at class initialization,
 * and throws from every encode call.
 */
package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class zzki implements ObjectEncoder {
    public static final zzki zza = new zzki();

    static {
        Class<zzcm> propertyType1 = zzcm.class;
        Class<zzcm> propertyType2 = zzcm.class;
        // Built inside out: newPropertyMap(propertyType1, zzch(1)), nextProperty with 2,
        // newPropertyMap(propertyType2, ...), nextProperty with 3, then newPropertyMap on
        // zzcm.class and closePropertyMap; the result is dropped.
        MapHelper.closePropertyMap(MapHelper.newPropertyMap(zzcm.class,
                MapHelper.nextProperty(MapHelper.newPropertyMap(propertyType2,
                MapHelper.nextProperty(MapHelper.newPropertyMap(propertyType1, new zzch(1)), 2)), 3)));
    }

    // Encoding is not supported: a non-null value is rejected, a null one throws.
    @Override
    public final void encode(Object value, Object rawContext) {
        if (value == null) {
            ObjectEncoderContext context = (ObjectEncoderContext) rawContext;
            throw null;
        }
        throw new ClassCastException();
    }
}
