// Stand-in for ML Kit's validation message and its builder.
package com.google.android.gms.internal.mlkit_vision_pose_common;

public final class zzvf {
    public final Object zza;

    public zzvf(Builder builder) {
        this.zza = builder.accuracies;
    }

    public static final class Builder {
        public Object accuracies;
    }
}
