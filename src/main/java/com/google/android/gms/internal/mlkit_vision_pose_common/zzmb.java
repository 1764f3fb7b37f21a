/*
 * A stateless ObjectEncoder whose encode never writes anything; its class initializer runs a chain
 * of property calls over zzcm, numbered 1 to 4.
 */
package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class zzmb implements ObjectEncoder {
    public static final zzmb zza = new zzmb();

    static {
        // Builds the field tag properties; the results are not kept.
        Class<zzcm> tagType = zzcm.class;
        Class<zzcm> tagType2 = zzcm.class;
        Class<zzcm> tagType3 = zzcm.class;
        // Starting from new zzch(1), each nextProperty wrapper adds the next number, giving 1, 2,
        // 3, 4 from the inside out.
        MapHelper.closePropertyMap(MapHelper.newPropertyMap(zzcm.class,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tagType3,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tagType2,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tagType, new zzch(1)), 2)), 3)), 4)));
    }

    @Override
    public final void encode(Object value, Object encoderContext) {
        // Always fails: a null value throws NullPointerException, any other value ClassCastException.
        if (value == null) {
            // If the context is not an ObjectEncoderContext, this cast throws ClassCastException
            // first, even for a null value.
            ObjectEncoderContext context = (ObjectEncoderContext) encoderContext;
            throw null;
        }
        throw new ClassCastException();
    }
}
