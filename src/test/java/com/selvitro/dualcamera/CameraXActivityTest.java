/*
 * Robolectric tests drive CameraXActivity on registered back and front test cameras with camera
 * permission granted. They check how effects are chosen by list rows, effect buttons and double
 * taps, the zoom panel, the camera flip, hiding the controls, and the settings and gallery
 * launches, and that granting the camera opens the rear device exactly once. Helpers start the
 * activity and drain its main, rear-camera and segmentation loopers together so work posted
 * between them settles. The static testReader is shared by the frame helper and closed after every
 * test.
 */
package com.selvitro.dualcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.ImageReader;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.slider.Slider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The main camera screen's jobs, from the launcher activity with the test cameras. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraXActivityTest {

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Cameras and the permission are set up before setup() so the activity finds both while it is
     * being created; the idle then runs the camera work it queued.
     */
    static CameraXActivity start() {
        TestCameras.addBackAndFront();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraXActivity activity = Robolectric.buildActivity(CameraXActivity.class).setup().get();
        idle(activity);
        return activity;
    }

    /** Runs what is queued on the main, rear-camera and segmentation loopers. */
    static void idle(CameraXActivity activity) {
        // Three passes, because a task on one looper can post to another; a single pass could
        // leave that follow-up work unrun. Only the rear handler is null-checked, so the
        // segmentation handler must already exist.
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper();
            if (activity.mBackgroundRearHandler != null) shadowOf(activity.mBackgroundRearHandler.getLooper()).idle();
            shadowOf(activity.segmentHandler.getLooper()).idle();
        }
    }

    /**
     * Delivers one frame to a FrameImageListener(0) like the one on the rear ImageReader (the test
     * host only produces RGBA frames, which a camera YUV reader refuses) and returns what the
     * overlay then shows.
     */
    static Bitmap frame(CameraXActivity activity) {
        // a fresh reader each frame: the test host's reader counts its buffers only up to maxImages
        if (testReader != null) testReader.close();
        // The reader is 64 by 96 RGBA with room for two images.
        testReader = ImageReader.newInstance(64, 96, PixelFormat.RGBA_8888, 2);
        // The listener runs on the rear handler's looper, so the idle below is what delivers the
        // frame to it.
        testReader.setOnImageAvailableListener(new FrameImageListener(0, activity), activity.mBackgroundRearHandler);
        Surface surface = testReader.getSurface();
        // Drawing one solid blue canvas and posting it queues exactly one image on the reader.
        Canvas canvas = surface.lockCanvas(null);
        canvas.drawColor(Color.BLUE);
        surface.unlockCanvasAndPost(canvas);
        idle(activity);
        // This is read only after the idle, so the map reflects the listener having processed the
        // frame.
        return activity.overlay2.getMap();
    }

    /**
     * Shared by frame and closeReader, so the next test never inherits an open reader.
     */
    static ImageReader testReader;

    @org.junit.After
    public void closeReader() {
        if (testReader != null) testReader.close();
        testReader = null;
    }

    static void clickRow(RecyclerView list, int position) {
        // The list creates view holders only after measure and layout. This gives 1080 pixels of
        // width and at most 400 of height, so the row must fall inside that area or the holder is
        // null and the click below throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 400);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        holder.itemView.findViewById(R.id.row_item).performClick();
    }

    static void clickSubShader(CameraXActivity activity, String name) {
        ViewGroup buttons = activity.findViewById(R.id.sub_shader_list);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            // Matching uses the whole button text, newline included, as in "Bullet\nTime".
            if (name.equals(((TextView) buttons.getChildAt(i)).getText().toString())) {
                buttons.getChildAt(i).performClick();
                return;
            }
        }
        // A missing button fails the test with its name rather than passing silently.
        throw new AssertionError("no effect button " + name);
    }

    /** Jackson mode: the rear frames come from the asset clip, so they carry pixels under the test host. */
    static CameraXActivity startWithClip() {
        CameraXActivity activity = start();
        activity.findViewById(R.id.btn_jackson).performClick();
        assertTrue(activity.isJacksonMode);
        return activity;
    }

    @Test
    public void doubleTapAndListsChooseTheEffect() {
        CameraXActivity activity = start();
        // Row 5 should select filter type 5 and reset the sub-effect to 0 before the button sets
        // it to 30.
        clickRow(activity.recyclerView, 5);
        assertEquals(5, activity.selectedFilterType);
        assertEquals(0, activity.subShader);
        clickSubShader(activity, "Bullet\nTime");
        assertEquals(30, activity.subShader);
        long now = SystemClock.uptimeMillis();
        // Two down-up pairs 50 ms apart, each lasting 10 ms, form one double tap on the overlay,
        // expected to move the sub-effect from 30 to 31.
        for (int tap = 0; tap < 2; tap++) {
            activity.overlay2.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            activity.overlay2.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 10, 10, 0));
            now += 50;
        }
        assertEquals(31, activity.subShader);
        activity.SetViewChangeShader(1, 32);
        // A 500 ms gap keeps the next taps from joining the earlier pair. From sub-effect 32, the
        // test expects a double tap to give 0.
        now += 500;
        for (int tap = 0; tap < 2; tap++) {
            activity.overlay2.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            activity.overlay2.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 10, 10, 0));
            now += 50;
        }
        assertEquals(0, activity.subShader);
    }

    @Test
    public void zoomPanelAndSliderSetTheZoom() {
        CameraXActivity activity = start();
        assertEquals(View.GONE, activity.ZoomContainer.getVisibility());
        activity.findViewById(R.id.btn_zoom).performClick();
        assertEquals(View.VISIBLE, activity.ZoomContainer.getVisibility());
        ((Slider) activity.findViewById(R.id.zoom_slider)).setValue(50f);
        idle(activity);
        // After the idle lets the zoom request settle, the slider at 50 should read as a 2x ratio
        // on the test camera.
        assertEquals(2f, activity.cameraInfo.getZoomState().getValue().getZoomRatio(), 0.01f);
        activity.findViewById(R.id.btn_zoom).performClick();
        assertEquals(View.GONE, activity.ZoomContainer.getVisibility());
    }

    @Test
    public void flipHideAndSettings() {
        CameraXActivity activity = start();
        activity.findViewById(R.id.btn_flip).performClick();
        idle(activity);
        assertFalse(activity.isFrontCameraX);
        // 1 is CameraX's back-facing lens value, so after the flip the bound camera is the rear
        // one.
        assertEquals(Integer.valueOf(1), Integer.valueOf(activity.cameraInfo.getLensFacing()));

        // The hide button toggles visibility: the first click makes the button row and settings
        // button INVISIBLE, and the second brings the row back.
        activity.findViewById(R.id.btn_hide).performClick();
        assertEquals(View.INVISIBLE, activity.buttonRow.getVisibility());
        assertEquals(View.INVISIBLE, activity.btnSetting.getVisibility());
        activity.findViewById(R.id.btn_hide).performClick();
        assertEquals(View.VISIBLE, activity.buttonRow.getVisibility());

        activity.btnSetting.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivityX.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void galleryButtonOpensAGalleryWithTheAdStatus() {
        CameraXActivity activity = start();
        activity.findViewById(R.id.btn_gallery).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Item 1 of the chooser dialog opens the video gallery.
        dialog.getListView().performItemClick(null, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.selvitro.dualcamera.VideoGalleryActivity", started.getComponent().getClassName());
        // The -1 default separates a missing AdsStatus extra from a wrong value.
        assertEquals(1, started.getIntExtra("AdsStatus", -1));
    }

    @Test
    public void grantingTheCameraOpensTheRearCameraOnce() throws Exception {
        TestCameras.addBackAndFront();
        org.robolectric.android.controller.ActivityController<CameraXActivity> controller =
                Robolectric.buildActivity(CameraXActivity.class).setup();
        // Pausing stands for the permission dialog covering the activity.
        controller.pause(); // the permission dialog
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Request code 10 with the camera granted and audio denied checks that the camera still
        // opens when audio is refused.
        controller.get().onRequestPermissionsResult(10, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED, android.content.pm.PackageManager.PERMISSION_DENIED});
        // Both the permission result and the following resume could open the camera, which is why
        // the count below must be exactly one.
        controller.resume();
        idle(controller.get());
        // The shadow camera manager keeps every opened device in a private static set, read here
        // by reflection.
        java.lang.reflect.Field opened = org.robolectric.shadows.ShadowCameraManager.class.getDeclaredField("createdCameras");
        opened.setAccessible(true);
        int rearOpens = 0;
        for (Object device : (java.util.Set<?>) opened.get(null)) {
            // Each device with id "0" counts as one opening of the back camera.
            if (((android.hardware.camera2.CameraDevice) device).getId().equals("0")) rearOpens++; // the back camera
        }
        assertEquals(1, rearOpens);
    }
}
