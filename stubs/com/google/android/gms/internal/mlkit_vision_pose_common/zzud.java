// Stand-in for ML Kit's shared device data of acceleration events.
package com.google.android.gms.internal.mlkit_vision_pose_common;

public final class zzud {
    public final zzl zza;

    public zzud(zzl encoder) {
        this.zza = encoder;
    }
}
