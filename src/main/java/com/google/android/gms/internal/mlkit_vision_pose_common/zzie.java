/*
 * Encodes a zzua object through Firebase ObjectEncoderContext. Eleven FieldDescriptors with tag
 * numbers 1 to 11 are built once at class load and reused by every encode call. encode adds them
 * in tag order: the first eight take zzua fields and the last three always get null.
 */
package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

public final class zzie implements ObjectEncoder {

    public static final zzie zza = new zzie();
    /**
     * The descriptors are static and final, so they are shared by all encode calls on the single
     * zza instance, and the static block must finish before encode can use them.
     */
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
        // The name passed here is the key the field is written under, so renaming it changes the
        // output.
        zzb = FieldDescriptor.builder("sdkVersion").withProperty(new zzch(1)).build();
        zzc = FieldDescriptor.builder("osBuild").withProperty(new zzch(2)).build();
        zzd = FieldDescriptor.builder("brand").withProperty(new zzch(3)).build();
        zze = FieldDescriptor.builder("device").withProperty(new zzch(4)).build();
        zzf = FieldDescriptor.builder("hardware").withProperty(new zzch(5)).build();
        zzg = FieldDescriptor.builder("manufacturer").withProperty(new zzch(6)).build();
        zzh = FieldDescriptor.builder("model").withProperty(new zzch(7)).build();
        zzi = FieldDescriptor.builder("product").withProperty(new zzch(8)).build();
        zzj = FieldDescriptor.builder("soc").withProperty(new zzch(9)).build();
        zzk = FieldDescriptor.builder("socMetaBuildId").withProperty(new zzch(10)).build();
        zzl = FieldDescriptor.builder("fingerprint").withProperty(new zzch(11)).build();
    }

    @Override
    public final void encode(Object value, Object encoderContext) throws IOException {
        // A value of another type fails this cast with ClassCastException. A null value passes the
        // cast but then fails with NullPointerException at the first field read.
        zzua deviceInfo = (zzua) value;
        ObjectEncoderContext context = (ObjectEncoderContext) encoderContext;
        // Each descriptor takes the zzua field one letter before it: zzb (sdkVersion, tag 1) gets
        // zza, through zzi (product, tag 8), which gets zzh.
        context.add(zzb, deviceInfo.zza);
        context.add(zzc, deviceInfo.zzb);
        context.add(zzd, deviceInfo.zzc);
        context.add(zze, deviceInfo.zzd);
        context.add(zzf, deviceInfo.zze);
        context.add(zzg, deviceInfo.zzf);
        context.add(zzh, deviceInfo.zzg);
        context.add(zzi, deviceInfo.zzh);
        // soc, socMetaBuildId and fingerprint (tags 9 to 11) are always added with null, whatever
        // the zzua holds.
        context.add(zzj, null);
        context.add(zzk, null);
        context.add(zzl, null);
    }
}
