/*
 * Runs CameraXActivity's ML effects on the asset clip and checks the pose helpers on their own.
 * The selfie test picks its effect through the list and the sub-effect picker, then feeds blue
 * analyzer frames and watches the colour buffer and overlay2. The face test runs ML Kit pose
 * detection on a drawn figure and passes its landmarks to cropFaceFromPose and
 * attachFaceToNeoAvatar.
 */
package com.selvitro.dualcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.pose.Pose;
import com.google.mlkit.vision.pose.PoseDetection;
import com.google.mlkit.vision.pose.PoseDetectorOptions;
import com.google.mlkit.vision.pose.PoseLandmark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** The ML effects of the main screen (pose avatars, selfie cut-out, particle game, Matrix rain) on the asset clip. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraXMlEffectsTest {

    @Test
    public void selfieCutOutKeepsWorkingFrameAfterFrame() {
        CameraXActivity activity = CameraXActivityTest.startWithClip();
        CameraXActivityTest.clickRow(activity.recyclerView, 2);
        CameraXActivityTest.clickSubShader(activity, "Selfie");
        androidx.camera.core.ImageAnalysis.Analyzer analyzer = activity.frameAnalyzer();
        CameraXDualRecordTest.feed(activity, analyzer, Color.BLUE);
        int[] first = activity.colors;
        assertNotNull(first);
        // One colour per mask pixel: a 256 x 256 mask would need 65536 entries.
        assertEquals(activity.maskWidth * activity.maskHeight, first.length);
        assertFalse(activity.mProcessing.get());
        // the next frames draw the cut-out and segment again with the same buffers
        CameraXDualRecordTest.feed(activity, analyzer, Color.BLUE);
        CameraXDualRecordTest.feed(activity, analyzer, Color.BLUE);
        assertFalse(activity.mProcessing.get());
        // A reference check: later frames are expected to give the activity a new colour array.
        assertTrue(activity.colors != first);
        Bitmap shown = activity.overlay2.getMap();
        assertNotNull(shown);
        boolean cut = false;
        // Stops at the first pixel with any transparency.
        for (int x = 0; x < shown.getWidth() && !cut; x++) {
            for (int y = 0; y < shown.getHeight() && !cut; y++) cut = Color.alpha(shown.getPixel(x, y)) < 255;
        }
        assertTrue("the background is cut away", cut);
    }

    static List<PoseLandmark> pose(Bitmap picture) {
        // Builds a pose detector with default options and runs it on the bitmap with rotation 0.
        Task<Pose> task = PoseDetection.getClient(new PoseDetectorOptions.Builder().build()).process(InputImage.fromBitmap(picture, 0));
        // Idles the main looper up to 20 times while the task is incomplete; getResult on a task
        // that is still unfinished throws and fails the test.
        for (int i = 0; i < 20 && !task.isComplete(); i++) ShadowLooper.idleMainLooper();
        return task.getResult().getAllPoseLandmarks();
    }

    @Test
    public void faceIsCutAtTheNoseAndPastedOnTheAvatarThere() {
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        // A red block 80 wide and 170 tall, over columns 60 to 139 and rows 20 to 189, on a grey
        // ground.
        for (int x = 60; x < 140; x++) for (int y = 20; y < 190; y++) picture.setPixel(x, y, Color.RED);
        List<PoseLandmark> landmarks = pose(picture);
        PointF nose = CameraXActivity.landmark(landmarks, PoseLandmark.NOSE).getPosition();
        float shoulders = Math.abs(CameraXActivity.landmark(landmarks, PoseLandmark.LEFT_SHOULDER).getPosition().x
                - CameraXActivity.landmark(landmarks, PoseLandmark.RIGHT_SHOULDER).getPosition().x);

        Bitmap face = CameraXActivity.cropFaceFromPose(picture, landmarks);
        // The cast binds before the division: shoulders of 50.7 give (int) 50, then 25, so a width
        // of 50; shoulders of 10 give 5, raised to 8, so a width of 16.
        assertEquals(2 * Math.max(8, (int) shoulders / 2), face.getWidth());
        assertEquals(Color.RED, face.getPixel(face.getWidth() / 2, face.getHeight() / 2));

        Bitmap avatar = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        avatar.eraseColor(Color.BLUE);
        Bitmap withFace = CameraXActivity.attachFaceToNeoAvatar(avatar, face, landmarks);
        assertEquals(Color.RED, withFace.getPixel((int) nose.x, (int) nose.y));
        assertEquals(Color.BLUE, withFace.getPixel(2, 2));
        // The original avatar is still blue at the nose, so the face is drawn onto another bitmap
        // and the input is left as it was.
        assertEquals(Color.BLUE, avatar.getPixel((int) nose.x, (int) nose.y));

        // no person: no face, and the avatar stays as it is
        Bitmap empty = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        empty.eraseColor(Color.GRAY);
        List<PoseLandmark> none = pose(empty);
        assertNull(CameraXActivity.cropFaceFromPose(empty, none));
        // With a null face the very same avatar object comes back.
        assertSame(avatar, CameraXActivity.attachFaceToNeoAvatar(avatar, null, none));
    }
}
