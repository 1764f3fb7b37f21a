// Stand-in for ML Kit's internal ErrorEventRecord (error event); fields read by its encoder.
package com.google.android.gms.internal.mlkit_vision_pose_common;

public final class ErrorEventRecord {
    public Object errorCode;
    public Boolean isColdCall;
    public Object detectorOptions;
}
