/*
 * Singleton ObjectEncoder that accepts no value: its static block passes zzcm.class and the tag
 * numbers 1 to 4 through MapHelper when the class loads, and its encode method ends in an
 * exception on every call.
 */
package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class zzhx implements ObjectEncoder {

    public static final zzhx zza = new zzhx();

    // Builds the tag properties for each field; the results are not kept.
    static {
        Class<zzcm> firstTagType = zzcm.class;
        Class<zzcm> secondTagType = zzcm.class;
        Class<zzcm> thirdTagType = zzcm.class;
        // Read from the inside out: new zzch(1) starts the chain, and each enclosing nextProperty
        // adds the next number (2, 3, then 4). The three aliases plus the literal zzcm.class make
        // four newPropertyMap calls.
        MapHelper.closePropertyMap(MapHelper.newPropertyMap(zzcm.class,
                MapHelper.nextProperty(MapHelper.newPropertyMap(thirdTagType,
                MapHelper.nextProperty(MapHelper.newPropertyMap(secondTagType,
                MapHelper.nextProperty(MapHelper.newPropertyMap(firstTagType, new zzch(1)), 2)), 3)), 4)));
    }

    // Never encodes: a null value throws NullPointerException, any other value ClassCastException.
    @Override
    public final void encode(Object value, Object encoderContext) {
        // With a null value the context cast runs first, so a context that is not an
        // ObjectEncoderContext raises ClassCastException instead of NullPointerException.
        if (value == null) {
            ObjectEncoderContext context = (ObjectEncoderContext) encoderContext;
            throw null;
        }
        throw new ClassCastException();
    }
}
