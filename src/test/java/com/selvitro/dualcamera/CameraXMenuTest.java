/*
 * Exercises CameraXActivity's options menu and how MainActivity hosts the screens it opens. Camera
 * modes and grids travel as an intent to MainActivity whose EXTRA_FRAGMENT names the fragment
 * class; other items start their own activity. Grid intents are then built into a real
 * MainActivity to see which fragment it puts in the content view. The last two tests follow a
 * camera mode's permission request and the two-step start and stop of screen recording.
 */
package com.selvitro.dualcamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

/** The main screen's options menu opens the screens that nothing else starts. */
@RunWith(RobolectricTestRunner.class)
public class CameraXMenuTest {

    /**
     * Fires one menu item and returns the activity it started. getNextStartedActivity takes that
     * intent off the shadow's queue, so each call sees only its own item, and it returns null when
     * nothing was started.
     */
    private static Intent choose(CameraXActivity activity, int item) {
        activity.onOptionsItemSelected(new RoboMenuItem(item));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void menuOpensTheCameraModesAndTheOtherScreens() {
        CameraXActivity activity = CameraXActivityTest.start();
        Intent gl = choose(activity, R.id.action_gl_camera);
        assertEquals(MainActivity.class.getName(), gl.getComponent().getClassName());
        assertEquals(TestCameraOpenGLFragment.class.getName(), gl.getStringExtra(MainActivity.EXTRA_FRAGMENT));
        assertEquals(com.selvitro.dualcamera.CameraFilter.CameraFragment.class.getName(),
                choose(activity, R.id.action_filter_camera).getStringExtra(MainActivity.EXTRA_FRAGMENT));
        assertEquals(TestCameraXFragment.class.getName(),
                choose(activity, R.id.action_camerax_fragment).getStringExtra(MainActivity.EXTRA_FRAGMENT));
        assertEquals(com.selvitro.dualcamera.testaudiovideosample.CameraGLViewFragment.class.getName(),
                choose(activity, R.id.action_dual_gl_camera).getStringExtra(MainActivity.EXTRA_FRAGMENT));
        assertEquals(SettingsActivity.class.getName(), choose(activity, R.id.action_legacy_settings).getComponent().getClassName());
        assertEquals(YouTubeActivity.class.getName(), choose(activity, R.id.action_video_id).getComponent().getClassName());
        assertEquals(com.selvitro.dualcamera.record.AudioRecordTest.class.getName(),
                choose(activity, R.id.action_audio_test).getComponent().getClassName());
    }

    @Test
    public void gridItemsShowThePhotoAndVideoGridsInTheHost() {
        CameraXActivity activity = CameraXActivityTest.start();
        assertTrue(shown(choose(activity, R.id.action_photo_grid)) instanceof ImageGalleryFragment);
        assertTrue(shown(choose(activity, R.id.action_video_grid)) instanceof GalleryFragment);
    }

    /**
     * Creates, starts and resumes a MainActivity from the given intent, then returns the fragment
     * it placed in android.R.id.content.
     */
    private static Fragment shown(Intent intent) {
        MainActivity host = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        return host.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void aCameraModeAsksOnceAndIsShownAgainWhenOnlyTheCameraIsGranted() {
        TestCameras.addBackAndFront();
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class, TestCameras.modeIntent(TestCameraXFragment.class)).setup();
        // setup alone triggers the request, for the whole PERMISSIONS array.
        assertArrayEquals(MainActivity.PERMISSIONS, shadowOf(host.get()).getLastRequestedPermission().requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The results array pairs with PERMISSIONS entry by entry: one granted, one denied, while
        // the shadow application holds only the camera permission.
        host.get().onRequestPermissionsResult(MainActivity.REQUEST_PERMISSIONS, MainActivity.PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // Runs the queued main-thread work so that the result's follow-up has finished before the
        // checks.
        ShadowLooper.idleMainLooper();
        // The screen is made again and shows the mode without asking for the refused microphone again.
        assertNull(shadowOf(host.get()).getLastRequestedPermission());
        assertTrue(host.get().getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof TestCameraXFragment);
    }

    @Test
    public void screenRecordingStartsWithTheGrantAndStopsOnTheSecondUse() {
        CameraXActivity activity = CameraXActivityTest.start();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_screen_recording));
        // The first use asks for a grant through an activity started for a result.
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertNotNull(ask);
        // The action "grant" marks this intent so it can be recognised once it is carried inside
        // the service intent.
        Intent grant = new Intent("grant");
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, grant);
        // The OK result code and the grant intent reach ScreenRecordingService as the RESULT_CODE
        // and DATA extras.
        Intent start = shadowOf(activity).getNextStartedService();
        assertEquals(ScreenRecordingService.class.getName(), start.getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, start.getIntExtra("RESULT_CODE", 0));
        assertEquals(grant.getAction(), ((Intent) start.getParcelableExtra("DATA")).getAction());

        // A second selection, with recording running, sends the service STOP in EXTRA_MESSAGE
        // instead of asking again.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_screen_recording));
        assertEquals("STOP", shadowOf(activity).getNextStartedService().getStringExtra("EXTRA_MESSAGE"));
    }
}
