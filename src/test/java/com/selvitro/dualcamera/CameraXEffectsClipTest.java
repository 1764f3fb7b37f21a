/*
 * Drives two effects of CameraXActivity with rear camera frames. subShader 1 plays the loaded clip
 * in place of the camera, and subShaders 30 and 29 replay buffered frames once the déjà vu button
 * is pressed. Each frame goes through the helper from CameraXEffectsFrameTest after a short real
 * sleep. The tests compare what overlay2 shows with bmpRearCache, and read playingCounter and the
 * bullet-time and glitch flags.
 */
package com.selvitro.dualcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Jackson mode (button 4) and déjà vu (button 7) on rear frames (FrameImageListener 0). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TestCameraXFragmentRearEffectsTest.YuvImageReader.class)
public class CameraXEffectsClipTest {

    static Bitmap frame(CameraXActivity activity) {
        try {
            Thread.sleep(60); // Jackson mode steps its clip by wall time
        } catch (InterruptedException e) {
            // An interrupt fails the test at once instead of silently shortening the step.
            throw new AssertionError(e);
        }
        return CameraXEffectsFrameTest.rearFrame(activity);
    }

    @Test
    public void jacksonModePlaysTheClipInsteadOfTheCamera() {
        CameraXActivity activity = CameraXActivityTest.startWithClip();
        activity.subShader = 1;
        Bitmap shown = frame(activity);
        assertSame(activity.bmpRearCache, shown);
        // the clip's frame, not the reader's 64x48 camera frame
        assertNotEquals(48, shown.getHeight());
        // Each rear frame in this mode is expected to move playingCounter by exactly one.
        int counter = activity.playingCounter;
        frame(activity);
        assertEquals(counter + 1, activity.playingCounter);

        // the rear frames move the counter (it runs to 19) past the analyzer's four asset frames,
        // and the analyzer's playback goes on from there
        for (int i = 0; i < 5; i++) frame(activity);
        // Seven rear frames have run by this point: one, one more, then five.
        assertTrue(activity.playingCounter > 4);
        androidx.camera.core.ImageAnalysis.Analyzer analyzer = activity.frameAnalyzer();
        CameraXDualRecordTest.feed(activity, analyzer, Color.BLUE);
        Bitmap first = activity.overlay2.getMap();
        CameraXDualRecordTest.feed(activity, analyzer, Color.BLUE);
        // sameAs compares pixels, so the second analyzer frame must show a different picture, not
        // merely a new bitmap object.
        assertFalse(first.sameAs(activity.overlay2.getMap()));
    }

    @Test
    public void dejaVuReplaysTheBufferedFrames() {
        CameraXActivity activity = CameraXActivityTest.startWithClip();
        // A buffer of three, filled by the three live frames below, each shown as the live cache.
        activity.MaxBufferSize = 3;
        activity.subShader = 30;
        for (int i = 0; i < 3; i++) assertSame(frame(activity), activity.bmpRearCache);
        activity.findViewById(R.id.btn_deja_vu).performClick();
        assertTrue(activity.isBulletTimeActive);
        // bullet time: each of the three buffered frames four times, then live again
        java.util.List<Bitmap> replayed = new java.util.ArrayList<>();
        for (int i = 0; i < 12; i++) {
            Bitmap shown = frame(activity);
            assertNotSame(activity.bmpRearCache, shown);
            if (!replayed.contains(shown)) replayed.add(shown);
        }
        // The twelve replayed frames reduce to three distinct bitmaps, one per buffered frame.
        assertEquals(3, replayed.size());
        assertFalse(activity.isBulletTimeActive);
        assertSame(frame(activity), activity.bmpRearCache);

        // Only two live frames are fed before the glitch starts, and after three glitch frames the
        // flag is expected off again.
        activity.subShader = 29;
        frame(activity);
        frame(activity);
        activity.findViewById(R.id.btn_deja_vu).performClick();
        assertTrue(activity.isGlitchActive);
        for (int i = 0; i < 3; i++) {
            Bitmap shown = frame(activity);
            assertNotSame(activity.bmpRearCache, shown);
        }
        assertFalse(activity.isGlitchActive);
        // Idling runs the queued main-thread work before the label is read.
        CameraXActivityTest.idle(activity);
        assertEquals("Déjà vu: press to run", activity.txtDejaVu.getText().toString());
    }
}
