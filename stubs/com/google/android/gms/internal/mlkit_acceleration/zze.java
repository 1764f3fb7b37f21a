// Stand-in for ML Kit acceleration's GPU-info failure carrying its error code.
package com.google.android.gms.internal.mlkit_acceleration;

public class zze extends Exception {
    public int zza;
}
