// Stand-in for ML Kit's acceleration event builder.
package com.google.android.gms.internal.mlkit_vision_pose_common;

public final class zzur {
    public zzua zza;
    public zzud zzb;
    public zzup zzc;
    public zzum zzd;
    public zzus zze;
    public zzbt zzf;
    public zzuq zzg;
    public zzvf zzh;
    public long zzi;
    public int zzj;
}
