// Stand-in for ML Kit's internal LogEventRecord (aggregated log event); fields read by its encoder.
package com.google.android.gms.internal.mlkit_vision_pose_common;

public final class LogEventRecord {
    public Object logEventKey;
    public Long eventCount;
    public Object inferenceDurationStats;
}
