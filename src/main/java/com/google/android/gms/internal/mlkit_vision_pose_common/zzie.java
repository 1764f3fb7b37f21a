package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.bumptech.glide.load.DataSource$EnumUnboxingLocalUtility;
import com.google.android.gms.internal.ads.zzhaj$$ExternalSyntheticOutline0;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;
import java.util.HashMap;

/**
 * Writes a zzua as eleven named fields, each with its own tag number from 1 to 11.
 */
public final class zzie implements ObjectEncoder {

    /**
     * Shared instance; the descriptors are static, so all callers use the same field definitions.
     */
    public static final zzie zza = new zzie();
    public static final FieldDescriptor zzb;
    public static final FieldDescriptor zzc;
    public static final FieldDescriptor zzd;
    public static final FieldDescriptor zze;
    public static final FieldDescriptor zzf;
    public static final FieldDescriptor zzg;
    public static final FieldDescriptor zzh;
    public static final FieldDescriptor zzi;
    public static final FieldDescriptor zzj;
    public static final FieldDescriptor zzk;
    public static final FieldDescriptor zzl;

    static {
        // Each field gets a distinct tag number, with sdkVersion as 1 and fingerprint as 11.
        // Reusing or reordering numbers would change how encoded output maps back to names.
        HashMap sdkVersionProps = zzhaj$$ExternalSyntheticOutline0.m(zzcm.class, new zzch(1));
        // The name passed here is the key the field is written under, so renaming it changes the
        // output.
        zzb = new FieldDescriptor("sdkVersion", DataSource$EnumUnboxingLocalUtility.m(sdkVersionProps));
        HashMap osBuildProps = zzhaj$$ExternalSyntheticOutline0.m(zzcm.class, new zzch(2));
        zzc = new FieldDescriptor("osBuild", DataSource$EnumUnboxingLocalUtility.m(osBuildProps));
        HashMap brandProps = zzhaj$$ExternalSyntheticOutline0.m(zzcm.class, new zzch(3));
        zzd = new FieldDescriptor("brand", DataSource$EnumUnboxingLocalUtility.m(brandProps));
        HashMap deviceProps = zzhaj$$ExternalSyntheticOutline0.m(zzcm.class, new zzch(4));
        zze = new FieldDescriptor("device", DataSource$EnumUnboxingLocalUtility.m(deviceProps));
        HashMap hardwareProps = zzhaj$$ExternalSyntheticOutline0.m(zzcm.class, new zzch(5));
        zzf = new FieldDescriptor("hardware", DataSource$EnumUnboxingLocalUtility.m(hardwareProps));
        HashMap manufacturerProps = zzhaj$$ExternalSyntheticOutline0.m(zzcm.class, new zzch(6));
        zzg = new FieldDescriptor("manufacturer", DataSource$EnumUnboxingLocalUtility.m(manufacturerProps));
        HashMap modelProps = zzhaj$$ExternalSyntheticOutline0.m(zzcm.class, new zzch(7));
        zzh = new FieldDescriptor("model", DataSource$EnumUnboxingLocalUtility.m(modelProps));
        HashMap productProps = zzhaj$$ExternalSyntheticOutline0.m(zzcm.class, new zzch(8));
        zzi = new FieldDescriptor("product", DataSource$EnumUnboxingLocalUtility.m(productProps));
        HashMap socProps = zzhaj$$ExternalSyntheticOutline0.m(zzcm.class, new zzch(9));
        zzj = new FieldDescriptor("soc", DataSource$EnumUnboxingLocalUtility.m(socProps));
        HashMap socMetaBuildIdProps = zzhaj$$ExternalSyntheticOutline0.m(zzcm.class, new zzch(10));
        zzk = new FieldDescriptor("socMetaBuildId", DataSource$EnumUnboxingLocalUtility.m(socMetaBuildIdProps));
        HashMap fingerprintProps = zzhaj$$ExternalSyntheticOutline0.m(zzcm.class, new zzch(11));
        zzl = new FieldDescriptor("fingerprint", DataSource$EnumUnboxingLocalUtility.m(fingerprintProps));
    }

    @Override
    public final void encode(Object value, Object encoderContext) throws IOException {
        // A value that is not a zzua throws ClassCastException here. A null value passes the cast
        // and then throws NullPointerException on the first field read.
        zzua deviceInfo = (zzua) value;
        ObjectEncoderContext context = (ObjectEncoderContext) encoderContext;
        // Fields are added in tag order, 1 through 8, from the matching zzua members zza to zzh.
        context.add(zzb, deviceInfo.zza);
        context.add(zzc, deviceInfo.zzb);
        context.add(zzd, deviceInfo.zzc);
        context.add(zze, deviceInfo.zzd);
        context.add(zzf, deviceInfo.zze);
        context.add(zzg, deviceInfo.zzf);
        context.add(zzh, deviceInfo.zzg);
        context.add(zzi, deviceInfo.zzh);
        // soc, socMetaBuildId and fingerprint are always written as null; nothing from the zzua
        // reaches them.
        context.add(zzj, null);
        context.add(zzk, null);
        context.add(zzl, null);
    }
}
