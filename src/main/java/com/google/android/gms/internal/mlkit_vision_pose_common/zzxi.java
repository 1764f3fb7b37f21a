package com.google.android.gms.internal.mlkit_vision_pose_common;

/**
 * Connection settings handed to zzwz; it keeps none of its arguments.
 */
public final class zzxi {
    public zzxi(int maxIdleConnections, Object o) {
    }
}
