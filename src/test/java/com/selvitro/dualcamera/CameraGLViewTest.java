/*
 * Exercises CameraGLView hosted in MainActivity through a fragment, with the renderer's surface
 * callbacks called directly on the test thread. launch gives each test a view whose surface is
 * created and sized to 480 by 640. thread reaches the camera thread behind the view's handler, and
 * the tests check that thread's fields through await conditions. The tests cover opening the main
 * camera, the Dual switch opening and closing the second camera, pause and resume, the Selfie path
 * that turns a JPEG frame into a mask, and recording to an MP4 with encoders registered on the
 * shadow codec.
 */
package com.selvitro.dualcamera;

import static com.selvitro.dualcamera.TestCameras.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.media.Image;
import android.media.ImageReader;

import com.selvitro.dualcamera.hwtest.ChunkedHWRecorder;
import com.selvitro.dualcamera.testaudiovideosample.CameraGLView;
import com.selvitro.dualcamera.testaudiovideosample.CameraGLView$CameraThread;
import com.selvitro.dualcamera.testaudiovideosample.CameraGLViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;

/** The dual GL camera recorder hosted in MainActivity: preview, dual switch, detection, recording. */
@RunWith(RobolectricTestRunner.class)
public class CameraGLViewTest {

    /** Hosts the view and runs the GL thread's surface work here: GLES is a shadow under Robolectric. */
    static CameraGLView launch() {
        // The renderer callbacks get null GL objects; 480 by 640 matches the size of the JPEG
        // frames the selfie test feeds in.
        CameraGLView view = TestCameras.launchMode(CameraGLViewFragment.class).cameraGLView;
        view.mRenderer.onSurfaceCreated(null, null);
        view.mRenderer.onSurfaceChanged(null, 480, 640);
        return view;
    }

    static CameraGLViewFragment fragment(CameraGLView view) {
        // The fragment is looked up in MainActivity's content container, which is where launchMode
        // is expected to have placed it.
        return (CameraGLViewFragment) ((MainActivity) view.getContext()).getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    static CameraGLView$CameraThread thread(CameraGLView view) {
        // Read again after each resume, because onPause clears mCameraHandler and onResume sets up
        // a new handler with its own thread.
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

        CameraGLViewFragment fragment = fragment(view);
        assertEquals("Dual", fragment.dualButton.getText().toString());
        fragment.dualButton.performClick();
        // Both renderer values have to change together before the second camera is checked; 4 and
        // 0.5 are the values the Dual switch sets.
        await(() -> view.mRenderer.newShader == 4 && view.mRenderer.newOffsetR == 0.5f);
        // Robolectric's camera has no session by output configurations: the other camera opens.
        await(() -> thread.mCameraRearDevice2 != null);
        assertEquals("1", thread.mCameraRearDevice2.getId());
        // The rear reader is created with the second camera, and the selfie test feeds frames
        // through it.
        assertNotNull(thread.mImageMotionRearReader);

        fragment.dualButton.performClick();
        // Switching back waits for the second camera to close and for the shader to return to 0,
        // while the main camera stays open.
        await(() -> thread.mCameraRearDevice2 == null && view.mRenderer.newShader == 0);
        assertNull(thread.mImageMotionRearReader);
        assertNotNull(thread.mCameraDevice2);
    }

    @Test
    public void pauseClosesTheCameraAndResumeOpensItAgain() throws Exception {
        CameraGLView view = launch();
        CameraGLView$CameraThread first = thread(view);
        await(() -> first.mPreviewSession != null);
        // onPause is called on the view directly; the wait covers both the handler being dropped
        // and the thread's run flag clearing, and only then is the closed device checked.
        view.onPause();
        await(() -> view.mCameraHandler == null && !first.mIsRunning);
        assertNull(first.mCameraDevice2);

        view.onResume();
        CameraGLView$CameraThread second = thread(view);
        // The new thread has to reach its own preview session; the paused one is not reused.
        await(() -> second.mPreviewSession != null);
    }

    /** The second camera's reader hands out one JPEG frame of a figure on a plain background. */
    @Implements(ImageReader.class)
    public static class JpegImageReader extends ShadowImageReader {
        @Implementation
        protected Image acquireLatestImage() {
            // Builds a 480 by 640 grey frame with a black rectangle from x 160 to 320 and y 80 to
            // 600, since a default Paint fills in opaque black.
            Bitmap figure = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
            figure.eraseColor(Color.GRAY);
            new Canvas(figure).drawRect(160, 80, 320, 600, new Paint());
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // The frame is stored as JPEG at quality 90 in a single plane; the strides are 0
            // because the data is compressed, not rows of pixels.
            figure.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            ByteBuffer bytes = ByteBuffer.wrap(jpeg.toByteArray());
            return new Image() {
                @Override public int getFormat() { return ImageFormat.JPEG; }
                @Override public int getWidth() { return 480; }
                @Override public int getHeight() { return 640; }
                @Override public long getTimestamp() { return 0; }
                @Override public int getTransform() { return 0; }
                @Override public int getScalingMode() { return 0; }
                // Each acquire builds a new frame, so close has nothing to free.
                @Override public void close() { }
                @Override public Plane[] getPlanes() {
                    return new Plane[] {new Plane() {
                        @Override public int getRowStride() { return 0; }
                        @Override public int getPixelStride() { return 0; }
                        @Override public ByteBuffer getBuffer() { return bytes; }
                    }};
                }
            };
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = JpegImageReader.class)
    public void selfieOnTheSecondCameraBuildsTheMaskAndHandsTheCutOutToTheRenderer() throws Exception {
        CameraGLView view = launch();
        CameraGLView$CameraThread thread = thread(view);
        CameraGLViewFragment fragment = fragment(view);
        fragment.dualButton.performClick();
        // Dual has to be on first, because the selfie frames come through the rear reader that
        // Dual creates.
        await(() -> thread.mImageMotionRearReader != null);
        assertEquals("Selfie", fragment.selfieButton.getText().toString());
        fragment.selfieButton.performClick();
        assertTrue(thread.isSelfieTensor);

        // The listener is called by hand; the wait covers both colors being filled and mProcessing
        // having cleared, so the mask is complete before it is measured.
        thread.mOnGetRearPreviewFilterListener.onImageAvailable(thread.mImageMotionRearReader);
        await(() -> thread.colors != null && !thread.mProcessing.get());
        // colors holds four entries per mask pixel, so a 10 by 10 mask would give 400.
        assertEquals(thread.maskWidth * thread.maskHeight * 4, thread.colors.length);
        // A second frame, now that the mask exists, fills the renderer's rear cache and flags a
        // redraw; these are checked without waiting, so this step finishes within the call.
        thread.mOnGetRearPreviewFilterListener.onImageAvailable(thread.mImageMotionRearReader);
        assertNotNull(view.mRenderer.copyOfRearCache);
        assertTrue(view.mRenderer.redrawNeeded.get());

        fragment.selfieButton.performClick();
        assertFalse(thread.isSelfieTensor);
    }

    @Test
    public void recordButtonWritesTheViewAndTheMicrophoneToAnMp4InMoviesDualK() throws Exception {
        // The shadow codec has no encoders until they are added; each config gives the input and
        // output buffer sizes and copies input to output unchanged.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> out.put(in)));
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, (in, out) -> out.put(in)));
        CameraGLView view = launch();
        CameraGLViewFragment fragment = fragment(view);
        fragment.recordButton.performClick();
        ChunkedHWRecorder recorder = fragment.recorder;
        assertEquals("Stop", fragment.recordButton.getText().toString());
        await(() -> view.mRenderer.mVideoEncoder == recorder.mVideoEncoder);
        // Frames are drawn by hand because no GL thread runs here, up to 100 draws 20 ms apart,
        // about 2 s, until the recorder has written a sample.
        for (int i = 0; i < 100 && recorder.writtenSamples == 0; i++) {
            view.mRenderer.onDrawFrame(null);
            Thread.sleep(20);
        }
        assertTrue(recorder.firstFrameReady);
        fragment.recordButton.performClick();
        // Stopping detaches the encoder from the renderer; the muxer, the sample count and the
        // audio thread are checked only after that.
        await(() -> view.mRenderer.mVideoEncoder == null);
        assertTrue(recorder.mMuxerStarted);
        assertTrue(recorder.writtenSamples > 0);
        assertFalse(recorder.audioThread.isAlive());
        assertEquals("DualK", fragment.recordedFile.getParentFile().getName());
        assertTrue(fragment.recordedFile.length() > 0);
    }
}
