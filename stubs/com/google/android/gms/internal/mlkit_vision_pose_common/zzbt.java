// Stand-in for ML Kit's shaded immutable list.
package com.google.android.gms.internal.mlkit_vision_pose_common;

import java.util.List;

public final class zzbt {
    public final List<Object> zza;

    zzbt(List<Object> items) {
        this.zza = items;
    }
}
