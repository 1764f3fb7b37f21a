/*
 * Takes a photo on CameraXActivity and checks where CameraX is told to save it and how the capture
 * lock is held and released. CameraX's private TakePictureManager is reached by reflection to read
 * the output options of the request in progress. await polls with short sleeps and idles between
 * the steps.
 */
package com.selvitro.dualcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.os.SystemClock;
import android.provider.MediaStore;

import androidx.camera.core.ImageCapture;
import androidx.camera.core.imagecapture.TakePictureManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

/** Photo capture (click id 6) on the main screen: one capture at a time, into Pictures/DualK. */
@RunWith(RobolectricTestRunner.class)
public class CameraXPhotoTest {

    private static void await(CameraXActivity activity, BooleanSupplier done) {
        // At most 200 rounds of a 50 ms sleep and an activity idle, about ten seconds, before the
        // final assertion fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            SystemClock.sleep(50);
            CameraXActivityTest.idle(activity);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void photoGoesToPicturesDualKAndTheCallbackReleasesTheLock() throws Exception {
        CameraXActivity activity = CameraXActivityTest.start();
        // The capture use case must be bound to a camera before the button is pressed.
        await(activity, () -> activity.imageCapture != null && activity.imageCapture.getCamera() != null);
        activity.findViewById(R.id.btn_capture).performClick();
        assertTrue("a capture holds the lock until its callback", activity.captureLock.get());

        // getTakePictureManager is not public, so setAccessible opens it for the call.
        Method manager = ImageCapture.class.getDeclaredMethod("getTakePictureManager");
        manager.setAccessible(true);
        TakePictureManager pictures = (TakePictureManager) manager.invoke(activity.imageCapture);
        await(activity, pictures::hasCapturingRequest);
        ImageCapture.OutputFileOptions options = pictures.getCapturingRequest().getTakePictureRequest().getOutputFileOptions();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, options.getSaveCollection());
        ContentValues values = options.getContentValues();
        assertEquals("Pictures/DualK", values.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        assertEquals("image/jpeg", values.getAsString(MediaStore.Images.Media.MIME_TYPE));

        // The test camera delivers no image, so the capture ends in onError, which frees the lock.
        activity.cameraProvider.unbindAll();
        // Polls because the error callback that frees the lock arrives only after more idling.
        await(activity, () -> !activity.captureLock.get());
        assertFalse(activity.captureLock.get());
    }
}
