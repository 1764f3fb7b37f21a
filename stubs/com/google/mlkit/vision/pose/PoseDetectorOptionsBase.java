// Stand-in for ML Kit's pose detection artifact (com.google.mlkit:pose-detection), which Maven
// Central does not serve. Only the members the app calls.
package com.google.mlkit.vision.pose;

public abstract class PoseDetectorOptionsBase {
    public static final int STREAM_MODE = 1;

    /** The options as ML Kit's acceleration analytics log them. */
    public Object zzb() {
        return this;
    }
}
