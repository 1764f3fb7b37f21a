// Stand-in for ML Kit's acceleration event environment type.
package com.google.android.gms.internal.mlkit_vision_pose_common;

public final class zzup {
}
