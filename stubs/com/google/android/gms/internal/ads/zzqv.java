// Stand-in for ML Kit's Clearcut log sender (merged under an ads name). Clearcut isn't reachable
// from this host, so the event is dropped.
package com.google.android.gms.internal.ads;

import com.google.android.gms.internal.mlkit_vision_pose_common.LogEvent;
import com.google.android.gms.internal.mlkit_vision_pose_common.zzpp;
import com.google.android.gms.internal.mlkit_vision_pose_common.zzwk;

public final class zzqv implements Runnable {
    public zzqv(zzwk backend, LogEvent event, zzpp eventType, String apiKey, int classId, boolean unused) {
    }

    @Override
    public void run() {
    }
}
