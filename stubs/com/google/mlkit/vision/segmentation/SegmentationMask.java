// Stand-in for ML Kit's selfie segmentation artifact (com.google.mlkit:segmentation-selfie), which
// Maven Central does not serve. Only the members the app calls.
package com.google.mlkit.vision.segmentation;

import java.nio.ByteBuffer;

/** One float a pixel, row by row: the confidence (0..1) that the pixel is foreground. */
public class SegmentationMask {
    private final ByteBuffer buffer;
    private final int width;
    private final int height;

    SegmentationMask(ByteBuffer buffer, int width, int height) {
        this.buffer = buffer;
        this.width = width;
        this.height = height;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
