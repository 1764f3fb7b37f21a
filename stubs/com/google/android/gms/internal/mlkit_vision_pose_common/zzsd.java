// Stand-in for ML Kit's detector options message and its builder.
package com.google.android.gms.internal.mlkit_vision_pose_common;

public final class zzsd {
    public final Object zza;

    public zzsd(Builder builder) {
        this.zza = builder.options;
    }

    public static final class Builder {
        public Object options;
    }
}
