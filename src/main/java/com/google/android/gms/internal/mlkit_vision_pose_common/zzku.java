/*
 * Keeps one shared instance in zza, runs a six-level MapHelper chain once at class initialization,
 * and throws from every encode call.
 */
package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class zzku implements ObjectEncoder {
    public static final zzku zza = new zzku();

    static {
        // All five locals hold the same Class object, zzcm.class, so which one sits at which level
        // changes no argument below.
        Class<zzcm> propertyType1 = zzcm.class;
        Class<zzcm> propertyType2 = zzcm.class;
        Class<zzcm> propertyType3 = zzcm.class;
        Class<zzcm> propertyType4 = zzcm.class;
        Class<zzcm> propertyType5 = zzcm.class;
        // Built inside out: newPropertyMap(propertyType1, zzch(1)), then nextProperty with 2, and
        // so on, each level wrapping the last, up to nextProperty with 6 under
        // newPropertyMap(zzcm.class); closePropertyMap's result is dropped.
        MapHelper.closePropertyMap(MapHelper.newPropertyMap(zzcm.class,
                MapHelper.nextProperty(MapHelper.newPropertyMap(propertyType5,
                MapHelper.nextProperty(MapHelper.newPropertyMap(propertyType4,
                MapHelper.nextProperty(MapHelper.newPropertyMap(propertyType3,
                MapHelper.nextProperty(MapHelper.newPropertyMap(propertyType2,
                MapHelper.nextProperty(MapHelper.newPropertyMap(propertyType1, new zzch(1)), 2)), 3)), 4)),
                5)), 6)));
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
