/*
 * Installs the store without read permissions and seeds one video, then checks what each gallery
 * does about the missing access. The video activity and the fragment hosted in MainActivity ask
 * for both read-media permissions and have no adapter until a granted result arrives; then the
 * grid shows the seeded video. When the image activity gets a denied result, it starts
 * EasyPermissions' settings dialog holder, and a later resume shows an empty grid instead of
 * asking again.
 */
package com.selvitro.dualcamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

/** Without storage access the galleries ask for it once, fill in when granted, and point to the settings when refused for good. */
@RunWith(RobolectricTestRunner.class)
public class GalleryPermissionTest {
    /**
     * Order matters: assertArrayEquals compares this with the requested array element by element.
     */
    private static final String[] MEDIA = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};

    @Before
    public void seed() throws Exception {
        GalleryMedia media = GalleryMedia.install(false);
        media.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/DualK", "DualK-1.mp4");
    }

    @Test
    public void gridFillsOnceAccessIsGranted() {
        VideoGalleryActivity activity = Robolectric.buildActivity(VideoGalleryActivity.class, new Intent()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Both gallery activities use request code 1999.
        assertEquals(1999, request.requestCode);
        assertArrayEquals(MEDIA, request.requestedPermissions);
        assertNull(activity.mAdapter);

        // Granted in the shadow before the result is delivered, so any check the activity makes
        // after the result sees the permissions as held.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(MEDIA);
        activity.onRequestPermissionsResult(1999, MEDIA, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The one seeded video.
        assertEquals(1, activity.mAdapter.getItemCount());
    }

    @Test
    public void videoGridInTheHostAsksOnlyForStorageAndFillsOnceGranted() {
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class, TestCameras.modeIntent(GalleryFragment.class)).create();
        // Creating the host alone asks for nothing; the request comes only after start and resume.
        assertNull(shadowOf(host.get()).getLastRequestedPermission());
        host.start().resume();
        ShadowActivity.PermissionsRequest request = shadowOf(host.get()).getLastRequestedPermission();
        assertArrayEquals(MEDIA, request.requestedPermissions);
        // The mode intent puts the grid fragment in the host's content view.
        GalleryFragment grid = (GalleryFragment) host.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertNull(grid.mAdapter);

        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(MEDIA);
        // The result goes to the host activity with the code it used, which the test reads from
        // the request instead of hard-coding it.
        host.get().onRequestPermissionsResult(request.requestCode, MEDIA, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Runs work posted on the main looper, so the fragment has loaded before the count is
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals(1, grid.mAdapter.getItemCount());
    }

    @Test
    public void refusalForGoodOffersTheSettings() {
        ImageGalleryActivity activity = Robolectric.buildActivity(ImageGalleryActivity.class, new Intent()).setup().get();
        assertEquals(1999, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The permissions were never granted, so the denial also holds for any later check.
        activity.onRequestPermissionsResult(1999, MEDIA, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        assertEquals(AppSettingsDialogHolderActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Asked once only: the next visit shows the (empty) grid instead of asking again.
        shadowOf(activity).clearNextStartedActivities();
        // onResume is called directly; the adapter now exists but has no items, even though one
        // video is seeded.
        activity.onResume();
        assertEquals(0, activity.mAdapter.getItemCount());
    }
}
