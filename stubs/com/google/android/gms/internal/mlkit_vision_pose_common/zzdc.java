// Stand-in for ML Kit's shaded JSON parse failure.
package com.google.android.gms.internal.mlkit_vision_pose_common;

public final class zzdc extends RuntimeException {
    public zzdc(Throwable cause) {
        super(cause);
    }
}
