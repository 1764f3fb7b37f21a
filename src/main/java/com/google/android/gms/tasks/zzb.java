/*
 * Cancellation token that creates and exposes its own zzw in field zza.
 */
package com.google.android.gms.tasks;

public final class zzb extends CancellationToken {
    public final zzw zza = new zzw();
}
