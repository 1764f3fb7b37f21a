/*
 * Runs the pose avatars, the particle game and the rain effect of CameraXActivity on rear frames
 * while the asset clip is loaded. The frames helper keeps pushing rear frames and idling the
 * activity until overlay2 holds a different bitmap object, so each check sees the output of the
 * effect just chosen. The tests then sample pixels and read the fields mProcessing, particles,
 * gameRound and bmpRearCache.
 */
package com.selvitro.dualcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.selvitro.dualcamera.ML.NeoAvatarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** Pose avatars, the particle game and Matrix rain on rear frames (FrameImageListener 0) from the Jackson clip. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TestCameraXFragmentRearEffectsTest.YuvImageReader.class)
public class CameraXEffectsMlTest {

    /** Rear frames until overlay2 shows something new (at most 10). */
    static Bitmap frames(CameraXActivity activity) {
        Bitmap before = activity.overlay2.getMap();
        // Compares references, not pixels: up to ten frames are tried until overlay2 swaps its
        // bitmap, with an idle after each so queued work can finish.
        for (int i = 0; i < 10 && activity.overlay2.getMap() == before; i++) {
            CameraXEffectsFrameTest.rearFrame(activity);
            CameraXActivityTest.idle(activity);
        }
        assertTrue("overlay2 was updated", activity.overlay2.getMap() != before);
        return activity.overlay2.getMap();
    }

    @Test
    public void poseAvatarsFollowTheFigure() {
        CameraXActivity activity = CameraXActivityTest.startWithClip();
        for (int sub : new int[] {16, 18, 19, 17}) {
            activity.subShader = sub;
            Bitmap avatar = frames(activity);
            assertEquals(CameraXActivity.AVATAR_WIDTH, avatar.getWidth());
            assertEquals(CameraXActivity.AVATAR_HEIGHT, avatar.getHeight());
            assertFalse(activity.mProcessing.get());
            int drawn = 0;
            // Sampling every fourth column and every fourth row checks one pixel in 16, and a
            // single non-transparent sample is enough.
            for (int x = 0; x < avatar.getWidth(); x += 4) {
                for (int y = 0; y < avatar.getHeight(); y += 4) if (Color.alpha(avatar.getPixel(x, y)) > 0) drawn++;
            }
            assertTrue("avatar " + sub + " is drawn", drawn > 0);
        }
        // the Neo avatar (17) was drawn from a view of its own: none of that view's rain ticks stays queued
        int ticks = 0;
        // Walks the main looper's queued messages from the MessageQueue's private mMessages head
        // along each Message's next link.
        for (android.os.Message m = ReflectionHelpers.getField(android.os.Looper.getMainLooper().getQueue(), "mMessages");
                m != null; m = ReflectionHelpers.getField(m, "next")) {
            // A startsWith match also counts inner and anonymous classes of NeoAvatarView, whose
            // names extend the outer name with a $ suffix.
            if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith(NeoAvatarView.class.getName())) ticks++;
        }
        assertEquals(0, ticks);
    }

    @Test
    public void particleGameAndMatrixRainDrawBehindThePerson() {
        CameraXActivity activity = CameraXActivityTest.startWithClip();
        activity.subShader = 10;
        frames(activity);
        assertFalse(activity.particles.isEmpty());
        assertTrue(activity.gameRound > 0);

        activity.subShader = 14;
        Bitmap rain = frames(activity);
        // the rain's black screen stays on the person; the background is cut away
        int rainKept = 0, cut = 0;
        for (int x = 0; x < rain.getWidth(); x++) {
            for (int y = 0; y < rain.getHeight(); y++) {
                int pixel = rain.getPixel(x, y);
                // Fully transparent pixels count as cut background. Black pixels count as kept
                // rain only where the camera frame is not black at the same spot, so dark camera
                // content is not taken for rain.
                if (Color.alpha(pixel) == 0) cut++;
                else if ((pixel & 0xFFFFFF) == 0 && (activity.bmpRearCache.getPixel(x, y) & 0xFFFFFF) != 0) rainKept++;
            }
        }
        assertTrue(cut > 0);
        assertTrue(rainKept > 0);
    }
}
