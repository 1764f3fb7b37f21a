// Stand-in for ML Kit's Firebase Installations REST client. No installations server is reachable
// from this host, so a request gets no response (null).
package com.google.android.gms.internal.mlkit_vision_pose_common;

import okhttp3.Headers;

public final class zzvn {
    public String zza;
    public Object zzd;
    public CallStatsLogger zze;
    public String zzf;

    public String zzf(Headers headers, String url, String body, zzvr parentStats, zzvr callStats) {
        return null;
    }
}
