// Stand-in for ML Kit's shaded multimap: keys mapped to collections of values.
package com.google.android.gms.internal.mlkit_vision_pose_common;

import java.util.Map;

public class zzah {
    public Map zza;
}
