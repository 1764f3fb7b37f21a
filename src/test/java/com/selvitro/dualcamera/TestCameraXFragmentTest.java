/*
 * Robolectric tests of TestCameraXFragment hosted in MainActivity on a device whose cameras open
 * but deliver no frames. Each test launches the fragment through launchFragment, which waits for
 * CameraX to bind a camera. The recording flow has two stages, and frames are supplied by hand
 * through collectFrame. The first recording collects MaxBufferSize frames, after which the button
 * offers a second recording and the filter list appears. Other tests check the photo request,
 * switching between cameras, the menu and sub-shader list, segmentation into the colors array,
 * zoom, and the second camera stream opened from the filter list. Where a library field is
 * private, reflection is used to read it.
 */
package com.selvitro.dualcamera;

import static com.selvitro.dualcamera.TestCameras.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/** TestCameraXFragment's jobs, hosted by MainActivity on a device whose cameras open but deliver no frames. */
@RunWith(RobolectricTestRunner.class)
public class TestCameraXFragmentTest {
    private TestCameraXFragment fragment;

    @Before
    public void launch() throws Exception {
        fragment = launchFragment();
    }

    /**
     * The rear-effects test calls this too. CameraX binds asynchronously and posts to the main
     * looper, so this waits until the camera field is set.
     */
    static TestCameraXFragment launchFragment() throws Exception {
        TestCameraXFragment fragment = TestCameras.launchMode(TestCameraXFragment.class);
        await(() -> fragment.camera != null);
        return fragment;
    }

    @Test
    public void recordFirstCollectsFramesThenRecordsTheSecondIntoMoviesDualK() throws Exception {
        // A buffer of 3 means three collected frames end the first recording. The asserts that
        // follow show the button is disabled while frames are being collected.
        fragment.MaxBufferSize = 3;
        fragment.btnCamera.performClick();
        assertEquals("Recording", fragment.btnCamera.getText().toString());
        assertFalse(fragment.btnCamera.isEnabled());
        Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 3; i++) fragment.collectFrame(frame);
        // The switch to the second stage is posted to the main looper. Running it updates the
        // button text, re-enables the button and shows the filter list.
        ShadowLooper.idleMainLooper();
        assertEquals("Record\nSecond", fragment.btnCamera.getText().toString());
        assertTrue(fragment.btnCamera.isEnabled());
        assertEquals(View.VISIBLE, fragment.recyclerView.getVisibility());
        assertSame(fragment.adapter, fragment.recyclerView.getAdapter());

        fragment.btnCamera.performClick();
        assertEquals("Stop", fragment.btnCamera.getText().toString());
        // Recording keeps its output options private, so reflection is used to check the
        // MediaStore folder.
        Method outputOptions = Recording.class.getDeclaredMethod("getOutputOptions");
        outputOptions.setAccessible(true);
        MediaStoreOutputOptions options = (MediaStoreOutputOptions) outputOptions.invoke(fragment.recording);
        assertEquals("Movies/DualK", options.getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        // The first recording plays back over the second.
        fragment.collectFrame(frame);
        assertSame(frame, fragment.overlay2.getMap());

        // A reference is kept because stopping sets fragment.recording to null.
        Recording second = fragment.recording;
        fragment.btnCamera.performClick();
        assertEquals("Record", fragment.btnCamera.getText().toString());
        assertTrue(second.isClosed());
        assertNull(fragment.recording);
    }

    /** The first recording, fed frames by hand: the device's cameras give none. */
    private void recordFirst() {
        // This is a shorter first stage: a buffer of 2 filled by two frames, then the posted
        // switch is run. Tests call it to get the filter list on screen.
        fragment.MaxBufferSize = 2;
        fragment.btnCamera.performClick();
        Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        fragment.collectFrame(frame);
        fragment.collectFrame(frame);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void liveFilterStartsTheFirstRecordingOnceAndHidesItsButton() {
        // Live filter starts the first recording directly and hides its own button. Later frames
        // are added to bmpCollection, one frame per call.
        fragment.btnPlaybackCamera.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, fragment.btnPlaybackCamera.getVisibility());
        assertTrue(fragment.isAntiDualStarted);
        assertEquals("Recording first video", ShadowToast.getTextOfLatestToast());
        fragment.collectFrame(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        assertEquals(1, fragment.bmpCollection.size());
    }

    @Test
    public void photoAsksForAJpegInPicturesDualK() throws Exception {
        fragment.rootView.findViewById(R.id.camerax_photo).performClick();
        // The capture request is queued asynchronously inside ImageCapture's private picture
        // manager. It is read by reflection once await sees it.
        Method manager = ImageCapture.class.getDeclaredMethod("getTakePictureManager");
        manager.setAccessible(true);
        TakePictureManager pictures = (TakePictureManager) manager.invoke(fragment.imageCapture);
        await(pictures::hasCapturingRequest);
        ImageCapture.OutputFileOptions options = pictures.getCapturingRequest().getTakePictureRequest().getOutputFileOptions();
        // The request targets the shared images collection, with its folder and type given in the
        // content values.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, options.getSaveCollection());
        ContentValues values = options.getContentValues();
        assertEquals("Pictures/DualK", values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("image/jpeg", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
    }

    @Test
    public void swapRebindsToTheFrontCameraAndBack() throws Exception {
        // The back camera is bound first. Each swap click rebinds asynchronously, hence the
        // awaits, and two clicks return to the back camera.
        assertEquals(CameraSelector.LENS_FACING_BACK, fragment.imageCapture.getCamera().getCameraInfo().getLensFacing());
        fragment.rootView.findViewById(R.id.camerax_swap).performClick();
        await(() -> fragment.imageCapture.getCamera() != null
                && fragment.imageCapture.getCamera().getCameraInfo().getLensFacing() == CameraSelector.LENS_FACING_FRONT);
        fragment.rootView.findViewById(R.id.camerax_swap).performClick();
        await(() -> fragment.imageCapture.getCamera() != null
                && fragment.imageCapture.getCamera().getCameraInfo().getLensFacing() == CameraSelector.LENS_FACING_BACK);
    }

    @Test
    public void menuShowsTheSubShaderListUnlessTheFilterListShows() {
        View menu = fragment.rootView.findViewById(R.id.camerax_menu);
        // Before any recording the menu shows the sub-shader list. Once recordFirst has shown the
        // filter list, the same click leaves the sub-shader list hidden.
        menu.performClick();
        assertEquals(View.VISIBLE, fragment.recyclerView2.getVisibility());
        recordFirst();
        menu.performClick();
        assertEquals(View.INVISIBLE, fragment.recyclerView2.getVisibility());
    }

    @Test
    public void filterListStoresThePickAndStartsOrStopsTheRearCamera() {
        recordFirst();
        // Row 1 stores 1 in shaderCameraX, creates the rear reader and hides the sub-shader list.
        // Row 0 saves 0 under "selectedFilterCameraX" and drops the reader.
        GlCameraTestHost.tapRow(fragment.recyclerView, 1);
        assertEquals(1, fragment.shaderCameraX);
        assertNotNull(fragment.mImageReaderRear);
        assertEquals(View.GONE, fragment.recyclerView2.getVisibility());
        GlCameraTestHost.tapRow(fragment.recyclerView, 0);
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(fragment.mContext).getInt("selectedFilterCameraX", -1));
        assertEquals(0, fragment.shaderCameraX);
        assertNull(fragment.mImageReaderRear);
    }

    @Test
    public void subShaderListPicksTheEffectAndMovesTheOverlayFor12And13() throws Exception {
        // The menu is opened first so the sub-shader list has rows to tap.
        fragment.rootView.findViewById(R.id.camerax_menu).performClick();
        // Row 12 is stored as both subShader and SubShaderPosition and flags a mask refresh. The
        // overlay's private location moves to x = 0.85, and to 0.9 for row 13.
        GlCameraTestHost.tapRow(fragment.recyclerView2, 12);
        assertEquals(12, fragment.subShader);
        assertEquals(12, PreferenceManager.getDefaultSharedPreferences(fragment.mContext).getInt("SubShaderPosition", -1));
        assertTrue(fragment.invertedMaskFromPathRefreshNeeded);
        java.lang.reflect.Field location = OverlayView.class.getDeclaredField("location");
        location.setAccessible(true);
        assertEquals(0.85f, ((android.graphics.PointF) location.get(fragment.overlay2)).x, 1e-6);
        GlCameraTestHost.tapRow(fragment.recyclerView2, 13);
        assertEquals(0.9f, ((android.graphics.PointF) location.get(fragment.overlay2)).x, 1e-6);
    }

    @Test
    public void segmentationTurnsTheMaskIntoColorsAndFreesTheNextFrame() throws Exception {
        // the person, 110x110 pixels, is more than the 10,000 pixels a mask needs
        Bitmap frame = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        // The white square covers x and y from 5 to 114, which is 110 by 110 = 12,100 pixels,
        // inside a black border 5 pixels wide.
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 120; x++) frame.setPixel(x, y, x >= 5 && x < 115 && y >= 5 && y < 115 ? 0xFFFFFFFF : 0xFF000000);
        }
        // Detection clears mProcessing when it finishes, so the flag is set first, and await waits
        // for it to drop.
        fragment.mProcessing.set(true);
        fragment.runKaraokeContourDetection(com.google.mlkit.vision.common.InputImage.fromBitmap(frame, 0));
        await(() -> !fragment.mProcessing.get());
        assertEquals(120, fragment.maskWidth);
        // Pixel 0 is in the black border and comes out opaque white. Index 60 * 120 + 60 = 7260 is
        // the square's centre, whose alpha is TRANSPARENT_LEVEL.
        assertEquals(0xFFFFFFFF, fragment.colors[0]);
        assertEquals(EffectDrawing.TRANSPARENT_LEVEL, fragment.colors[60 * 120 + 60] >>> 24);
    }

    @Test
    public void zoomSliderSetsTheLinearZoom() throws Exception {
        com.google.android.material.slider.Slider slider = fragment.rootView.findViewById(R.id.camerax_zoom);
        // A slider value of 50 is expected to become linear zoom 0.5. The zoom state updates
        // asynchronously, hence the await.
        slider.setValue(50f);
        await(() -> fragment.camera.getCameraInfo().getZoomState().getValue().getLinearZoom() == 0.5f);
    }

    @Test
    public void dualOpensTheOtherCameraIntoARepeatingRearStream() throws Exception {
        // The filter list is brought up first. Row 1 then opens camera "1", which is the front
        // camera registered by TestCameras, with auto exposure on, and the lock is free once the
        // session exists.
        recordFirst();
        GlCameraTestHost.tapRow(fragment.recyclerView, 1);
        await(() -> fragment.mPreviewRearSession != null);
        assertEquals("1", fragment.mCameraRearDevice2.getId());
        assertEquals(android.hardware.camera2.CaptureRequest.CONTROL_AE_MODE_ON,
                (int) fragment.mCaptureRearRequestBuilder.get(android.hardware.camera2.CaptureRequest.CONTROL_AE_MODE));
        assertTrue(fragment.mCameraRearOpenCloseLock.tryAcquire());
        fragment.mCameraRearOpenCloseLock.release();
    }
}
