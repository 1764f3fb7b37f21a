// Stand-in for Play services TFLite's native initialization handle.
package com.google.android.gms.tflite.dynamite;

public final class NativeInitializationHandle {
    public Object zza;
}
