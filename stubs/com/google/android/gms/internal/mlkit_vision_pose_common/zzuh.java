// Stand-in for ML Kit's error message, built from its builder.
package com.google.android.gms.internal.mlkit_vision_pose_common;

public final class zzuh {
    public final Object zza;

    public zzuh(com.google.android.gms.internal.tflite.zzh builder) {
        this.zza = builder;
    }
}
