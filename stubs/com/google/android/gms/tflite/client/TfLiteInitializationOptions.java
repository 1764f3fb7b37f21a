// Stand-in for Play services TFLite's initialization options (play-services-tflite is not served).
package com.google.android.gms.tflite.client;

public abstract class TfLiteInitializationOptions {
}
