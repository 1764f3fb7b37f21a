// Stand-in for ML Kit's pose detection artifact (com.google.mlkit:pose-detection), which Maven
// Central does not serve. Only the members the app calls.
package com.google.mlkit.vision.pose;

public class PoseDetectorOptions extends PoseDetectorOptionsBase {
    private PoseDetectorOptions() {
    }

    public static class Builder {
        /** The stand-in works the same way on a stream and on single images. */
        public Builder setDetectorMode(int detectorMode) {
            return this;
        }

        public PoseDetectorOptions build() {
            return new PoseDetectorOptions();
        }
    }
}
