// Stand-in for the Firebase installation token that ML Kit keeps (merged under a measurement name).
package com.google.android.gms.measurement.internal;

import com.google.android.gms.internal.mlkit_vision_pose_common.zzvk;

public final class zzz {
    public final zzvk zza;
    public final String zzb;
    public final String zzc;
    public final long zzd;
    public final int zze;

    public zzz(zzvk fid, String refreshToken, String authToken, long expiresAtMillis, int status) {
        this.zza = fid;
        this.zzb = refreshToken;
        this.zzc = authToken;
        this.zzd = expiresAtMillis;
        this.zze = status;
    }
}
