/*
 * Stateless ObjectEncoder exposed as zza; loading the class builds a nested property chain, and
 * encode throws whatever it is given.
 */
package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class zzlf implements ObjectEncoder {
    public static final zzlf zza = new zzlf();

    static {
        Class<zzcm> firstClass = zzcm.class;
        Class<zzcm> secondClass = zzcm.class;
        Class<zzcm> thirdClass = zzcm.class;
        Class<zzcm> fourthClass = zzcm.class;
        // Inside out, the chain begins with zzch(1) and receives tags 2, 3, 4 and 5 in turn, all
        // against the same zzcm class, and the closed map is not kept.
        MapHelper.closePropertyMap(MapHelper.newPropertyMap(zzcm.class,
                MapHelper.nextProperty(MapHelper.newPropertyMap(fourthClass,
                MapHelper.nextProperty(MapHelper.newPropertyMap(thirdClass,
                MapHelper.nextProperty(MapHelper.newPropertyMap(secondClass,
                MapHelper.nextProperty(MapHelper.newPropertyMap(firstClass, new zzch(1)), 2)), 3)), 4)),
                5)));
    }

    /**
     * A null object throws NullPointerException, and a non-null one throws ClassCastException.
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
