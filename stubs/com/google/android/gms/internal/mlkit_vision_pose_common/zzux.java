// Stand-in for ML Kit's benchmark accuracy metric.
package com.google.android.gms.internal.mlkit_vision_pose_common;

public enum zzux {
    MEAN_ABSOLUTE_ERROR
}
