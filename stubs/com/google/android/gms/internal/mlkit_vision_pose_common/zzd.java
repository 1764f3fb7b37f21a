// Stand-in for ML Kit's instrumentation failure with its error code.
package com.google.android.gms.internal.mlkit_vision_pose_common;

public final class zzd extends RuntimeException {
    public final int zza;

    public zzd(int errorCode, String message) {
        super(message);
        this.zza = errorCode;
    }
}
