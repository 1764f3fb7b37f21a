/*
 * Stateless ObjectEncoder with the shared instance zza; loading the class builds a nested property
 * map, and encode throws for every argument.
 */
package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class zzlb implements ObjectEncoder {
    public static final zzlb zza = new zzlb();

    static {
        Class<zzcm> firstClass = zzcm.class;
        Class<zzcm> secondClass = zzcm.class;
        Class<zzcm> thirdClass = zzcm.class;
        Class<zzcm> fourthClass = zzcm.class;
        // Read inside out, the chain starts from zzch(1) and adds tags 2, 4, 5 and 6 in that
        // order, with no 3; the closed map is not stored anywhere.
        MapHelper.closePropertyMap(MapHelper.newPropertyMap(zzcm.class,
                MapHelper.nextProperty(MapHelper.newPropertyMap(fourthClass,
                MapHelper.nextProperty(MapHelper.newPropertyMap(thirdClass,
                MapHelper.nextProperty(MapHelper.newPropertyMap(secondClass,
                MapHelper.nextProperty(MapHelper.newPropertyMap(firstClass, new zzch(1)), 2)), 4)), 5)),
                6)));
    }

    /**
     * Null gives NullPointerException; other input gives ClassCastException.
     */
    @Override
    public final void encode(Object obj, Object field) {
        if (obj == null) {
            ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) field;
            throw null;
        }
        throw new ClassCastException();
    }
}
