/*
 * A stateless ObjectEncoder that rejects every call to encode; its class initializer evaluates a
 * chain of eight numbered properties over zzcm and keeps nothing.
 */
package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class zzmj implements ObjectEncoder {
    public static final zzmj zza = new zzmj();

    static {
        // Builds the field tag properties; the results are not kept.
        Class<zzcm> tagType = zzcm.class;
        // All seven locals hold the same zzcm.class; they differ only in which nesting level of
        // the chain below they feed.
        Class<zzcm> tagType2 = zzcm.class;
        Class<zzcm> tagType3 = zzcm.class;
        Class<zzcm> tagType4 = zzcm.class;
        Class<zzcm> tagType5 = zzcm.class;
        Class<zzcm> tagType6 = zzcm.class;
        Class<zzcm> tagType7 = zzcm.class;
        // Tracing outward: new zzch(1), then nextProperty adds 2 through 8 one level at a time,
        // with tagType the innermost map and the literal zzcm.class the outermost.
        MapHelper.closePropertyMap(MapHelper.newPropertyMap(zzcm.class,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tagType7,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tagType6,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tagType5,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tagType4,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tagType3,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tagType2,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tagType, new zzch(1)), 2)), 3)), 4)),
                5)), 6)), 7)), 8)));
    }

    @Override
    public final void encode(Object value, Object encoderContext) {
        // Always fails: a null value throws NullPointerException, any other value ClassCastException.
        if (value == null) {
            // A context of the wrong type makes this cast throw ClassCastException before the null
            // value's NullPointerException.
            ObjectEncoderContext context = (ObjectEncoderContext) encoderContext;
            throw null;
        }
        throw new ClassCastException();
    }
}
