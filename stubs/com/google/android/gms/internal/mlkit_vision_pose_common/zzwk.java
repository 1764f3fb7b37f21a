// Stand-in for ML Kit's Clearcut logging backend.
package com.google.android.gms.internal.mlkit_vision_pose_common;

public abstract class zzwk {
    public abstract String zzk();
}
