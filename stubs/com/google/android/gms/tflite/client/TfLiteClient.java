// Stand-in for Play services TFLite's client interface (play-services-tflite is not served).
package com.google.android.gms.tflite.client;

public interface TfLiteClient {
}
