// Stand-in for ML Kit's logger of RPC call stats (the decompiled code had it under okhttp3's
// ConnectionPool name).
package com.google.android.gms.internal.mlkit_vision_pose_common;

public interface CallStatsLogger {
    void zza(zzpp eventType, zzvr stats);
}
