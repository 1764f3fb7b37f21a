/*
 * Writes the five fields of a zztf into a Firebase ObjectEncoderContext under named descriptors,
 * using the stateless shared instance zza, whose static block builds each descriptor before encode
 * can run.
 */
package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

public final class zzmq implements ObjectEncoder {
    public static final zzmq zza = new zzmq();
    public static final FieldDescriptor zzb;
    public static final FieldDescriptor zzc;
    public static final FieldDescriptor zzd;
    public static final FieldDescriptor zze;
    public static final FieldDescriptor zzf;

    static {
        // Each name is paired with a zzch holding its number, from 1 for durationMs up to 5 for
        // httpResponseCode.
        zzb = FieldDescriptor.builder("durationMs").withProperty(new zzch(1)).build();
        zzc = FieldDescriptor.builder("handledErrors").withProperty(new zzch(2)).build();
        zzd = FieldDescriptor.builder("partiallyHandledErrors").withProperty(new zzch(3)).build();
        zze = FieldDescriptor.builder("unhandledErrors").withProperty(new zzch(4)).build();
        zzf = FieldDescriptor.builder("httpResponseCode").withProperty(new zzch(5)).build();
    }

    @Override
    public final void encode(Object value, Object encoderContext) throws IOException {
        // A value or context of the wrong type fails here with ClassCastException before anything
        // is written.
        zztf input = (zztf) value;
        ObjectEncoderContext executionStatsExtension = (ObjectEncoderContext) encoderContext;

        // An IOException from any add skips the fields after it.
        executionStatsExtension.add(zzb, input.zza);
        executionStatsExtension.add(zzc, input.zzb);
        executionStatsExtension.add(zzd, input.zzc);
        executionStatsExtension.add(zze, input.zzd);
        executionStatsExtension.add(zzf, input.zze);
    }
}
