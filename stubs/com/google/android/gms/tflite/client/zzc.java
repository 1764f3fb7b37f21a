// Stand-in for Play services TFLite's concrete initialization options.
package com.google.android.gms.tflite.client;

public final class zzc extends TfLiteInitializationOptions {
}
