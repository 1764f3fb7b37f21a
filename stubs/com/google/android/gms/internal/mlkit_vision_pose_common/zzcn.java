// Stand-in for an ML Kit constant holder.
package com.google.android.gms.internal.mlkit_vision_pose_common;

public final class zzcn {
    public final int zza;

    public zzcn(int value) {
        this.zza = value;
    }
}
