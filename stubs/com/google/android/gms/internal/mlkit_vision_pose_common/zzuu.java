// Stand-in for ML Kit's acceleration event message, built from its builder.
package com.google.android.gms.internal.mlkit_vision_pose_common;

public final class zzuu {
    public final Object zza;

    public zzuu(zzur builder) {
        this.zza = builder;
    }
}
