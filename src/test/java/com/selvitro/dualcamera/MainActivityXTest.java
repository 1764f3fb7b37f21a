/*
 * Drives MainActivityX on Robolectric and checks its camera binding, still capture, video
 * recording and navigation buttons, with a fake back and front camera registered first. The
 * @Before step builds the activity, drains the main looper, then polls until both use cases exist,
 * because the camera provider finishes binding off the main thread; every test relies on
 * imageCapture and videoCapture being non-null. Capture and recording targets are read back
 * through reflection on CameraX objects, since no file is ever written here. Failure paths are
 * checked through the text of the latest toast.
 */
package com.selvitro.dualcamera;

import static com.selvitro.dualcamera.TestCameras.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.CameraState;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.imagecapture.TakePictureManager;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.video.MediaStoreOutputOptions;
import androidx.camera.video.Recording;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/** MainActivityX's jobs on the Robolectric device, whose camera opens but delivers no frames. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityXTest {
    private ActivityController<MainActivityX> controller;
    private MainActivityX activity;

    @Before
    public void launch() throws InterruptedException {
        // Cameras are registered before the activity is built, so the provider sees a back and a
        // front lens when it initialises.
        TestCameras.addBackAndFront();
        controller = Robolectric.buildActivity(MainActivityX.class).setup();
        // Drains tasks posted during setup before polling begins.
        ShadowLooper.idleMainLooper();
        activity = controller.get();
        // The camera provider initialises on a background thread before the bind runs.
        await(() -> activity.imageCapture != null && activity.videoCapture != null);
    }

    @Test
    public void backCameraIsBoundUntilTheActivityIsDestroyed() throws Exception {
        ProcessCameraProvider provider = ProcessCameraProvider.getInstance(activity).get();
        assertTrue(provider.isBound(activity.imageCapture) && provider.isBound(activity.videoCapture));
        // The bound camera must be the back lens, even though a front camera is also registered.
        assertEquals(CameraSelector.LENS_FACING_BACK, activity.imageCapture.getCamera().getCameraInfo().getLensFacing());
        // Waits for the OPEN state, so the teardown below releases a camera that actually opened.
        await(() -> activity.imageCapture.getCamera().getCameraInfo().getCameraState().getValue().getType() == CameraState.Type.OPEN);
        // Runs pause, stop and destroy in that order; the use cases must be unbound by the time
        // destroy returns.
        controller.pause().stop().destroy();
        assertFalse(provider.isBound(activity.imageCapture));
    }

    @Test
    public void captureAsksForAJpegInPicturesDualK() throws Exception {
        activity.findViewById(R.id.capture_button).performClick();
        // getTakePictureManager is not public, so reflection with setAccessible is used to reach
        // the manager that holds the pending request.
        Method manager = ImageCapture.class.getDeclaredMethod("getTakePictureManager");
        manager.setAccessible(true);
        TakePictureManager pictures = (TakePictureManager) manager.invoke(activity.imageCapture);
        // The click hands the request off asynchronously, so the test polls hasCapturingRequest
        // before reading a request that could otherwise still be missing.
        await(pictures::hasCapturingRequest);
        ImageCapture.OutputFileOptions options = pictures.getCapturingRequest().getTakePictureRequest().getOutputFileOptions();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, options.getSaveCollection());
        ContentValues values = options.getContentValues();
        assertEquals("Pictures/DualK", values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("image/jpeg", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        // The name must be four digits, five dash-separated two-digit groups and a three-digit
        // part, then .jpg.
        assertTrue(values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).matches("\\d{4}(-\\d\\d){5}-\\d{3}\\.jpg"));
    }

    @Test
    public void captureWithoutACameraToastsTheError() throws Exception {
        // Unbinding everything leaves imageCapture without a camera, so the capture fails and the
        // activity reports the failure as a toast.
        ProcessCameraProvider.getInstance(activity).get().unbindAll();
        activity.findViewById(R.id.capture_button).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Capture failed: "));
    }

    @Test
    public void recordStartsIntoMoviesDualKAndStopsOnTheSecondTap() throws Exception {
        TextView record = activity.findViewById(R.id.record_button);
        record.performClick();
        // The first tap must start the recording and set activity.recording before returning,
        // because the reflection below reads that field straight away.
        assertEquals("Stop Recording", record.getText().toString());
        // Recording does not expose its output options publicly, so reflection reads them to check
        // the MediaStore target.
        Method outputOptions = Recording.class.getDeclaredMethod("getOutputOptions");
        outputOptions.setAccessible(true);
        MediaStoreOutputOptions options = (MediaStoreOutputOptions) outputOptions.invoke(activity.recording);
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, options.getCollectionUri());
        assertEquals("Movies/DualK", options.getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("video/mp4", options.getContentValues().getAsString(MediaStore.MediaColumns.MIME_TYPE));
        // Keeps the first Recording, because the second tap must close that object whatever the
        // field holds afterwards.
        Recording started = activity.recording;
        record.performClick();
        assertEquals("Start Recording", record.getText().toString());
        assertTrue(started.isClosed());
        // No frame reaches the recorder here, so it finalizes with an error, which is shown.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Recording failed: "));
    }

    @Test
    public void galleryButtonsOpenTheChooserForImagesAndVideos() {
        activity.findViewById(R.id.btn_open_image_gallery).performClick();
        // getNextStartedActivity removes the intent it returns, so each intent is read right after
        // its own click to keep the image and video choosers apart.
        Intent images = shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.btn_open_video_gallery).performClick();
        Intent videos = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, images.getAction());
        // Each chooser wraps the real GET_CONTENT intent in EXTRA_INTENT, which is where the MIME
        // filter is set.
        Intent imagePick = images.getParcelableExtra(Intent.EXTRA_INTENT);
        Intent videoPick = videos.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, imagePick.getAction());
        assertEquals("image/*", imagePick.getType());
        assertEquals(Intent.ACTION_GET_CONTENT, videoPick.getAction());
        assertEquals("video/*", videoPick.getType());
    }

    @Test
    public void settingsButtonOpensTheSettingsScreen() {
        activity.findViewById(R.id.btn_settings).performClick();
        // Only the target class name is compared; the intent's extras are not checked.
        assertEquals(SettingsActivityX.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
