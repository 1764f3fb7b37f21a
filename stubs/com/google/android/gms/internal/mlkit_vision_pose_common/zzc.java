// Stand-in for ML Kit's instrumentation data.
package com.google.android.gms.internal.mlkit_vision_pose_common;

public final class zzc {
    public Object zza;
    public Object zzb;
    public Object zze;
}
