package com.google.android.gms.internal.tflite_task_vision;

import com.google.android.gms.tasks.zzw;
import com.google.android.gms.tflite.client.TfLiteInitializationOptions;

/**
 * Cache entry for one initialization; keeps only the task, the options passed in are not stored.
 */
public final class zzd {
  public final zzw zza;

  public zzd(zzw task, TfLiteInitializationOptions options) {
    this.zza = task;
  }
}
