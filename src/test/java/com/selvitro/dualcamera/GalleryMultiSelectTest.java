/*
 * Checks multi-select in the video gallery against three seeded videos: two indexed under
 * Movies/DualK and one written straight into Download/DualK with no store row. Each test starts
 * the activity through GalleryVideoGridTest.start and then acts on item views found by adapter
 * position. It reads the activity's fields (actionMode, mAdapter, mFiles, recyclerView) and the
 * store's recorded requests. The delete test shows the split: after the confirm dialog, a listed
 * file with no row is deleted at once, while indexed items go to the store's call as a ClipData,
 * and the grid reloads only after the result comes back.
 */
package com.selvitro.dualcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;

/** Video gallery: long-press multi-select, tap toggling, select all, delete after the confirm dialog. */
@RunWith(RobolectricTestRunner.class)
public class GalleryMultiSelectTest {
    /**
     * Recreated for each test in seed; its requests list collects the ClipData of each trash or
     * delete call.
     */
    private GalleryMedia media;
    /**
     * URI of the first indexed video, the one the delete test expects to see in the system
     * request.
     */
    private Uri indexed;
    /**
     * This file has no store row, yet the grid lists it: fabSelectsAll counts three items.
     */
    private File direct;

    @Before
    public void seed() throws Exception {
        media = GalleryMedia.install(true);
        indexed = media.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/DualK", "DualK-2024-01-01-10-00-00.mp4");
        media.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/DualK", "DualK-2024-01-02-10-00-00.mp4");
        direct = GalleryMedia.writeFile(new File(Environment.getExternalStorageDirectory(), "Download/DualK/DualK-2024-01-03-10-00-00.mp4"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
    }

    /**
     * Grid order is not fixed here, so items are found by file name; an unknown name fails the
     * test with that name as the message.
     */
    private static int indexOf(VideoGalleryActivity activity, String name) {
        for (int i = 0; i < activity.mFiles.size(); i++) {
            if (((SquareViewItem) activity.mFiles.get(i)).FileName.equals(name)) return i;
        }
        throw new AssertionError(name);
    }

    /**
     * Only bound view holders are found, so positions must already be laid out; start leaves the
     * grid settled.
     */
    private static View album(VideoGalleryActivity activity, int position) {
        return activity.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.album);
    }

    @Test
    public void longPressSelectsThenTapsToggleUntilNothingIsLeft() {
        VideoGalleryActivity activity = GalleryVideoGridTest.start();
        // performLongClick returns true when the long press is handled; it opens action mode with
        // the selection count as its title.
        assertTrue(album(activity, 0).performLongClick());
        assertNotNull(activity.actionMode);
        assertEquals("1", activity.actionMode.getTitle().toString());

        // With a selection open a tap selects instead of opening the viewer.
        album(activity, 2).performClick();
        // Items 0 and 2 are now selected.
        assertEquals(2, activity.mAdapter.getSelectedItems().size());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Tapping both selected items again removes them; an empty selection ends action mode,
        // which sets actionMode back to null.
        album(activity, 0).performClick();
        album(activity, 2).performClick();
        assertEquals(0, activity.mAdapter.selected_items.size());
        assertNull(activity.actionMode);
    }

    @Test
    public void longPressRightAfterAPinchIsIgnored() {
        VideoGalleryActivity activity = GalleryVideoGridTest.start();
        GalleryVideoGridTest.pinch(activity.recyclerView, 100, 400);
        // Runs the work the pinch posted on the main looper before the long press arrives.
        ShadowLooper.idleMainLooper();
        album(activity, 0).performLongClick();
        assertEquals(0, activity.mAdapter.selected_items.size());
    }

    @Test
    public void fabSelectsAll() {
        VideoGalleryActivity activity = GalleryVideoGridTest.start();
        activity.fab.performClick();
        // Three: both indexed videos and the file in Download/DualK.
        assertEquals(3, activity.mAdapter.selected_items.size());
        assertEquals("3", activity.actionMode.getTitle().toString());
    }

    @Test
    public void confirmedDeleteRemovesListedFilesAndAsksTheSystemForIndexedOnes() {
        VideoGalleryActivity activity = GalleryVideoGridTest.start();
        // Selects the file without a row and one indexed video, so both delete paths are used.
        album(activity, indexOf(activity, direct.getName())).performLongClick();
        album(activity, indexOf(activity, "DualK-2024-01-01-10-00-00.mp4")).performClick();

        // The delete item is sent straight to the action-mode callback; it opens a confirm dialog
        // instead of deleting.
        activity.actionModeCallback.onActionItemClicked(activity.actionMode, new RoboMenuItem(R.id.action_delete));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancel only closes the dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        GalleryVideoGridTest.settle();
        // Nothing was deleted and no request was made.
        assertTrue(direct.exists());
        assertTrue(media.requests.isEmpty());

        // The same selection is made again, and this time it is confirmed with the positive
        // button.
        album(activity, indexOf(activity, direct.getName())).performLongClick();
        album(activity, indexOf(activity, "DualK-2024-01-01-10-00-00.mp4")).performClick();
        activity.actionModeCallback.onActionItemClicked(activity.actionMode, new RoboMenuItem(R.id.action_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GalleryVideoGridTest.settle();

        // The directly listed file goes at once; the indexed one waits for the system's confirmation.
        assertFalse(direct.exists());
        // One request, holding only the indexed video's URI; the file without a row is not in it.
        assertEquals(1, media.requests.size());
        ClipData asked = media.requests.get(0);
        assertEquals(1, asked.getItemCount());
        assertEquals(indexed, asked.getItemAt(0).getUri());
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        // The activity started the store's PendingIntent for a result with its REQUEST_PERM_DELETE
        // code.
        assertEquals(activity.REQUEST_PERM_DELETE, request.requestCode);

        // Once confirmed, the grid is read again.
        media.delete(indexed, null, null);
        activity.onActivityResult(request.requestCode, Activity.RESULT_OK, null);
        GalleryVideoGridTest.settle();
        // Of the three items, the direct file and the first indexed video are gone, which leaves
        // the second indexed video.
        assertEquals(1, activity.mAdapter.getItemCount());
    }
}
