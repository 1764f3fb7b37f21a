/*
 * Drives the main screen's Frame effect through dual recording by feeding hand-made analysis
 * frames to the activity's analyzer. feed moves the clock past the analyzer's throttle, analyzes
 * one solid-colour JPEG frame and idles the activity. shownColor reads the overlay's map and
 * rounds each channel to 0 or 255. With MaxBufferSize at 2, the first test follows front
 * collection, the flip to the back lens, playback over the back preview, recording to
 * Movies/DualK, and the reset on stop. The second follows snap mode, where a frame picked from the
 * gallery stays on screen.
 */
package com.selvitro.dualcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.Image;
import android.provider.MediaStore;
import android.view.View;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.ImmutableImageInfo;
import androidx.camera.core.impl.TagBundle;
import androidx.camera.video.MediaStoreOutputOptions;
import androidx.camera.video.Recording;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.time.Duration;

/** Dual recording on the main screen: front frames collected, the camera flipped, played over the back preview. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraXDualRecordTest {

    /** A CameraX analysis frame of one colour (JPEG, no media image), as the front camera delivers it. */
    static ImageProxy cameraXFrame(int color) {
        // 16 by 16 keeps the JPEG small; colours come back only approximately, which is why
        // readers round them with main.
        int w = 16, h = 16;
        Bitmap solid = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        solid.eraseColor(color);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        solid.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        ByteBuffer pixels = ByteBuffer.wrap(jpeg.toByteArray());
        // A single plane holds the whole JPEG; the strides are 0 because the data is compressed,
        // not rows of pixels.
        ImageProxy.PlaneProxy plane = new ImageProxy.PlaneProxy() {
            public int getRowStride() { return 0; }
            public int getPixelStride() { return 0; }
            public ByteBuffer getBuffer() { return pixels; }
        };
        // Timestamp 0, rotation 0, an identity sensor-to-buffer matrix and flash state 0.
        ImageInfo info = ImmutableImageInfo.create(TagBundle.emptyBundle(), 0L, 0, new Matrix(), 0);
        return new ImageProxy() {
            // The crop starts as the full 16 by 16 frame, and setCropRect replaces it.
            Rect crop = new Rect(0, 0, w, h);
            public void close() { }
            public Rect getCropRect() { return crop; }
            public void setCropRect(Rect rect) { crop = rect; }
            public int getFormat() { return ImageFormat.JPEG; }
            public int getHeight() { return h; }
            public int getWidth() { return w; }
            public PlaneProxy[] getPlanes() { return new PlaneProxy[] {plane}; }
            public ImageInfo getImageInfo() { return info; }
            // There is no media Image behind the proxy, so the frame can only be read from its
            // JPEG plane.
            public Image getImage() { return null; }
        };
    }

    /** One frame through the screen's analyzer, past its 50 ms throttle. */
    static void feed(CameraXActivity activity, ImageAnalysis.Analyzer analyzer, int color) {
        // 60 ms on the shadow clock is more than the 50 ms throttle, so each feed counts as a new
        // frame.
        ShadowSystemClock.advanceBy(Duration.ofMillis(60));
        analyzer.analyze(cameraXFrame(color));
        CameraXActivityTest.idle(activity);
    }

    /** The frame's main colour: the channel above 128 (JPEG leaves the values near, not at, 0 and 255). */
    static int shownColor(CameraXActivity activity) {
        return main(activity.overlay2.getMap().getPixel(2, 2));
    }

    static int main(int pixel) {
        // Each channel is rounded at 128, so a decoded (254, 1, 0) becomes (255, 0, 0), which
        // equals Color.RED.
        return Color.rgb(Color.red(pixel) > 128 ? 255 : 0, Color.green(pixel) > 128 ? 255 : 0, Color.blue(pixel) > 128 ? 255 : 0);
    }

    /**
     * Back recording keeps preview and analysis bound beside the video. CameraX lists that set
     * (PRIV preview, PRIV VGA, YUV maximum) for LEVEL_3 Pixels; elsewhere it shares one stream through
     * GL, which the test host lacks. The test device is therefore a Pixel 8 (TestCameras gives LEVEL_3),
     * set before CameraX reads its device quirks.
     */
    @Before
    public void pixelDevice() {
        ShadowBuild.setBrand("google");
        ShadowBuild.setModel("Pixel 8");
    }

    static CameraXActivity startOnFrameEffect() {
        CameraXActivity activity = CameraXActivityTest.start();
        CameraXActivityTest.clickRow(activity.recyclerView, 1);
        CameraXActivityTest.clickSubShader(activity, "Frame");
        // With a buffer of two, the third front frame already turns the camera; it is set after
        // start and before any recording begins.
        activity.MaxBufferSize = 2;
        return activity;
    }

    @Test
    public void recordFrontThenBackPlaysTheFrontFramesOverTheBackPreviewAndStopStartsClean() throws Exception {
        CameraXActivity activity = startOnFrameEffect();
        // The analyzer is fetched once and kept across the camera flip, so the same instance
        // handles both lenses.
        ImageAnalysis.Analyzer analyzer = activity.frameAnalyzer();
        assertTrue(activity.isFrontCameraX);
        assertEquals("Record\nFront", activity.btnCamera.getText().toString());

        activity.btnCamera.performClick();
        assertEquals("Recording\nfront", activity.btnCamera.getText().toString());
        assertFalse(activity.btnCamera.isEnabled());
        // Red and then green fill the two slots.
        feed(activity, analyzer, Color.RED);
        feed(activity, analyzer, Color.GREEN);
        assertEquals(2, activity.bmpCollection.size());

        // the buffer is full: the camera turns to the back and playback starts over it
        feed(activity, analyzer, Color.BLUE);
        // The third frame, blue, is not stored: the full buffer flips to the back lens (lens
        // facing 1) and shows the first collected frame, red.
        assertFalse(activity.isFrontCameraX);
        assertEquals(Integer.valueOf(1), Integer.valueOf(activity.cameraInfo.getLensFacing()));
        assertEquals(ProjectStatic.suggestTurnCamera, activity.txtDejaVu.getText().toString());
        assertEquals(Color.RED, shownColor(activity));
        assertEquals("Record\nBack", activity.btnCamera.getText().toString());
        assertTrue(activity.btnCamera.isEnabled());
        assertEquals(2, activity.bmpCollection.size());
        // Each later back frame moves the playback one step and wraps around, red, green, red,
        // while the buffer stays at two.
        feed(activity, analyzer, Color.BLUE);
        assertEquals(Color.GREEN, shownColor(activity));
        feed(activity, analyzer, Color.BLUE);
        assertEquals(Color.RED, shownColor(activity));

        // the back camera records into Movies/DualK
        activity.btnCamera.performClick();
        CameraXActivityTest.idle(activity);
        assertEquals("Stop", activity.btnCamera.getText().toString());
        // getOutputOptions is not public on Recording, so reflection reads the options the
        // recording was started with.
        Method outputOptions = Recording.class.getDeclaredMethod("getOutputOptions");
        outputOptions.setAccessible(true);
        MediaStoreOutputOptions options = (MediaStoreOutputOptions) outputOptions.invoke(activity.recording);
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, options.getCollectionUri());
        assertEquals("Movies/DualK", options.getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        // The display name is four digits, five dash-separated two-digit fields, three more digits
        // and then .mp4.
        assertTrue(options.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME).matches("\\d{4}(-\\d\\d){5}-\\d{3}\\.mp4"));
        feed(activity, analyzer, Color.BLUE);
        // Playback keeps cycling during recording: after red it shows green.
        assertEquals(Color.GREEN, shownColor(activity));

        Recording started = activity.recording;
        activity.btnCamera.performClick();
        CameraXActivityTest.idle(activity);
        // The Recording kept by the test is closed, even though the activity's field is only
        // cleared later.
        assertTrue(started.isClosed());
        // the test host's encoder takes no frame, so the recorder finalizes with an error, which is shown
        TestCameras.await(() -> ShadowToast.getTextOfLatestToast().startsWith("Recording failed: "));
        // These are checked after the toast, so they show the state the finalize handling left:
        // front lens (0), an empty buffer, index 0 and no recording or capture.
        assertEquals("Record\nFront", activity.btnCamera.getText().toString());
        assertNull(activity.recording);
        assertNull(activity.videoCapture);
        assertFalse(activity.isAntiDualStarted);
        assertTrue(activity.bmpCollection.isEmpty());
        assertEquals(0, activity.index);
        assertTrue(activity.isFrontCameraX);
        assertEquals(Integer.valueOf(0), Integer.valueOf(activity.cameraInfo.getLensFacing()));

        // the second run collects anew from the front camera
        activity.btnCamera.performClick();
        // Yellow lands in slot 0, so the frames from the first run were not kept.
        feed(activity, analyzer, Color.YELLOW);
        assertEquals(1, activity.bmpCollection.size());
        assertEquals(Color.YELLOW, main(activity.bmpCollection.get(0).getPixel(2, 2)));
    }

    @Test
    public void snapModeListsTheFramesAndThePickedOneStaysOverTheBackCamera() {
        CameraXActivity activity = startOnFrameEffect();
        // A PopupMenu supplies a real Menu for onCreateOptionsMenu to fill without an action bar.
        android.view.Menu menu = new android.widget.PopupMenu(activity, activity.btnCamera).getMenu();
        activity.onCreateOptionsMenu(menu);
        android.view.MenuItem snap = menu.findItem(R.id.action_snap_mode);
        assertEquals("Snap mode", snap.getTitle().toString());
        // Selecting the item checks it, which turns snap mode on before recording starts.
        activity.onOptionsItemSelected(snap);
        assertTrue(snap.isChecked());
        ImageAnalysis.Analyzer analyzer = activity.frameAnalyzer();
        activity.btnCamera.performClick();
        feed(activity, analyzer, Color.RED);
        feed(activity, analyzer, Color.GREEN);
        // In snap mode the full buffer offers its frames for picking instead of flipping: the
        // gallery lists the two stored frames, the lens stays front and the button stays disabled.
        feed(activity, analyzer, Color.BLUE);

        RecyclerView gallery = activity.gallery_View;
        assertEquals(View.VISIBLE, gallery.getVisibility());
        assertEquals(2, gallery.getAdapter().getItemCount());
        assertTrue(activity.isFrontCameraX);
        assertFalse(activity.btnCamera.isEnabled());

        // The gallery is measured and laid out by hand, 1080 wide and at most 400 tall, so that
        // view holders exist to be clicked.
        gallery.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        gallery.layout(0, 0, 1080, 400);
        // Position 1 is the second stored frame, green; picking it flips to the back lens.
        gallery.findViewHolderForAdapterPosition(1).itemView.performClick();
        CameraXActivityTest.idle(activity);
        assertEquals(Color.GREEN, shownColor(activity));
        assertFalse(activity.isFrontCameraX);
        assertEquals("Record\nBack", activity.btnCamera.getText().toString());
        assertTrue(activity.btnCamera.isEnabled());

        // no playback in snap mode: the picked frame stays
        feed(activity, analyzer, Color.BLUE);
        // Unlike the first test, where each back frame moved the playback on, the picked frame
        // does not change.
        assertEquals(Color.GREEN, shownColor(activity));
    }
}
