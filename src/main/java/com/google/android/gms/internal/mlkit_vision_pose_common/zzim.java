package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.zzhaj$$ExternalSyntheticOutline0;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * Stateless encoder with the single shared instance in zza; encode always throws.
 */
public final class zzim implements ObjectEncoder {
    public static final zzim zza = new zzim();

    // Builds the field tag maps; the result is not kept.
    static {
        // Thirteen locals for one class, one per nesting level of the call below.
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
        // Tags 1 through 14 are built innermost first; the result is discarded, so only class-load
        // side effects remain.
        zzhaj$$ExternalSyntheticOutline0.m(zzhaj$$ExternalSyntheticOutline0.m(zzcm.class,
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
                5)), 6)), 7)), 8)), 9)), 10)), 11)), 12)), 13)), 14)));
    }

    // No value can be encoded: null fails after the context cast, anything else is rejected.
    @Override
    public final void encode(Object value, Object rawContext) {
        // Null leads to a NullPointerException after the context cast, or to a ClassCastException
        // when the context has the wrong type.
        if (value == null) {
            ObjectEncoderContext context = (ObjectEncoderContext) rawContext;
            throw null;
        }
        // Any non-null value ends here, so callers must not route real objects to this encoder.
        throw new ClassCastException();
    }
}
