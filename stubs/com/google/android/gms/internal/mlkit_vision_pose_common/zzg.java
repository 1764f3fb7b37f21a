// Stand-in for ML Kit's instrumentation factory: this host has no ML Kit instrumentation, so
// asking for it fails.
package com.google.android.gms.internal.mlkit_vision_pose_common;

public final class zzg {
    public static zzc zza() {
        throw new zzd(-1, "ML Kit instrumentation is not available");
    }
}
