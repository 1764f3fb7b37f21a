/*
 * A stateless ObjectEncoder that never writes a field; loading the class evaluates a five-level
 * property chain over zzcm, numbered 1 to 5, and discards it.
 */
package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class zzme implements ObjectEncoder {
    /**
     * Built before the static block runs, since static initializers execute in textual order.
     */
    public static final zzme zza = new zzme();

    static {
        // Builds the field tag properties; the results are not kept.
        Class<zzcm> tagType = zzcm.class;
        Class<zzcm> tagType2 = zzcm.class;
        Class<zzcm> tagType3 = zzcm.class;
        Class<zzcm> tagType4 = zzcm.class;
        // Read from the inside out: new zzch(1) is wrapped by nextProperty with 2, then 3, 4 and
        // finally 5 before the map is closed.
        MapHelper.closePropertyMap(MapHelper.newPropertyMap(zzcm.class,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tagType4,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tagType3,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tagType2,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tagType, new zzch(1)), 2)), 3)), 4)),
                5)));
    }

    @Override
    public final void encode(Object value, Object encoderContext) {
        // Always fails: a null value throws NullPointerException, any other value ClassCastException.
        if (value == null) {
            ObjectEncoderContext context = (ObjectEncoderContext) encoderContext;
            throw null;
        }
        throw new ClassCastException();
    }
}
