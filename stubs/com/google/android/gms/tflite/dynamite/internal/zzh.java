// Stand-in for Play services TFLite's client: the TFLite module of Play services is not on this
// host, so every initialization request fails.
package com.google.android.gms.tflite.dynamite.internal;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.tflite.client.TfLiteClient;
import com.google.android.gms.tflite.client.TfLiteInitializationOptions;

import java.util.concurrent.ExecutorService;

public final class zzh implements TfLiteClient {
    public final Context zzb;

    public zzh(Context context, ExecutorService executor, int clientId) {
        this.zzb = context;
    }

    public Task getTfLiteNativeInitializationHandle(TfLiteInitializationOptions options) {
        return Tasks.forException(new IllegalStateException("TFLite in Play services is not available"));
    }
}
