/*
 * Stateless singleton ObjectEncoder that, on class load, passes zzcm.class and the tag numbers 1
 * to 7 through nested MapHelper calls without storing the outcome. Its encode method never reaches
 * the context and always throws, so it gives no output for any value.
 */
package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class zzik implements ObjectEncoder {

    public static final zzik zza = new zzik();

    // Builds the tag properties for each field; the results are not kept.
    static {
        // Six aliases plus the literal zzcm.class in the outermost call give seven newPropertyMap
        // calls, one per tag from 1 to 7.
        Class<zzcm> firstTagType = zzcm.class;
        Class<zzcm> secondTagType = zzcm.class;
        Class<zzcm> thirdTagType = zzcm.class;
        Class<zzcm> fourthTagType = zzcm.class;
        Class<zzcm> fifthTagType = zzcm.class;
        Class<zzcm> sixthTagType = zzcm.class;
        // Innermost first: new zzch(1) begins the chain, and each nextProperty adds the next
        // number from 2 up to 7, which is paired with the outer literal.
        MapHelper.closePropertyMap(MapHelper.newPropertyMap(zzcm.class,
                MapHelper.nextProperty(MapHelper.newPropertyMap(sixthTagType,
                MapHelper.nextProperty(MapHelper.newPropertyMap(fifthTagType,
                MapHelper.nextProperty(MapHelper.newPropertyMap(fourthTagType,
                MapHelper.nextProperty(MapHelper.newPropertyMap(thirdTagType,
                MapHelper.nextProperty(MapHelper.newPropertyMap(secondTagType,
                MapHelper.nextProperty(MapHelper.newPropertyMap(firstTagType, new zzch(1)), 2)), 3)), 4)),
                5)), 6)), 7)));
    }

    // Never encodes: a null value throws NullPointerException, any other value ClassCastException.
    @Override
    public final void encode(Object value, Object encoderContext) {
        // The cast runs ahead of the throw, so a wrongly typed context with a null value gives
        // ClassCastException rather than NullPointerException.
        if (value == null) {
            ObjectEncoderContext context = (ObjectEncoderContext) encoderContext;
            throw null;
        }
        throw new ClassCastException();
    }
}
