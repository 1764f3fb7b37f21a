package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.bumptech.glide.load.DataSource$EnumUnboxingLocalUtility;
import com.google.android.gms.internal.ads.zzhaj$$ExternalSyntheticOutline0;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;
import java.util.HashMap;

/**
 * Writes six latency statistics of a zzoq in a fixed field order.
 */
public final class zzin implements ObjectEncoder {
    public static final zzin zza = new zzin();
    public static final FieldDescriptor zzb;
    public static final FieldDescriptor zzc;
    public static final FieldDescriptor zzd;
    public static final FieldDescriptor zze;
    public static final FieldDescriptor zzf;
    public static final FieldDescriptor zzg;

    static {
        // Each descriptor gets its own map holding a distinct tag, 1 to 6 in declaration order;
        // reusing a tag would make two fields collide.
        HashMap maxMsTags = zzhaj$$ExternalSyntheticOutline0.m(zzcm.class, new zzch(1));
        zzb = new FieldDescriptor("maxMs", DataSource$EnumUnboxingLocalUtility.m(maxMsTags));
        HashMap minMsTags = zzhaj$$ExternalSyntheticOutline0.m(zzcm.class, new zzch(2));
        zzc = new FieldDescriptor("minMs", DataSource$EnumUnboxingLocalUtility.m(minMsTags));
        HashMap avgMsTags = zzhaj$$ExternalSyntheticOutline0.m(zzcm.class, new zzch(3));
        zzd = new FieldDescriptor("avgMs", DataSource$EnumUnboxingLocalUtility.m(avgMsTags));
        HashMap firstQuartileMsTags = zzhaj$$ExternalSyntheticOutline0.m(zzcm.class, new zzch(4));
        zze = new FieldDescriptor("firstQuartileMs", DataSource$EnumUnboxingLocalUtility.m(firstQuartileMsTags));
        HashMap medianMsTags = zzhaj$$ExternalSyntheticOutline0.m(zzcm.class, new zzch(5));
        zzf = new FieldDescriptor("medianMs", DataSource$EnumUnboxingLocalUtility.m(medianMsTags));
        HashMap thirdQuartileMsTags = zzhaj$$ExternalSyntheticOutline0.m(zzcm.class, new zzch(6));
        // Changing a name or a tag alters the encoded form that readers expect.
        zzg = new FieldDescriptor("thirdQuartileMs", DataSource$EnumUnboxingLocalUtility.m(thirdQuartileMsTags));
    }

    @Override
    public final void encode(Object value, Object rawContext) throws IOException {
        // A value that is not a zzoq throws a ClassCastException here, before anything is written.
        zzoq latencyStats = (zzoq) value;
        ObjectEncoderContext context = (ObjectEncoderContext) rawContext;
        // Field zza goes under maxMs, zzb under minMs and so on; the pairing rests on field order,
        // not on names, so swapping two lines mislabels the data.
        context.add(zzb, latencyStats.zza);
        context.add(zzc, latencyStats.zzb);
        context.add(zzd, latencyStats.zzc);
        context.add(zze, latencyStats.zzd);
        context.add(zzf, latencyStats.zze);
        context.add(zzg, latencyStats.zzf);
    }
}
