/*
 * Robolectric test for the rear-frame effects path of FrameImageListener (mode 2) on
 * TestCameraXFragment. A shadow ImageReader, registered through @Config, returns a grey 64 by 48
 * YUV image on every acquireLatestImage call. The test feeds that image through the listener under
 * two sub-shaders. Sub-shader 1 shows the cached rear bitmap itself on overlay2, and sub-shader 5
 * shows a separate masked bitmap of the same width.
 */
package com.selvitro.dualcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.Image;
import android.media.ImageReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageReader;

import java.nio.ByteBuffer;

/** The rear frames' effects (FrameImageListener 2): the device gives no frames, so the reader hands out a grey YUV one. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestCameraXFragmentRearEffectsTest.YuvImageReader.class)
public class TestCameraXFragmentRearEffectsTest {

    /**
     * Every ImageReader in this class's tests uses this shadow, so the listener gets a frame even
     * though the device produces none.
     */
    @Implements(ImageReader.class)
    public static class YuvImageReader extends ShadowImageReader {
        @Implementation
        protected Image acquireLatestImage() {
            // A new image is returned on each call, sized to match the reader the test creates.
            return new GreyImage(64, 48);
        }
    }

    /**
     * This is a minimal Image: fixed format and size, zero timestamp and transform, and heap
     * buffers.
     */
    static final class GreyImage extends Image {
        private final int width, height;

        GreyImage(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override public int getFormat() { return ImageFormat.YUV_420_888; }
        @Override public int getWidth() { return width; }
        @Override public int getHeight() { return height; }
        @Override public long getTimestamp() { return 0; }
        @Override public int getTransform() { return 0; }
        @Override public int getScalingMode() { return 0; }
        /**
         * close does nothing, because the buffers live on the heap and need no release.
         */
        @Override public void close() { }

        @Override
        public Plane[] getPlanes() {
            // This is the YUV_420_888 plane layout with pixel stride 1. For 64 by 48 the Y plane
            // has 3072 bytes at row stride 64, and U and V each have 768 bytes at row stride 32.
            return new Plane[] {plane(width, 1, width * height), plane(width / 2, 1, width * height / 4), plane(width / 2, 1, width * height / 4)};
        }

        private static Plane plane(int rowStride, int pixelStride, int size) {
            ByteBuffer buffer = ByteBuffer.allocate(size);
            while (buffer.hasRemaining()) buffer.put((byte) 128);
            // After the fill loop the position sits at the limit. Rewinding lets readers start
            // from byte 0.
            buffer.rewind();
            return new Plane() {
                @Override public int getRowStride() { return rowStride; }
                @Override public int getPixelStride() { return pixelStride; }
                @Override public ByteBuffer getBuffer() { return buffer; }
            };
        }
    }

    @Test
    public void rearFramesReachTheOverlayFramedOrMasked() throws Exception {
        TestCameraXFragment fragment = TestCameraXFragmentTest.launchFragment();
        fragment.subShader = 1;
        FrameImageListener listener = new FrameImageListener(2, fragment);
        // The reader's size and format match GreyImage. Only the reader object is needed, since
        // the shadow supplies the image.
        ImageReader reader = ImageReader.newInstance(64, 48, ImageFormat.YUV_420_888, 2);
        listener.onImageAvailable(reader);
        assertNotNull(fragment.bmpRearCache);
        // With sub-shader 1 the overlay holds the cached bitmap object itself, not a copy.
        assertSame(fragment.bmpRearCache, fragment.overlay2.getMap());

        // Sub-shader 5 produces a new masked bitmap and builds the inverted mask along the way.
        fragment.subShader = 5;
        listener.onImageAvailable(reader);
        Bitmap masked = fragment.overlay2.getMap();
        assertNotSame(fragment.bmpRearCache, masked);
        assertEquals(fragment.bmpRearCache.getWidth(), masked.getWidth());
        assertNotNull(fragment.invertedMaskFromPath);
    }
}
