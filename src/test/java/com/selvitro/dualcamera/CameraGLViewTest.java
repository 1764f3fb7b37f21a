package com.selvitro.dualcamera;

import static com.selvitro.dualcamera.TestCameras.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.google.mlkit.vision.common.InputImage;
import com.selvitro.dualcamera.hwtest.ChunkedHWRecorder;
import com.selvitro.dualcamera.testaudiovideosample.CameraGLView;
import com.selvitro.dualcamera.testaudiovideosample.CameraGLView$CameraThread;
import com.selvitro.dualcamera.testaudiovideosample.CameraGLViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;

/** The dual GL camera recorder hosted in MainActivity: preview, dual switch, detection, recording. */
@RunWith(RobolectricTestRunner.class)
public class CameraGLViewTest {

    /** Hosts the view and runs the GL thread's surface work here: GLES is a shadow under Robolectric. */
    static CameraGLView launch() {
        CameraGLView view = TestCameras.launchMode(CameraGLViewFragment.class).cameraGLView;
        view.mRenderer.onSurfaceCreated(null, null);
        view.mRenderer.onSurfaceChanged(null, 480, 640);
        return view;
    }

    static CameraGLView$CameraThread thread(CameraGLView view) {
        return view.mCameraHandler.thread;
    }

    @Test
    public void previewOpensTheMainCameraAndTheDualSwitchOpensAndClosesTheOther() throws Exception {
        CameraGLView view = launch();
        assertTrue(view.mHasSurface);
        assertNotNull(view.mRenderer.bmp);
        CameraGLView$CameraThread thread = thread(view);
        await(() -> thread.mPreviewSession != null);
        assertEquals("0", thread.mCameraDevice2.getId());
        await(() -> view.getVideoWidth() > 0);

        view.setShader(0.5f, 4);
        await(() -> view.mRenderer.newShader == 4 && view.mRenderer.newOffsetR == 0.5f);
        // Robolectric's camera has no session by output configurations: the other camera opens.
        await(() -> thread.mCameraRearDevice2 != null);
        assertEquals("1", thread.mCameraRearDevice2.getId());
        assertNotNull(thread.mImageMotionRearReader);

        view.setShader(0.5f, 0);
        await(() -> thread.mCameraRearDevice2 == null && view.mRenderer.newShader == 0);
        assertNull(thread.mImageMotionRearReader);
        assertNotNull(thread.mCameraDevice2);
    }

    @Test
    public void pauseClosesTheCameraAndResumeOpensItAgain() throws Exception {
        CameraGLView view = launch();
        CameraGLView$CameraThread first = thread(view);
        await(() -> first.mPreviewSession != null);
        view.onPause();
        await(() -> view.mCameraHandler == null && !first.mIsRunning);
        assertNull(first.mCameraDevice2);

        view.onResume();
        CameraGLView$CameraThread second = thread(view);
        await(() -> second.mPreviewSession != null);
    }

    @Test
    public void detectionOnAFrameBuildsTheSelfieMaskAndFreesTheNextFrame() throws Exception {
        CameraGLView view = launch();
        CameraGLView$CameraThread thread = thread(view);
        thread.mProcessing.set(true);
        Bitmap frame = Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888);
        CameraGLView$CameraThread.runDetection(thread, InputImage.fromBitmap(frame, 90));
        await(() -> !thread.mProcessing.get());
        assertNotNull(thread.colors);
        assertEquals(thread.maskWidth * thread.maskHeight * 4, thread.colors.length);
    }

    @Test
    public void recordButtonWritesTheViewAndTheMicrophoneToAnMp4InMoviesDualK() throws Exception {
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> out.put(in)));
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, (in, out) -> out.put(in)));
        CameraGLView view = launch();
        CameraGLViewFragment fragment = (CameraGLViewFragment) ((MainActivity) view.getContext())
                .getSupportFragmentManager().findFragmentById(android.R.id.content);
        fragment.recordButton.performClick();
        ChunkedHWRecorder recorder = fragment.recorder;
        assertEquals("Stop", fragment.recordButton.getText().toString());
        await(() -> view.mRenderer.mVideoEncoder == recorder.mVideoEncoder);
        for (int i = 0; i < 100 && recorder.writtenSamples == 0; i++) {
            view.mRenderer.onDrawFrame(null);
            Thread.sleep(20);
        }
        assertTrue(recorder.firstFrameReady);
        fragment.recordButton.performClick();
        await(() -> view.mRenderer.mVideoEncoder == null);
        assertTrue(recorder.mMuxerStarted);
        assertTrue(recorder.writtenSamples > 0);
        assertFalse(recorder.audioThread.isAlive());
        assertEquals("DualK", fragment.recordedFile.getParentFile().getName());
        assertTrue(fragment.recordedFile.length() > 0);
    }
}
