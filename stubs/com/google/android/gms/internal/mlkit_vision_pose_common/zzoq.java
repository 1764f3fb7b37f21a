// Stand-in for ML Kit's internal zzoq (latency statistics); fields read by its encoder.
package com.google.android.gms.internal.mlkit_vision_pose_common;

public final class zzoq {
    public Long zza;
    public Long zzb;
    public Long zzc;
    public Long zzd;
    public Long zze;
    public Long zzf;
}
