package com.selvitro.dualcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.imagecapture.TakePictureManager;
import androidx.camera.video.MediaStoreOutputOptions;
import androidx.camera.video.Recording;
import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

/** TestCameraXFragment's jobs, hosted by MainActivity on a device whose cameras open but deliver no frames. */
@RunWith(RobolectricTestRunner.class)
public class TestCameraXFragmentTest {
    private TestCameraXFragment fragment;

    @Before
    public void launch() throws Exception {
        fragment = launchFragment();
    }

    static TestCameraXFragment launchFragment() throws Exception {
        TestCameras.addBackAndFront();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_FRAGMENT, TestCameraXFragment.class.getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TestCameraXFragment fragment = (TestCameraXFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        await(() -> fragment.camera != null);
        return fragment;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void recordFirstCollectsFramesThenRecordsTheSecondIntoMoviesDualK() throws Exception {
        fragment.MaxBufferSize = 3;
        fragment.btnCamera.performClick();
        assertEquals("Recording", fragment.btnCamera.getText().toString());
        assertFalse(fragment.btnCamera.isEnabled());
        Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 3; i++) fragment.collectFrame(frame);
        ShadowLooper.idleMainLooper();
        assertEquals("Record\nSecond", fragment.btnCamera.getText().toString());
        assertTrue(fragment.btnCamera.isEnabled());
        assertEquals(View.VISIBLE, fragment.recyclerView.getVisibility());
        assertSame(fragment.adapter, fragment.recyclerView.getAdapter());

        fragment.btnCamera.performClick();
        assertEquals("Stop", fragment.btnCamera.getText().toString());
        Method outputOptions = Recording.class.getDeclaredMethod("getOutputOptions");
        outputOptions.setAccessible(true);
        MediaStoreOutputOptions options = (MediaStoreOutputOptions) outputOptions.invoke(fragment.recording);
        assertEquals("Movies/DualK", options.getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        // The first recording plays back over the second.
        fragment.collectFrame(frame);
        assertSame(frame, fragment.overlay2.getMap());

        Recording second = fragment.recording;
        fragment.btnCamera.performClick();
        assertEquals("Record", fragment.btnCamera.getText().toString());
        assertTrue(second.isClosed());
        assertNull(fragment.recording);
    }
}
