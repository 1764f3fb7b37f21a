// Stand-in for ML Kit's acceleration event status.
package com.google.android.gms.internal.mlkit_vision_pose_common;

public enum zzuq {
    CANNOT_ACCESS_STORAGE, CANNOT_GET_SYSTEM_INFO, PIPELINE_ERROR, SUCCESS
}
