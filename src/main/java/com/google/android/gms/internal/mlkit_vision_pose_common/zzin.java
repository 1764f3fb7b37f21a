/*
 * Writes a zzoq latency record into a Firebase encoder context as six named millisecond fields.
 * Each descriptor is built once in the static block with a zzch holding 1 through 6, and encode
 * adds the fields in that order.
 */
package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

public final class zzin implements ObjectEncoder {
    public static final zzin zza = new zzin();
    public static final FieldDescriptor zzb;
    public static final FieldDescriptor zzc;
    public static final FieldDescriptor zzd;
    public static final FieldDescriptor zze;
    public static final FieldDescriptor zzf;
    public static final FieldDescriptor zzg;

    static {
        zzb = FieldDescriptor.builder("maxMs").withProperty(new zzch(1)).build();
        zzc = FieldDescriptor.builder("minMs").withProperty(new zzch(2)).build();
        zzd = FieldDescriptor.builder("avgMs").withProperty(new zzch(3)).build();
        zze = FieldDescriptor.builder("firstQuartileMs").withProperty(new zzch(4)).build();
        zzf = FieldDescriptor.builder("medianMs").withProperty(new zzch(5)).build();
        zzg = FieldDescriptor.builder("thirdQuartileMs").withProperty(new zzch(6)).build();
    }

    @Override
    public final void encode(Object value, Object rawContext) throws IOException {
        // Another type fails here with ClassCastException. A null value passes this cast, then
        // fails with NullPointerException on the first field read, after the context cast.
        zzoq latencyStats = (zzoq) value;
        ObjectEncoderContext context = (ObjectEncoderContext) rawContext;
        // Letters shift by one: zzoq.zza goes to descriptor zzb, on through zzoq.zzf to zzg.
        context.add(zzb, latencyStats.zza);
        context.add(zzc, latencyStats.zzb);
        context.add(zzd, latencyStats.zzc);
        context.add(zze, latencyStats.zzd);
        context.add(zzf, latencyStats.zze);
        context.add(zzg, latencyStats.zzf);
    }
}
