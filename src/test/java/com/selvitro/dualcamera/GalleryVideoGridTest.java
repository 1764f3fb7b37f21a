/*
 * Robolectric tests of the video gallery grid, in both the standalone activity and the fragment
 * that MainActivity hosts. Before each test, seed() puts four videos in the fake media store. Two
 * are indexed recordings under Movies/DualK, one is a file written straight to DualK on external
 * storage, and one sits in another folder. Every count of three therefore means the foreign video
 * is left out. start() and settle() run the main looper long enough for view holders to exist
 * before they are clicked. pinch() builds a two-finger gesture, and the change in the gap between
 * the fingers drives the column count.
 */
package com.selvitro.dualcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;

import com.selvitro.dualcamera.SpaceProj.SpaceVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.time.Duration;

/** Video gallery: the grid of the app's videos, opening the viewer, pinch to change columns. */
@RunWith(RobolectricTestRunner.class)
public class GalleryVideoGridTest {
    /**
     * Fresh fake media store for each test. It holds the seeded rows and also collects the delete
     * requests the grid sends.
     */
    private GalleryMedia media;
    /**
     * Uri of the first indexed video. The delete test searches the grid for it instead of assuming
     * its position.
     */
    private android.net.Uri indexed;

    @Before
    public void seed() throws Exception {
        media = GalleryMedia.install(true);
        indexed = media.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/DualK", "DualK-2024-01-01-10-00-00.mp4");
        media.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/DualK", "DualK-2024-01-02-10-00-00.mp4");
        // A recording the media store has not indexed yet, in one of the folders listed directly.
        GalleryMedia.writeFile(new File(Environment.getExternalStorageDirectory(), "DualK/DualK-2024-01-03-10-00-00.mp4"));
        // Not the app's: another folder.
        media.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/Other", "other.mp4");
    }

    /**
     * Builds the activity through its whole lifecycle with AdsStatus 1 in the intent, then settles
     * it. Each call makes a new activity that reads the same shared preferences, which is how the
     * pinch test checks the saved column count.
     */
    static VideoGalleryActivity start() {
        VideoGalleryActivity activity = Robolectric.buildActivity(VideoGalleryActivity.class,
                new Intent().putExtra("AdsStatus", 1)).setup().get();
        settle();
        return activity;
    }

    /** Runs what is queued, and lets layout and item animations finish. */
    static void settle() {
        // idleFor moves the paused looper's clock forward two seconds, so delayed messages run
        // too, not only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void gridListsTheAppsVideosAndTapOpensTheViewer() {
        VideoGalleryActivity activity = start();
        // Three items: the two indexed videos plus the unindexed DualK file. The grid starts with
        // two columns while nothing is saved.
        assertEquals(3, activity.mAdapter.getItemCount());
        assertEquals(2, activity.layoutManager.getSpanCount());

        // The click goes to the album view inside the holder at position 1.
        activity.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.album).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpaceVideoActivity.class.getName(), started.getComponent().getClassName());
        // The viewer gets the tapped position, all three file names and the tapped item's absolute
        // path, so it can page through the whole list from there.
        assertEquals(1, started.getIntExtra("POSITION", -1));
        assertEquals(3, started.getStringArrayExtra("FilesName").length);
        assertEquals(((SquareViewItem) activity.mFiles.get(1)).AbsolutePath, started.getStringExtra("FileName"));
    }

    @Test
    public void fragmentGridOpensTheViewerAndReturnsToTheLastVideoShown() {
        // MainActivity with the intent of the main screen's "Video grid" item
        GalleryFragment fragment = TestCameras.launchMode(GalleryFragment.class);
        // The host is kept because the fragment starts the viewer through it, so the started
        // intent and the result are read from the host's shadow.
        android.app.Activity host = fragment.requireActivity();
        settle();
        assertEquals(3, fragment.mAdapter.getItemCount());

        // Position 2 is the last of the three items.
        fragment.recyclerView.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.album).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(SpaceVideoActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(2, started.intent.getIntExtra("POSITION", -1));
        // The viewer's answer comes back to the fragment, which reopens at that video.
        shadowOf(host).receiveResult(started.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("POSITION", 2));
        // The fragment takes its position from the POSITION extra of the result intent, here 2.
        assertEquals(2, fragment.position);

        fragment.fab.performClick();
        // After the fab click all three loaded items are selected.
        assertEquals(3, fragment.mAdapter.selected_items.size());
    }

    @Test
    public void fragmentGridAsksTheSystemToDeleteTheConfirmedVideoAndReloads() {
        GalleryFragment fragment = TestCameras.launchMode(GalleryFragment.class);
        settle();
        int index = 0;
        while (!indexed.equals(((SquareViewItem) fragment.mFiles.get(index)).uri)) index++;
        // A long click starts selection on that item. Calling the action mode callback with a menu
        // item of id action_delete takes the same path as the action bar's delete item.
        fragment.recyclerView.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.album).performLongClick();
        fragment.actionModeCallback.onActionItemClicked(fragment.actionMode, new org.robolectric.fakes.RoboMenuItem(R.id.action_delete));
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog leads to exactly one request to the system, and its first item
        // carries the indexed Uri.
        settle();
        assertEquals(1, media.requests.size());
        assertEquals(indexed, media.requests.get(0).getItemAt(0).getUri());

        // the system's confirmation comes back through the host to the grid, which is read again
        media.delete(indexed, null, null);
        // The request code is read back from the last IntentSender request, so the test does not
        // rely on its value.
        int requestCode = shadowOf(fragment.requireActivity()).getLastIntentSenderRequest().requestCode;
        // onActivityResult is protected on Activity, so it is called by reflection on the host
        // with RESULT_OK and no data.
        ReflectionHelpers.callInstanceMethod(android.app.Activity.class, fragment.requireActivity(), "onActivityResult",
                ClassParameter.from(int.class, requestCode), ClassParameter.from(int.class, android.app.Activity.RESULT_OK),
                ClassParameter.from(Intent.class, null));
        settle();
        // Two of the three videos remain after the reload.
        assertEquals(2, fragment.mAdapter.getItemCount());
    }

    @Test
    public void pinchOutTakesAColumnAwayAndRemembersIt() {
        VideoGalleryActivity activity = start();
        // A gap growing from 100 to 400 pixels spreads the fingers, which takes the grid from two
        // columns to one.
        pinch(activity.recyclerView, 100, 400);
        // Runs the work the gesture's end queued on the main looper before the span and the
        // preference are read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((GridLayoutManager) activity.recyclerView.getLayoutManager()).getSpanCount());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("GridVideoSpanCount", 2));
        // The grid's scaling flag is cleared once the fingers lift.
        assertFalse(activity.recyclerView.mIsScaling);

        // The next visit opens with the saved column count.
        assertEquals(1, start().layoutManager.getSpanCount());
    }

    @Test
    public void pinchInAddsAColumn() {
        VideoGalleryActivity activity = start();
        // A gap shrinking from 400 to 300 pixels brings the fingers closer, which takes the grid
        // from two to three columns. The adapter's own span count follows the layout manager's.
        pinch(activity.recyclerView, 400, 300);
        assertEquals(3, activity.layoutManager.getSpanCount());
        assertEquals(3, activity.mAdapter.mSpanCount);
    }

    /** Two fingers moving from gap `from` to gap `to` pixels apart around the view's centre. */
    static void pinch(View view, int from, int to) {
        // Event clock. Each following event is stamped 20 ms later.
        long t = SystemClock.uptimeMillis();
        // Fixed centre of the gesture in the view's coordinates. Both fingers stay on the line y =
        // 200.
        int cx = 160, cy = 200;
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        // The first finger goes down alone at the left end of the starting gap, for example 160 −
        // 100/2 = 110 when from is 100.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - from / 2f, cy, 0));
        for (int step = 0; step <= 10; step++) {
            // Interpolates the gap linearly over 11 steps. For 100 to 400, step 5 gives 100 + 300
            // × 5/10 = 250.
            float gap = from + (to - from) * step / 10f;
            MotionEvent.PointerCoords a = new MotionEvent.PointerCoords();
            MotionEvent.PointerCoords b = new MotionEvent.PointerCoords();
            a.x = cx - gap / 2;
            a.y = cy;
            b.x = cx + gap / 2;
            b.y = cy;
            a.pressure = b.pressure = a.size = b.size = 1;
            // Step 0 adds the second finger, as pointer index 1 in the high bits of the action.
            // Every later step is a move of both fingers.
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            t += 20;
            // Two pointers with no meta or button state, x and y precision 1, and zero device,
            // edge flags, source and flags.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 2, props, new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0));
            if (step == 10) {
                // After the last move the second finger, index 1, lifts while both coordinates are
                // still given.
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                        2, props, new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0));
            }
        }
        // The first finger lifts last, at the left end of the final gap: 160 − 400/2 = −40 for the
        // pinch out.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, cx - to / 2f, cy, 0));
    }
}
