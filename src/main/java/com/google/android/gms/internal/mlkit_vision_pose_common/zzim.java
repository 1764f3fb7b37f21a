/*
 * Builds a chained MapHelper property map during static initialization and keeps no reference to
 * it. The class exposes one shared encoder whose encode method throws on every input and does not
 * use that map.
 */
package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class zzim implements ObjectEncoder {
    public static final zzim zza = new zzim();

    // Builds the field tag maps; the result is not kept.
    static {
        // The thirteen locals all point to the same zzcm class, so their order in the chain has no
        // effect.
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
        // Evaluation starts at the innermost newPropertyMap with zzch(1). Each nextProperty then
        // adds the next number from 2 through 14, giving fourteen newPropertyMap calls wrapped by
        // one closePropertyMap.
        MapHelper.closePropertyMap(MapHelper.newPropertyMap(zzcm.class,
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
                5)), 6)), 7)), 8)), 9)), 10)), 11)), 12)), 13)), 14)));
    }

    // No value can be encoded: null fails after the context cast, anything else is rejected.
    @Override
    public final void encode(Object value, Object rawContext) {
        if (value == null) {
            // The context cast runs first, so a wrong context type gives ClassCastException rather
            // than the NullPointerException from the next line.
            ObjectEncoderContext context = (ObjectEncoderContext) rawContext;
            throw null;
        }
        // Reached by every non-null value, regardless of its runtime type.
        throw new ClassCastException();
    }
}
