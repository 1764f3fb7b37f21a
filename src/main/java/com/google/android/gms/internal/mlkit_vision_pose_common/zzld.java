package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.zzhaj$$ExternalSyntheticOutline0;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * The static block chains two zzcm registrations, tagged 2 after the seed.
 */
public final class zzld implements ObjectEncoder {
    public static final zzld zza = new zzld();

    static {
        Class<zzcm> firstClass = zzcm.class;
        zzhaj$$ExternalSyntheticOutline0.m(zzhaj$$ExternalSyntheticOutline0.m(zzcm.class,
                zzhaj$$ExternalSyntheticOutline0.m_3(zzhaj$$ExternalSyntheticOutline0.m(firstClass, new zzch(1)), 2)));
    }

    @Override
    public final void encode(Object obj, Object field) {
        if (obj == null) {
            ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) field;
            throw null;
        }
        throw new ClassCastException();
    }
}
