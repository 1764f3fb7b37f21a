/*
 * Checks the photo grids, in ImageGalleryActivity and in ImageGalleryFragment hosted by
 * MainActivity, against images seeded in the store. seedPhotos adds two photos under
 * Pictures/DualK and one under Pictures/Other, and only the two DualK photos are expected in a
 * grid. The activity test covers a tap that opens SpacePhotoActivity and the image span count that
 * a pinch saves. The fragment tests cover the empty state, select-all from the host's menu,
 * sharing as ACTION_SEND_MULTIPLE with FileProvider URIs, and deleting when the hide-from-gallery
 * preference is on, where no request reaches the store's call.
 */
package com.selvitro.dualcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.selvitro.dualcamera.SpaceProj.SpacePhotoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/** Photo gallery: the activity's and the fragment's grids of Pictures/DualK, share and delete. */
@RunWith(RobolectricTestRunner.class)
public class GalleryPhotoGridTest {
    /**
     * Recreated for each test in seed, so requests and rows never carry over between tests.
     */
    private GalleryMedia media;
    /**
     * Set by seedPhotos; the delete test uses it to find which grid position holds this photo.
     */
    private Uri first;

    @Before
    public void seed() throws Exception {
        media = GalleryMedia.install(true);
        // Moves the shadow clock five seconds on before any gallery starts; every test does this
        // through seed.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
    }

    /**
     * The photo in Pictures/Other is not listed: the grids show two items while the store holds
     * three rows.
     */
    private void seedPhotos() throws Exception {
        first = media.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Pictures/DualK", "DualK-2024-01-01.jpg");
        media.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Pictures/DualK", "DualK-2024-01-02.jpg");
        media.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Pictures/Other", "other.jpg");
    }

    private static void layout(View view) {
        GalleryVideoGridTest.settle();
    }

    /** The photo grid in MainActivity, opened with the intent of the main screen's "Photo grid" item. */
    static ImageGalleryFragment startFragment() {
        // Opens MainActivity with the fragment's mode intent and returns the fragment it shows.
        ImageGalleryFragment fragment = TestCameras.launchMode(ImageGalleryFragment.class);
        GalleryVideoGridTest.settle();
        return fragment;
    }

    @Test
    public void activityListsThePhotosAndTapOpensTheViewerAtThatPhoto() throws Exception {
        seedPhotos();
        ImageGalleryActivity activity = Robolectric.buildActivity(ImageGalleryActivity.class,
                new Intent().putExtra("AdsStatus", 2)).setup().get();
        layout(activity.recyclerView);
        // Only the two Pictures/DualK photos appear.
        assertEquals(2, activity.mAdapter.getItemCount());

        activity.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.album).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpacePhotoActivity.class.getName(), started.getComponent().getClassName());
        // The viewer's POSITION extra is the tapped adapter position, 1 here.
        assertEquals(1, started.getIntExtra("POSITION", -1));

        // Photo columns are kept apart from the video grid's.
        GalleryVideoGridTest.pinch(activity.recyclerView, 100, 400);
        // The pinch saved one column under GridImageSpanCount; GridVideoSpanCount was never
        // written, so its default of -1 comes back.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("GridImageSpanCount", 0));
        assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("GridVideoSpanCount", -1));
    }

    @Test
    public void fragmentShowsTheEmptyStateWithoutPhotos() {
        ImageGalleryFragment fragment = startFragment();
        assertEquals(View.VISIBLE, fragment.rootView.findViewById(R.id.txtImageGalleryNoItems).getVisibility());
        // With no photos the grid gets no adapter at all.
        assertEquals(null, fragment.recyclerView.getAdapter());
    }

    @Test
    public void fragmentFabSelectsAllAndTheSelectionIsShared() throws Exception {
        seedPhotos();
        ImageGalleryFragment fragment = startFragment();
        layout(fragment.recyclerView);
        // INVISIBLE rather than GONE once photos are present.
        assertEquals(View.INVISIBLE, fragment.rootView.findViewById(R.id.txtImageGalleryNoItems).getVisibility());
        // select-all from the host's options menu
        shadowOf(fragment.requireActivity()).clickMenuItem(R.id.gallerymenu_selectall);
        // Select-all from the host menu reaches the fragment's adapter and selects both DualK
        // photos.
        assertEquals(2, fragment.mAdapter.selected_items.size());

        ComponentName receiver = new ComponentName("other.app", "other.app.Receive");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
        filter.addDataType("image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(receiver);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(receiver, filter);

        fragment.actionModeCallback.onActionItemClicked(fragment.actionMode, new RoboMenuItem(R.id.action_share));
        // The share shows up as started from the application, so it is read from the application's
        // shadow.
        Intent shared = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, shared.getAction());
        assertEquals("image/jpeg", shared.getType());
        ArrayList<Uri> uris = shared.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        // Shared URIs come from the app's FileProvider authority, not from the store's content
        // URIs.
        assertEquals("com.selvitro.dualcamera.provider", uris.get(0).getAuthority());
        // Sharing clears the selection.
        assertEquals(0, fragment.mAdapter.selected_items.size());
    }

    @Test
    public void fragmentDeletesTheConfirmedSelection() throws Exception {
        seedPhotos();
        // With "hide from gallery" the fragment deletes itself instead of asking the system.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("checkBoxHideFromGallery", true).commit();
        ImageGalleryFragment fragment = startFragment();
        layout(fragment.recyclerView);
        // The two DualK photos take positions 0 and 1 in either order, so the position of the
        // first photo is found by comparing URIs.
        int index = ((SquareViewItem) fragment.mFiles.get(0)).uri.equals(first) ? 0 : 1;
        // The path is read before the delete, while the item is still in mFiles.
        String path = ((SquareViewItem) fragment.mFiles.get(index)).AbsolutePath;
        fragment.recyclerView.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.album).performLongClick();

        fragment.actionModeCallback.onActionItemClicked(fragment.actionMode, new RoboMenuItem(R.id.action_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GalleryVideoGridTest.settle();

        // The fragment deleted the file itself.
        assertFalse(new File(path).exists());
        // Three image rows were seeded, counting the one under Pictures/Other; one row is gone, so
        // two remain.
        assertEquals(2, media.count(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        assertEquals(1, fragment.mAdapter.getItemCount());
        // No trash or delete request reached the store's call.
        assertTrue(media.requests.isEmpty());
    }
}
