// Stand-in for ML Kit's per-status error counter.
package com.google.android.gms.internal.mlkit_vision_pose_common;

import java.util.EnumMap;
import java.util.Map;

public final class zzba {
    private final Map<zztd, Integer> counts = new EnumMap<>(zztd.class);

    public void zzb(zztd status) {
        counts.merge(status, 1, Integer::sum);
    }
}
