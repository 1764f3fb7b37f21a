// Stand-in for ML Kit's Firebase installation id holder.
package com.google.android.gms.internal.mlkit_vision_pose_common;

public final class zzvk {
    public final String zza;

    public zzvk(String fid) {
        this.zza = fid;
    }
}
