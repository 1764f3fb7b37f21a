// Stand-in for ML Kit's accuracy message and its builder.
package com.google.android.gms.internal.mlkit_vision_pose_common;

public final class zzvd {
    public final Object zza;

    public zzvd(Builder builder) {
        this.zza = builder.metrics;
    }

    public static final class Builder {
        public Object metrics;
    }
}
