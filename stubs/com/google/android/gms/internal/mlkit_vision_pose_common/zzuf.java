// Stand-in for ML Kit's error source.
package com.google.android.gms.internal.mlkit_vision_pose_common;

public enum zzuf {
    OPEN_GL, MLKIT
}
