/*
 * Robolectric tests of the GL camera fragment launched through GlCameraTestHost. They cover the
 * camera switch, a snapshot and a recording. A camera switch has to update the preference, the
 * camera manager and the renderer's selfie flag together. A snapshot click only arms the renderer,
 * and the picture is written when the next frame is drawn. Recording runs against pass-through
 * encoders and a fake microphone. It inserts a pending video row on start and publishes it on
 * stop, with ServiceState at 30 while recording and 150 after stopping.
 */
package com.selvitro.dualcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.provider.MediaStore;

import androidx.preference.PreferenceManager;

import com.selvitro.dualcamera.surface.CameraFBORender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Switching camera, snapshots to Pictures/DualK and MP4 recording with sound to Movies/DualK. */
@RunWith(RobolectricTestRunner.class)
public class GlCameraCaptureTest {

    @Test
    public void switchCameraOpensTheOtherFacingAndTurnsThePreview() {
        TestCameraOpenGLFragment fragment = GlCameraTestHost.launch();
        // The renderer is captured before the clicks, so the same instance's flags are checked
        // afterwards.
        CameraFBORender renderer = fragment.cameraSurfaceView.fboRender;
        assertFalse(fragment.IsSelfieCamera);
        fragment.rootView.findViewById(R.id.switch_camera).performClick();
        // The new camera id "1" goes to the preference, to the manager's current id and to
        // CamFromRef alike.
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(fragment.mContext).getString("listprefCamera", ""));
        assertEquals("1", fragment.cameraSurfaceView.cameraManager.strCamID);
        assertEquals("1", fragment.cameraSurfaceView.CamFromRef);
        assertTrue(fragment.IsSelfieCamera);
        assertTrue(renderer.cameraRender.isSelfie);
        // The flag is set so the next draw rebuilds the preview transform for the mirrored camera.
        assertTrue(renderer.cameraRender.matrixRestartNeeded.get());

        // A second click goes back to camera "0" and clears the selfie flags.
        fragment.rootView.findViewById(R.id.switch_camera).performClick();
        assertEquals("0", fragment.cameraSurfaceView.cameraManager.strCamID);
        assertFalse(fragment.IsSelfieCamera);
        assertFalse(renderer.cameraRender.isSelfie);
    }

    @Test
    public void snapshotSavesTheNextFrameToPicturesDualK() {
        // The store is installed before the fragment starts, so the snapshot's insert lands in it.
        GlCameraTestHost.MediaStoreProvider store = GlCameraTestHost.MediaStoreProvider.install();
        TestCameraOpenGLFragment fragment = GlCameraTestHost.launch();
        fragment.rootView.findViewById(R.id.btnSnapshotSnapshot).performClick();
        // The click only arms the renderer. Nothing is saved until drawFrame renders a frame.
        assertTrue(fragment.cameraSurfaceView.fboRender.cameraRender.waitingForFrame.get());
        GlCameraTestHost.drawFrame(fragment);
        // The save finishes on the main looper, so it runs before the rows are read.
        ShadowLooper.idleMainLooper();

        List<ContentValues> pictures = store.rowsUnder(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL));
        assertEquals(1, pictures.size());
        assertEquals("Pictures/DualK", pictures.get(0).getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("image/jpeg", pictures.get(0).getAsString(MediaStore.MediaColumns.MIME_TYPE));
        // The picture row is the only row in the store, so its first key leads to the file
        // written, which must not be empty.
        assertTrue(store.file(store.rows.keySet().iterator().next()).length() > 0);
        // The toast shows the display name of the saved picture.
        assertEquals(pictures.get(0).getAsString(MediaStore.MediaColumns.DISPLAY_NAME), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordWritesAnMp4WithSoundAndPublishesItWhenStopped() throws Exception {
        GlCameraTestHost.MediaStoreProvider store = GlCameraTestHost.MediaStoreProvider.install();
        // Pass-through encoders and a microphone that hears a constant tone.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> out.put(in)));
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, (in, out) -> out.put(in)));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // Every read fills the whole requested range with the byte 7 and reports it full,
                // so the audio path never sees a short read.
                java.util.Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 7);
                return sizeInBytes;
            }
        });
        TestCameraOpenGLFragment fragment = GlCameraTestHost.launch();
        fragment.btnRecordCamera.performClick();
        assertEquals(30, fragment.ServiceState);
        assertEquals("Stop", fragment.btnRecordCamera.getText().toString());
        assertTrue(fragment.audioCapture.isStartRecord);
        // The fragment's encode manager is wired in as the audio capture's listener, so sound goes
        // to the muxer.
        assertSame(fragment.mediaEncodeManager, fragment.audioCapture.captureListener);
        List<ContentValues> videos = store.rowsUnder(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY));
        assertEquals(1, videos.size());
        assertEquals("Movies/DualK", videos.get(0).getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        // IS_PENDING is 1 while recording, which keeps the video hidden from other apps until it
        // is finished.
        assertEquals(1, (int) videos.get(0).getAsInteger(MediaStore.MediaColumns.IS_PENDING));

        // Encoding runs on other threads, so the test waits at most 100 × 50 ms = 5 s for a first
        // written sample before it stops.
        for (int i = 0; i < 100 && fragment.mediaEncodeManager.writtenSamples == 0; i++) {
            Thread.sleep(50);
        }
        fragment.btnRecordCamera.performClick();
        assertEquals(150, fragment.ServiceState);
        assertEquals("Record", fragment.btnRecordCamera.getText().toString());
        // Stopping publishes the video by setting IS_PENDING back to 0.
        assertEquals(0, (int) videos.get(0).getAsInteger(MediaStore.MediaColumns.IS_PENDING));
        assertTrue("sound reached the file", fragment.mediaEncodeManager.writtenSamples > 0);
        assertTrue(store.file(store.rows.keySet().iterator().next()).length() > 0);
    }

    @Test
    public void leavingTheScreenWhileRecordingStopsAndResetsTheRecordButton() {
        TestCameraOpenGLFragment fragment = GlCameraTestHost.launch();
        fragment.btnRecordCamera.performClick();
        assertEquals(30, fragment.ServiceState);
        // Pausing the fragment mid-recording stops the recording and resets the button the same
        // way a second tap does.
        fragment.onPause();
        assertEquals(150, fragment.ServiceState);
        assertEquals("Record", fragment.btnRecordCamera.getText().toString());
    }
}
