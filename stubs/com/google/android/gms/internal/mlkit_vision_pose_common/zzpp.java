// Stand-in for ML Kit's log event type.
package com.google.android.gms.internal.mlkit_vision_pose_common;

public enum zzpp {
    INSTALLATION_ID_FIS_CREATE_INSTALLATION, PIPELINE_ACCELERATION_ANALYTICS, REMOTE_CONFIG_LOAD
}
