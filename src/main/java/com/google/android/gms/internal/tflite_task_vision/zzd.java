/*
 * Holds the task of one pending or finished initialization; the options argument is not kept.
 */
package com.google.android.gms.internal.tflite_task_vision;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tflite.client.TfLiteInitializationOptions;

public final class zzd {
  public final Task zza;

  public zzd(Task task, TfLiteInitializationOptions options) {
    this.zza = task;
  }
}
