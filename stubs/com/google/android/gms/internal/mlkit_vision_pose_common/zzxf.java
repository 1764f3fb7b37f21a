// Stand-in for ML Kit's Remote Config REST client.
package com.google.android.gms.internal.mlkit_vision_pose_common;

public abstract class zzxf {
    public CallStatsLogger zzm;

    public abstract Object zzl(zzvr stats, boolean useCache);
}
