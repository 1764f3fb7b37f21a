/*
 * Writes a zzum through the Firebase encoders context as three named fields; only name takes data
 * from the value, while stages and runMiniBenchmark always get null.
 */
package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

public final class zzml implements ObjectEncoder {
    public static final zzml zza = new zzml();
    public static final FieldDescriptor zzb;
    public static final FieldDescriptor zzc;
    public static final FieldDescriptor zzd;

    static {
        // Descriptors carry zzch 1, 2, 3, matching the order encode adds them.
        zzb = FieldDescriptor.builder("name").withProperty(new zzch(1)).build();
        zzc = FieldDescriptor.builder("stages").withProperty(new zzch(2)).build();
        zzd = FieldDescriptor.builder("runMiniBenchmark").withProperty(new zzch(3)).build();
    }

    @Override
    public final void encode(Object value, Object encoderContext) throws IOException {
        // A non-zzum value throws ClassCastException here; a null one fails on info.zza.
        zzum info = (zzum) value;
        ObjectEncoderContext context = (ObjectEncoderContext) encoderContext;
        context.add(zzb, info.zza);
        context.add(zzc, null);
        context.add(zzd, null);
    }
}
