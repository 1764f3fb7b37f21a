// Stand-in for an ML Kit component that zzxq creates from the app Context.
package com.google.android.gms.internal.mlkit_vision_pose_common;

import android.content.Context;

public final class zzvu {
    public final Context zza;

    public zzvu(Context context) {
        this.zza = context;
    }
}
