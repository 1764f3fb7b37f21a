// Stand-in for ML Kit's internal AccelerationEvent (acceleration event); fields read by its encoder.
package com.google.android.gms.internal.mlkit_vision_pose_common;

public final class AccelerationEvent {
    public Long durationMs;
    public Object errorCode;
    public Boolean isColdCall;
    public Boolean autoManageModelOnBackground;
    public Boolean autoManageModelOnLowMemory;
    public Object remoteConfigValueForAcceleration;
    public Boolean isAccelerated;
}
