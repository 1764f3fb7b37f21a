/*
 * Robolectric tests for the dual filters, which show a second camera's frames over the filtered
 * preview. Each test uses launchExtended to start the camera fragment, draw one frame and tap the
 * row that unlocks the extended filter entries. It then taps a dual entry by row index and checks
 * fields on the fragment, its renderer or its VideoFragment. Rows are looked up by index, so these
 * tests depend on the order of entries in the extended list.
 */
package com.selvitro.dualcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.ImageFormat;
import android.media.ImageReader;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.selvitro.dualcamera.CameraFilter.CameraFragment;
import com.selvitro.dualcamera.ML.PolyRecordingGraphic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dual filters show a second camera's frames over the filtered preview. */
@RunWith(RobolectricTestRunner.class)
public class ShaderCameraDualTest {

    /**
     * Row 11 of the base list is Allow Extended. Tapping it appends the dual entries, so
     * afterwards row 11 is Dual, 12 Dual Magic, 13 Dual Magic2 and 14 Dual Wide.
     */
    private static CameraFragment launchExtended() {
        CameraFragment fragment = ShaderCameraTestHost.launch();
        ShaderCameraTestHost.drawFrame(fragment);
        GlCameraTestHost.tapRow(fragment.recyclerView, 11); // Allow Extended
        return fragment;
    }

    @Test
    public void dualOpensTheOtherCameraIntoAJpegReaderAndClearStopsIt() {
        CameraFragment fragment = launchExtended();
        // The same index as in launchExtended now hits a different entry, because the list has
        // grown.
        GlCameraTestHost.tapRow(fragment.recyclerView, 11); // Dual
        // Drawing a frame also idles the rear handler thread, so the work the tap posts there to
        // open the second camera has run before the asserts.
        ShaderCameraTestHost.drawFrame(fragment);
        assertEquals(8, fragment.mVideoRenderer.selectedFilter);
        assertEquals(1, fragment.camRearFilter); // the front camera, opposite to the preview's
        assertNotNull(fragment.mCameraRearDevice2);
        assertEquals(ImageFormat.JPEG, fragment.mImageMotionRearReader.getImageFormat());
        // A successful tryAcquire shows that opening the camera released its open/close lock.
        // Releasing it again leaves the lock as it was, so a later close does not wait on it.
        assertTrue(fragment.mCameraRearOpenCloseLock.tryAcquire());
        fragment.mCameraRearOpenCloseLock.release();

        // A pause closes the second camera and its reader; the resume opens them again.
        ImageReader reader = fragment.mImageMotionRearReader;
        FragmentManager host = fragment.getParentFragmentManager();
        // Capping the lifecycle at STARTED runs onPause without stopping the fragment. Raising it
        // back to RESUMED runs onResume.
        host.beginTransaction().setMaxLifecycle(fragment, Lifecycle.State.STARTED).commitNow();
        assertNull(fragment.mCameraRearDevice2);
        assertNull(fragment.mImageMotionRearReader);
        host.beginTransaction().setMaxLifecycle(fragment, Lifecycle.State.RESUMED).commitNow();
        // The reopen happens on the rear handler thread, so that looper must run before the device
        // field is set again.
        ShaderCameraTestHost.idle(fragment);
        assertNotNull(fragment.mCameraRearDevice2);
        assertNotSame(reader, fragment.mImageMotionRearReader);

        // Clear is row 0. Besides resetting the renderer's filter to 0, it closes the second
        // camera and drops its handler thread.
        GlCameraTestHost.tapRow(fragment.recyclerView, 0); // Clear
        assertNull(fragment.mCameraRearDevice2);
        assertNull(fragment.mBackgroundRearHandlerThread);
        assertEquals(0, fragment.mVideoRenderer.selectedFilter);
    }

    @Test
    public void dualMagicTwoDrawsTheMotionPathAndCutsItsMask() {
        CameraFragment fragment = launchExtended();
        // Dual Magic2 stores type 19 and a recorded point path in preferences. It also places one
        // six-point path graphic on the overlay.
        GlCameraTestHost.tapRow(fragment.recyclerView, 13); // Dual Magic2
        assertEquals(19, fragment.mSharedPreferences.getInt("selectedFilterType", -1));
        assertTrue(fragment.mSharedPreferences.contains("strListMyPointsRecording"));
        assertEquals(1, fragment.mGraphicOverlay.graphics.size());
        PolyRecordingGraphic path = fragment.mGraphicOverlay.graphics.get(0);
        assertEquals(6, path.points.length);
        assertEquals(480, fragment.mGraphicOverlay.previewWidth);

        // The mask is built from the drawn path. The asserts pin its size at 400 by 400 and its
        // left edge at x = 100.
        CameraFragment.buildInvertedMaskFromPath(fragment);
        assertEquals(400, fragment.invertedMaskFromPath.getWidth());
        assertEquals(400, fragment.invertedMaskFromPath.getHeight());
        assertEquals(100, fragment.invertedMinX);

        // Switching to plain Dual Magic removes the path graphic from the overlay.
        GlCameraTestHost.tapRow(fragment.recyclerView, 12); // Dual Magic
        assertEquals(0, fragment.mGraphicOverlay.graphics.size());
    }

    @Test
    public void dualWideAddsAJpegStreamToThePreviewAndClosingDoesNotBlock() {
        CameraFragment fragment = launchExtended();
        // Dual Wide runs through the VideoFragment's own camera and JPEG reader, not the
        // fragment's rear camera fields used by Dual.
        GlCameraTestHost.tapRow(fragment.recyclerView, 14); // Dual Wide
        ShaderCameraTestHost.drawFrame(fragment);
        assertEquals(11, fragment.mVideoFragment.mSelectedFilter);
        assertTrue(fragment.mVideoFragment.mCameraIsOpen);
        assertEquals(ImageFormat.JPEG, fragment.mVideoFragment.mImageMotionRearReader.getImageFormat());
        assertTrue(fragment.mVideoFragment.mOnGetRearPreviewFilterListener instanceof FrameImageListener);

        GlCameraTestHost.tapRow(fragment.recyclerView, 0); // Clear closes the camera
        assertNull(fragment.mVideoFragment.mCameraDevice);
        // tryAcquire succeeding after Clear means the close released the lock, which is what "does
        // not block" in the test name refers to.
        assertTrue(fragment.mVideoFragment.mCameraOpenCloseLock.tryAcquire());
    }
}
