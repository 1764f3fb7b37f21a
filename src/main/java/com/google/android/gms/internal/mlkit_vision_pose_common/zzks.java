/*
 * Keeps one shared instance in zza, runs a MapHelper chain at class initialization, and throws
 * from every encode call.
 */
package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class zzks implements ObjectEncoder {
    public static final zzks zza = new zzks();

    static {
        Class<zzcm> propertyType1 = zzcm.class;
        // Built inside out: newPropertyMap(propertyType1, zzch(1)), then nextProperty with 2, then
        // an outer newPropertyMap on zzcm.class, and finally closePropertyMap, whose result is
        // dropped.
        MapHelper.closePropertyMap(MapHelper.newPropertyMap(zzcm.class,
                MapHelper.nextProperty(MapHelper.newPropertyMap(propertyType1, new zzch(1)), 2)));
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
