/*
 * Runs native TensorFlow Lite setup for vision tasks and caches the resulting task in a static map
 * shared by all instances, keyed by client. zza(options) returns the cached task if there is one.
 * Otherwise it asks the client for a native handle, then runs zzc and initializeNative on the
 * executor. A failed task removes its entry through zzd, so the next call starts again; a
 * successful one stays cached.
 */
package com.google.android.gms.internal.tflite_task_vision;

import android.content.Context;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.UidVerifier;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.tflite.client.TfLiteClient;
import com.google.android.gms.tflite.client.TfLiteInitializationOptions;
import com.google.android.gms.tflite.client.zzc;
import com.google.android.gms.tflite.dynamite.NativeInitializationHandle;
import com.google.android.gms.tflite.dynamite.internal.zzh;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public abstract class zze {
  // Pending or finished initializations, shared across instances per client key.
  private static final Map zza =
      Collections.synchronizedMap(new EnumMap(zzj.class));
  private final Executor zzb;
  private final zzj zzc;
  private final TfLiteClient zzd;

  public zze(Context context, ExecutorService executor) {
    zzh tfLiteClient = new zzh(context, executor, 19);
    Context clientContext = tfLiteClient.zzb;
    String packageName = clientContext.getPackageName();
    // Throws IllegalArgumentException when the context's package name is not owned by this
    // process's uid.
    Preconditions.checkArgument(
        UidVerifier.uidHasPackageName(clientContext, android.os.Process.myUid(), packageName),
        "Invalid package name \"%s\" for context",
        new Object[] {packageName});
    this.zzb = executor;
    // Every instance uses this one key, so all instances share a single map entry.
    this.zzc = zzj.CUSTOMER_TASKS_VISION;
    this.zzd = tfLiteClient;
  }

  public abstract void initializeNative(Object handle);

  public final Task zza(TfLiteInitializationOptions options) {
    Task initTask;
    Map map = zza;
    synchronized (map) {
      zzd initialization = (zzd) map.get(this.zzc);
      // An existing entry wins even when different options are passed; the new options are only
      // cast.
      if (initialization != null) {
        zzc clientOptions = (zzc) options;
        return initialization.zza;
      }
      initTask =
          ((zzh) this.zzd)
              .getTfLiteNativeInitializationHandle(options)
              .onSuccessTask(this.zzb, handle -> zzb((NativeInitializationHandle) handle));
      // Stored under the lock before the task completes, so concurrent callers share this pending
      // task.
      map.put(this.zzc, new zzd(initTask, options));
    }
    // Added outside the lock; if the task has already failed, the listener still runs and clears
    // the entry.
    initTask.addOnFailureListener(zzf.INSTANCE, this::zzd);
    return initTask;
  }

  public final Task zzb(NativeInitializationHandle handle) {
      try {
          zzc();
          initializeNative(handle.zza);
      } catch (UnsatisfiedLinkError e) {
          // A missing native method becomes a failed task, which triggers zzd and allows a retry.
          return Tasks.forException(new Exception("Native initialization method not found", e));
      }
      return Tasks.forResult(null);
  }

  public void zzc() {}

  // Drops the cached initialization so a later call can retry.
  public final void zzd(Exception e) {
      Map map = zza;
      synchronized (map) {
          map.remove(this.zzc);
      }
  }
}
