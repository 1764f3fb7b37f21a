/*
 * At class load, builds a property map from nested MapHelper calls and discards it. The single
 * encoder instance throws on every encode call and never consults that map.
 */
package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class zziq implements ObjectEncoder {
    public static final zziq zza = new zziq();

    // Builds the field tag maps; the result is not kept.
    static {
        Class<zzcm> tagType1 = zzcm.class;
        Class<zzcm> tagType2 = zzcm.class;
        Class<zzcm> tagType3 = zzcm.class;
        Class<zzcm> tagType4 = zzcm.class;
        Class<zzcm> tagType5 = zzcm.class;
        // The five locals are the same zzcm class object. zzch(1) is created first, and
        // nextProperty then receives 2, 3, 4, 5 and 6 as the chain unwinds outward to
        // closePropertyMap.
        MapHelper.closePropertyMap(MapHelper.newPropertyMap(zzcm.class,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tagType5,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tagType4,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tagType3,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tagType2,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tagType1, new zzch(1)), 2)), 3)), 4)),
                5)), 6)));
    }

    // No value can be encoded: null fails after the context cast, anything else is rejected.
    @Override
    public final void encode(Object value, Object rawContext) {
        if (value == null) {
            // With a null value, a context of the wrong type throws ClassCastException here;
            // otherwise the next line throws NullPointerException.
            ObjectEncoderContext context = (ObjectEncoderContext) rawContext;
            throw null;
        }
        throw new ClassCastException();
    }
}
