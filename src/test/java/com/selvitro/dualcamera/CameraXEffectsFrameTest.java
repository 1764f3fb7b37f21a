package com.selvitro.dualcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.ImageReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Rear YUV frames (FrameImageListener 0) through processFrame to overlay2, framed or shape-masked.
 * Legacy graphics: the native host's YuvImage makes no JPEG, so processFrame would get no bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestCameraXFragmentRearEffectsTest.YuvImageReader.class)
public class CameraXEffectsFrameTest {

    /** One grey 64x48 YUV frame from the test reader, handed to the rear listener; returns what overlay2 shows. */
    static Bitmap rearFrame(CameraXActivity activity) {
        // A fresh reader for each frame, filled by the shadow reader with the grey YUV frame. It
        // is closed once the listener has run.
        ImageReader reader = ImageReader.newInstance(64, 48, ImageFormat.YUV_420_888, 2);
        new FrameImageListener(0, activity).onImageAvailable(reader);
        reader.close();
        return activity.overlay2.getMap();
    }

    @Test
    public void rearFramesReachTheOverlayFramedOrMasked() {
        CameraXActivity activity = CameraXActivityTest.start();
        // subShader 12 with forceAddFrame draws onto the cache itself, at frameBitmap's width.
        activity.subShader = 12;
        activity.forceAddFrame = true;
        Bitmap framed = rearFrame(activity);
        assertNotNull(framed);
        assertSame(activity.bmpRearCache, framed);
        assertEquals(framed.getWidth(), activity.frameBitmap.getWidth());

        // subShader 8 with pattern texture 2 gives a new masked bitmap: the cache's height, the
        // inverted mask's width, and a shader on paintFrame.
        activity.subShader = 8;
        activity.patternTexture = 2;
        Bitmap masked = rearFrame(activity);
        assertNotSame(activity.bmpRearCache, masked);
        assertEquals(activity.bmpRearCache.getHeight(), masked.getHeight());
        assertEquals(masked.getWidth(), activity.invertedMaskFromPath.getWidth());
        assertNotNull(activity.paintFrame.getShader());
    }
}
