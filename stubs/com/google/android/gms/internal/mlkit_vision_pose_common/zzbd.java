// Stand-in for ML Kit's shaded list factory.
package com.google.android.gms.internal.mlkit_vision_pose_common;

import java.util.Collections;

public final class zzbd {
    public static zzbt zzh(Object item) {
        return new zzbt(Collections.singletonList(item));
    }
}
