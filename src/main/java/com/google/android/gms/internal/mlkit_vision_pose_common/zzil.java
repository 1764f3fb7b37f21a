package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.zzhaj$$ExternalSyntheticOutline0;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * Stateless encoder; the shared instance in zza is the only one created here, and its encode never
 * completes normally.
 */
public final class zzil implements ObjectEncoder {
    public static final zzil zza = new zzil();

    // Builds the field tag maps; the result is not kept.
    static {
        // All fourteen locals name the same class; each only feeds one link of the nested call
        // below, so removing one changes the nesting.
        Class<zzcm> tagType1 = zzcm.class;
        Class<zzcm> tagType2 = zzcm.class;
        Class<zzcm> tagType3 = zzcm.class;
        Class<zzcm> tagType4 = zzcm.class;
        Class<zzcm> tagType5 = zzcm.class;
        Class<zzcm> tagType6 = zzcm.class;
        Class<zzcm> tagType7 = zzcm.class;
        Class<zzcm> tagType8 = zzcm.class;
        Class<zzcm> tagType9 = zzcm.class;
        Class<zzcm> tagType10 = zzcm.class;
        Class<zzcm> tagType11 = zzcm.class;
        Class<zzcm> tagType12 = zzcm.class;
        Class<zzcm> tagType13 = zzcm.class;
        Class<zzcm> tagType14 = zzcm.class;
        // Tags run from 1 to 15: the innermost call starts at 1 and each m_3 layer adds the next
        // number outward. Nothing is assigned, so this runs purely for its side effects at class
        // load.
        zzhaj$$ExternalSyntheticOutline0.m(zzhaj$$ExternalSyntheticOutline0.m(zzcm.class,
                zzhaj$$ExternalSyntheticOutline0.m_3(zzhaj$$ExternalSyntheticOutline0.m(tagType14,
                zzhaj$$ExternalSyntheticOutline0.m_3(zzhaj$$ExternalSyntheticOutline0.m(tagType13,
                zzhaj$$ExternalSyntheticOutline0.m_3(zzhaj$$ExternalSyntheticOutline0.m(tagType12,
                zzhaj$$ExternalSyntheticOutline0.m_3(zzhaj$$ExternalSyntheticOutline0.m(tagType11,
                zzhaj$$ExternalSyntheticOutline0.m_3(zzhaj$$ExternalSyntheticOutline0.m(tagType10,
                zzhaj$$ExternalSyntheticOutline0.m_3(zzhaj$$ExternalSyntheticOutline0.m(tagType9,
                zzhaj$$ExternalSyntheticOutline0.m_3(zzhaj$$ExternalSyntheticOutline0.m(tagType8,
                zzhaj$$ExternalSyntheticOutline0.m_3(zzhaj$$ExternalSyntheticOutline0.m(tagType7,
                zzhaj$$ExternalSyntheticOutline0.m_3(zzhaj$$ExternalSyntheticOutline0.m(tagType6,
                zzhaj$$ExternalSyntheticOutline0.m_3(zzhaj$$ExternalSyntheticOutline0.m(tagType5,
                zzhaj$$ExternalSyntheticOutline0.m_3(zzhaj$$ExternalSyntheticOutline0.m(tagType4,
                zzhaj$$ExternalSyntheticOutline0.m_3(zzhaj$$ExternalSyntheticOutline0.m(tagType3,
                zzhaj$$ExternalSyntheticOutline0.m_3(zzhaj$$ExternalSyntheticOutline0.m(tagType2,
                zzhaj$$ExternalSyntheticOutline0.m_3(zzhaj$$ExternalSyntheticOutline0.m(tagType1, new zzch(1)), 2)), 3)), 4)),
                5)), 6)), 7)), 8)), 9)), 10)), 11)), 12)), 13)), 14)), 15)));
    }

    // No value can be encoded: null fails after the context cast, anything else is rejected.
    @Override
    public final void encode(Object value, Object rawContext) {
        // A null value throws a NullPointerException, unless rawContext is not an
        // ObjectEncoderContext, in which case the cast throws a ClassCastException first.
        if (value == null) {
            ObjectEncoderContext context = (ObjectEncoderContext) rawContext;
            throw null;
        }
        // Every non-null value is refused, whatever its type.
        throw new ClassCastException();
    }
}
