/*
 * Robolectric tests for recording and capture. Both install a test MediaStore provider before
 * launching, so the rows the fragment inserts can be read back. Record is a toggle. The first
 * click starts the media recorder and inserts a pending MP4 row, and the second click stops it and
 * sets IS_PENDING to 0. Capture only arms the renderer, and the next drawn frame is what gets
 * saved as a JPEG.
 */
package com.selvitro.dualcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.provider.MediaStore;
import android.view.Surface;

import com.selvitro.dualcamera.CameraFilter.CameraFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.util.List;

/** Record writes the filtered preview to an MP4 in Movies/DualK; Capture saves a frame in Pictures/DualK. */
@RunWith(RobolectricTestRunner.class)
public class ShaderCameraRecordTest {

    @Test
    public void recordWritesAPendingMp4AndStopPublishesIt() throws Exception {
        // The provider is installed before launch so that every insert the fragment makes lands in
        // it.
        GlCameraTestHost.MediaStoreProvider media = GlCameraTestHost.MediaStoreProvider.install();
        CameraFragment fragment = ShaderCameraTestHost.launch();
        ShaderCameraTestHost.drawFrame(fragment);
        // MediaCodec's persistent surface comes from native code, which Robolectric leaves out.
        Constructor<?> persistent = Class.forName("android.media.MediaCodec$PersistentSurface").getDeclaredConstructor();
        // The constructor is not public, so reflection is needed to create the surface.
        persistent.setAccessible(true);
        // The surface is put in place before the first Record click, so the recorder has an input
        // surface when recording starts.
        fragment.mRecordableSurfaceView.mSurface = (Surface) persistent.newInstance();

        fragment.btnRecordCamera.performClick();
        assertTrue(fragment.mIsRecordingFilters);
        assertEquals("Stop", fragment.btnRecordCamera.getText().toString());
        assertNotNull(fragment.mRecordableSurfaceView.mediaRecorder);
        List<ContentValues> rows = media.rowsUnder(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        // Exactly one row proves that starting a recording inserts one video entry.
        assertEquals(1, rows.size());
        assertEquals("video/mp4", rows.get(0).getAsString(MediaStore.Video.Media.MIME_TYPE));
        assertEquals("Movies/DualK", rows.get(0).getAsString(MediaStore.Video.Media.RELATIVE_PATH));
        // IS_PENDING = 1 marks the file as still being written, so MediaStore keeps it hidden from
        // other apps until the flag is cleared.
        assertEquals(1, (int) rows.get(0).getAsInteger(MediaStore.Video.Media.IS_PENDING));

        fragment.btnRecordCamera.performClick();
        assertFalse(fragment.mIsRecordingFilters);
        assertEquals("Record", fragment.btnRecordCamera.getText().toString());
        // The same row object is read again after stopping, so the provider updates the stored
        // values in place.
        assertEquals(0, (int) rows.get(0).getAsInteger(MediaStore.Video.Media.IS_PENDING));
    }

    @Test
    public void captureSavesTheNextFrameAsAJpegInPictures() {
        GlCameraTestHost.MediaStoreProvider media = GlCameraTestHost.MediaStoreProvider.install();
        CameraFragment fragment = ShaderCameraTestHost.launch();
        ShaderCameraTestHost.drawFrame(fragment);

        fragment.rootView.findViewById(R.id.btnCaptureCamera).performClick();
        // The click alone saves nothing. The renderer waits for a frame, and the next onDrawFrame
        // writes the image and clears the flag.
        assertTrue(fragment.mVideoRenderer.waitingForFrame);
        ShaderCameraTestHost.drawFrame(fragment);
        assertFalse(fragment.mVideoRenderer.waitingForFrame);
        List<ContentValues> rows = media.rowsUnder(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        assertEquals(1, rows.size());
        assertEquals("image/jpeg", rows.get(0).getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertEquals("Pictures/DualK", rows.get(0).getAsString(MediaStore.Images.Media.RELATIVE_PATH));
    }
}
