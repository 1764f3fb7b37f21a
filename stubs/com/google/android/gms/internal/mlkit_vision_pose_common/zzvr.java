// Stand-in for ML Kit's RPC call stats: duration, final status and error counts.
package com.google.android.gms.internal.mlkit_vision_pose_common;

import android.os.SystemClock;

public final class zzvr {
    public final zzba zzf = new zzba();
    private long startMs;
    private long durationMs;
    private zztd status;

    public void zzg() {
        startMs = SystemClock.elapsedRealtime();
    }

    public void zze() {
        durationMs = SystemClock.elapsedRealtime() - startMs;
    }

    public void zzd(zztd status) {
        this.status = status;
    }
}
