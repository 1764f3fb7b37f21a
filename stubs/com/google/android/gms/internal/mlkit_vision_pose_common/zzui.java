// Stand-in: an ML Kit log message type that zzxq registers.
package com.google.android.gms.internal.mlkit_vision_pose_common;

public final class zzui {
}
