// Stand-in for ML Kit's selfie segmentation artifact (com.google.mlkit:segmentation-selfie), which
// Maven Central does not serve. Only the members the app calls.
package com.google.mlkit.vision.segmentation.selfie;

public class SelfieSegmenterOptions {
    public static final int STREAM_MODE = 1;

    private final boolean rawSizeMask;

    private SelfieSegmenterOptions(boolean rawSizeMask) {
        this.rawSizeMask = rawSizeMask;
    }

    /** Read by the stand-in segmenter: the mask keeps the segmenter's own (smaller) size. */
    public boolean isRawSizeMaskEnabled() {
        return rawSizeMask;
    }

    public static class Builder {
        private boolean rawSizeMask;

        /** The stand-in works the same way on a stream and on single images. */
        public Builder setDetectorMode(int detectorMode) {
            return this;
        }

        public Builder enableRawSizeMask() {
            rawSizeMask = true;
            return this;
        }

        public SelfieSegmenterOptions build() {
            return new SelfieSegmenterOptions(rawSizeMask);
        }
    }
}
