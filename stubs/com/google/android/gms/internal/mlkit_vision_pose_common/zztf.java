// Stand-in for ML Kit's internal zztf (remote config fetch stats); fields read by its encoder.
package com.google.android.gms.internal.mlkit_vision_pose_common;

public final class zztf {
    public Long zza;
    public Integer zzb;
    public Integer zzc;
    public Integer zzd;
    public Integer zze;
}
