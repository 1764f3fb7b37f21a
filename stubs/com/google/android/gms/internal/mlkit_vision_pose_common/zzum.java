// Stand-in for ML Kit's internal zzum (benchmark run config); fields read by its encoder.
package com.google.android.gms.internal.mlkit_vision_pose_common;

public final class zzum {
    public String zza;
}
