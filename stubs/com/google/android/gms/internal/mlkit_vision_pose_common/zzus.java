// Stand-in for ML Kit's benchmark event kind.
package com.google.android.gms.internal.mlkit_vision_pose_common;

public enum zzus {
    COMPLETED_EVENT, MISSING_END_EVENT
}
