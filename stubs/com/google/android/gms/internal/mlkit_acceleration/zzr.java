// Stand-in for ML Kit's shaded toString helper entry (name, value, next entry).
package com.google.android.gms.internal.mlkit_acceleration;

public final class zzr {
    public String zza;
    public Object zzb;
    public zzr zzc;
}
