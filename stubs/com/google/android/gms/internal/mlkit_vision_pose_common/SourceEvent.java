// Stand-in for ML Kit's internal SourceEvent (source event); fields read by its encoder.
package com.google.android.gms.internal.mlkit_vision_pose_common;

public final class SourceEvent {
    public Object source;
    public Object errorCode;
}
