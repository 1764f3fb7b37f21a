// Stand-in for ML Kit's internal zzua (device info); fields read by its encoder.
package com.google.android.gms.internal.mlkit_vision_pose_common;

public final class zzua {
    public String zza;
    public String zzb;
    public String zzc;
    public String zzd;
    public String zze;
    public String zzf;
    public String zzg;
    public String zzh;
}
