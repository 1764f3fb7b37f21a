// Stand-in for ML Kit's metric message, built from its builder.
package com.google.android.gms.internal.mlkit_vision_pose_common;

public final class zzuz {
    public final Object zza;

    public zzuz(com.google.android.gms.internal.tflite.zzh builder) {
        this.zza = builder;
    }
}
