/*
 * Loads cached remote config and reports the result through a TaskCompletionSource: a null cache
 * logs a warning but still completes the task with null, and a RuntimeException fails it; then,
 * whatever the outcome, zze is called on the trace and the trace is logged under
 * REMOTE_CONFIG_LOAD.
 */
package com.google.android.gms.internal.mlkit_vision_pose_common;

import android.util.Log;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class zzxb implements Runnable {
    public final zzxf zza;
    public final zzvr zzb;
    public final TaskCompletionSource zzc;

    public zzxb(zzxf client, zzvr trace, TaskCompletionSource taskSource) {
        this.zza = client;
        this.zzb = trace;
        this.zzc = taskSource;
    }

    @Override
    public final void run() {
        zzvr trace = this.zzb;
        TaskCompletionSource taskSource = this.zzc;
        zzxf client = this.zza;
        CallStatsLogger connectionPool = client.zzm;
        try {
            if (client.zzl(trace, true) == null) {
                Log.w("MLKit RemoteConfigRestC", "Cached remote config was null!");
            }
            taskSource.setResult(null);
        } catch (RuntimeException e) {
            Log.e("MLKit RemoteConfigRestC", "Load failed", e);
            taskSource.setException(e);
        } finally {
            trace.zze();
            // Throws NullPointerException if the logger is null, so nothing is logged.
            connectionPool.getClass();
            connectionPool.zza(zzpp.REMOTE_CONFIG_LOAD, trace);
        }
    }
}
