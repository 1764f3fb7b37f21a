// Stand-in for ML Kit's internal zzum (benchmark run config) and its builder.
package com.google.android.gms.internal.mlkit_vision_pose_common;

public final class zzum {
    public String zza;

    public zzum(Builder builder) {
        this.zza = builder.name;
    }

    public static final class Builder {
        public String name;
    }
}
