/*
 * Singleton ObjectEncoder whose class setup feeds zzcm.class and the tag numbers 1 to 5 through
 * nested MapHelper calls, keeping none of the results. encode produces no output for any argument:
 * a null value ends in NullPointerException and a non-null one in ClassCastException.
 */
package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class zzic implements ObjectEncoder {

    public static final zzic zza = new zzic();

    // Builds the tag properties for each field; the results are not kept.
    static {
        Class<zzcm> firstTagType = zzcm.class;
        Class<zzcm> secondTagType = zzcm.class;
        Class<zzcm> thirdTagType = zzcm.class;
        Class<zzcm> fourthTagType = zzcm.class;
        // The chain opens with new zzch(1) innermost and grows outward as nextProperty adds 2,
        // then 3, 4 and 5, so five newPropertyMap calls are made in all.
        MapHelper.closePropertyMap(MapHelper.newPropertyMap(zzcm.class,
                MapHelper.nextProperty(MapHelper.newPropertyMap(fourthTagType,
                MapHelper.nextProperty(MapHelper.newPropertyMap(thirdTagType,
                MapHelper.nextProperty(MapHelper.newPropertyMap(secondTagType,
                MapHelper.nextProperty(MapHelper.newPropertyMap(firstTagType, new zzch(1)), 2)), 3)), 4)),
                5)));
    }

    // Never encodes: a null value throws NullPointerException, any other value ClassCastException.
    @Override
    public final void encode(Object value, Object encoderContext) {
        // The context cast happens before the throw, so a null value paired with a context of
        // another type fails with ClassCastException.
        if (value == null) {
            ObjectEncoderContext context = (ObjectEncoderContext) encoderContext;
            throw null;
        }
        throw new ClassCastException();
    }
}
