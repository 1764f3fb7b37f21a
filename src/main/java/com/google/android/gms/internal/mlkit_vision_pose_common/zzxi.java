package com.google.android.gms.internal.mlkit_vision_pose_common;

import okhttp3.ConnectionPool;

/**
 * Passes both arguments unchanged to the ConnectionPool constructor.
 */
public final class zzxi extends ConnectionPool {
    public zzxi(int maxIdleConnections, Object o) {
        super(maxIdleConnections, o);
    }
}
