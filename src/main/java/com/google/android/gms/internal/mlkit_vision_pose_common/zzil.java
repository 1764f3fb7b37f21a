/*
 * Builds a property map once at class load by chaining MapHelper calls, then drops the result. Its
 * single shared encoder instance ends every encode call with an exception, and it reads no state
 * from that map.
 */
package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class zzil implements ObjectEncoder {
    public static final zzil zza = new zzil();

    // Builds the field tag maps; the result is not kept.
    static {
        // All fourteen locals hold the same zzcm class object, so swapping them between nesting
        // levels would not change the result.
        Class<zzcm> tagType1 = zzcm.class;
        Class<zzcm> tagType2 = zzcm.class;
        Class<zzcm> tagType3 = zzcm.class;
        Class<zzcm> tagType4 = zzcm.class;
        Class<zzcm> tagType5 = zzcm.class;
        Class<zzcm> tagType6 = zzcm.class;
        Class<zzcm> tagType7 = zzcm.class;
        Class<zzcm> tagType8 = zzcm.class;
        Class<zzcm> tagType9 = zzcm.class;
        Class<zzcm> tagType10 = zzcm.class;
        Class<zzcm> tagType11 = zzcm.class;
        Class<zzcm> tagType12 = zzcm.class;
        Class<zzcm> tagType13 = zzcm.class;
        Class<zzcm> tagType14 = zzcm.class;
        // The calls run from the innermost one outward. zzch(1) seeds the chain, and each
        // nextProperty passes the next number from 2 up to 15. Each newPropertyMap wraps the
        // previous result, for fifteen newPropertyMap calls before closePropertyMap.
        MapHelper.closePropertyMap(MapHelper.newPropertyMap(zzcm.class,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tagType14,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tagType13,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tagType12,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tagType11,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tagType10,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tagType9,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tagType8,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tagType7,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tagType6,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tagType5,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tagType4,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tagType3,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tagType2,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tagType1, new zzch(1)), 2)), 3)), 4)),
                5)), 6)), 7)), 8)), 9)), 10)), 11)), 12)), 13)), 14)), 15)));
    }

    // No value can be encoded: null fails after the context cast, anything else is rejected.
    @Override
    public final void encode(Object value, Object rawContext) {
        if (value == null) {
            // A context that is not an ObjectEncoderContext throws ClassCastException here, before
            // the throw below is reached.
            ObjectEncoderContext context = (ObjectEncoderContext) rawContext;
            // throw null raises a NullPointerException, so a null value with a valid context stops
            // here.
            throw null;
        }
        // Any non-null value lands here, whatever its type and whatever context is passed.
        throw new ClassCastException();
    }
}
