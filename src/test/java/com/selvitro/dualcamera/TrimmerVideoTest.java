/*
 * Robolectric tests that start TrimmerActivity with a video and a list position in its intent
 * extras, then drive its BVRTrimmer directly. Each test reports a duration in milliseconds through
 * onVideoPrepared, moves thumbs through onSeek with a thumb index and a percentage, or clicks the
 * save or cancel button. A save ends later than the click, so the save tests poll with waitFor and
 * only then check whether the activity finished with a result or showed a toast. The range test
 * fixes the rules that a span is at most 60 s and that start never passes end.
 */
package com.selvitro.dualcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.net.Uri;

import com.selvitro.BVRTrimmer.BVRTrimmer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/**
 * The trimmer, launched with the extras SpaceVideoGalleryAdapter sends for request 3001.
 */
@RunWith(RobolectricTestRunner.class)
public class TrimmerVideoTest {

    /**
     * Fills the extras from one URI, so the path, file name and URI string all describe the same
     * video. setup() takes the activity through create, start and resume before the trimmer is
     * used.
     */
    private static TrimmerActivity launch(Uri video, int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrimmerActivity.class);
        intent.putExtra("POSITION", position);
        intent.putExtra("sqItem.AbsolutePath", video.getPath());
        intent.putExtra("sqItem.IsUri", false);
        intent.putExtra("sqItem.FileName", video.getLastPathSegment());
        intent.putExtra("sqItem.uri", video.toString());
        intent.putExtra("sqItem.IsExternal", false);
        return Robolectric.buildActivity(TrimmerActivity.class, intent).setup().get();
    }

    /**
     * Polls for up to 100 rounds of 50 ms, about 5 s, draining the main looper each round so
     * posted callbacks run. It stops early once the activity finishes or any toast has appeared,
     * and it asserts nothing itself.
     */
    private static void waitFor(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100 && !activity.isFinishing() && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void saveWritesTheRangeToDualKAndReturnsItForTheCaller() throws Exception {
        Uri video = Uri.parse("content://com.selvitro.dualcamera.provider/movies/KVR-1.mp4");
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720);
        // Registers one AVC 1280x720 track with 4096 bytes of data for this URI, so a
        // MediaExtractor opened on it finds a video track; the unreadable-video test registers
        // nothing for its URI.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(RuntimeEnvironment.getApplication(), video, null),
                format, new byte[4096]);
        TrimmerActivity activity = launch(video, 3);
        BVRTrimmer trimmer = activity.mVideoTrimmer;
        assertEquals(video.toString(), shadowOf(trimmer.mVideoView).getVideoURIString());

        // A 90 s duration, more than the 60 s limit, gives the range 0 to 60000 ms, as the range
        // test checks.
        trimmer.onVideoPrepared(90000);
        trimmer.mBtnSave.performClick();
        // The progress dialog is already showing right after the click, before waitFor lets the
        // save finish.
        assertTrue(activity.mProgressDialog.isShowing());
        waitFor(activity);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The position passed in at launch comes back unchanged, so the caller can tell which item
        // was trimmed.
        assertEquals(3, result.getIntExtra("POSITION", -1));
        File clip = new File(result.getData().getPath());
        assertEquals("DualK", clip.getParentFile().getName());
        assertTrue(clip.length() > 0);
    }

    @Test
    public void rangeNeverExceedsSixtySeconds() {
        TrimmerActivity activity = launch(Uri.parse("content://com.selvitro.dualcamera.provider/movies/a.mp4"), 0);
        BVRTrimmer trimmer = activity.mVideoTrimmer;
        trimmer.onVideoPrepared(90000);
        assertEquals(0, trimmer.getStartPosition());
        assertEquals(60000, trimmer.getEndPosition());

        // Dragging the end to the finish pulls the start along; dragging the start back pulls the end.
        trimmer.onSeek(trimmer.mRangeSeekBarView, 1, 100f);
        // Thumb values are percentages of the duration. 100% of 90000 puts the end at 90000, and
        // the 60000 ms limit pulls the start to 90000 - 60000 = 30000.
        assertEquals(30000, trimmer.getStartPosition());
        assertEquals(90000, trimmer.getEndPosition());
        trimmer.onSeek(trimmer.mRangeSeekBarView, 0, 10f);
        // 10% of 90000 puts the start at 9000, and the end is pulled in to 9000 + 60000 = 69000.
        assertEquals(9000, trimmer.getStartPosition());
        assertEquals(69000, trimmer.getEndPosition());
        // The end thumb is moved to match the pulled end: 69000 * 100 / 90000 is about 76.67%.
        assertEquals(69000 * 100f / 90000, trimmer.mRangeSeekBarView.getThumbValue(1), 0.01f);

        // A short video is offered whole, and the start cannot pass the end.
        trimmer.onVideoPrepared(20000);
        // A second onVideoPrepared resets the range. Because 20000 ms is under the limit, the end
        // is the full length.
        assertEquals(20000, trimmer.getEndPosition());
        trimmer.onSeek(trimmer.mRangeSeekBarView, 1, 25f);
        trimmer.onSeek(trimmer.mRangeSeekBarView, 0, 50f);
        // The end is at 25% of 20000, which is 5000. Asking for a start at 50%, which is 10000,
        // clamps the start to 5000, and its thumb is redrawn at 25%.
        assertEquals(5000, trimmer.getStartPosition());
        assertEquals(25f, trimmer.mRangeSeekBarView.getThumbValue(0), 0.01f);
        // nor the end the start, and the thumbs show the range that Save trims
        trimmer.onSeek(trimmer.mRangeSeekBarView, 0, 10f);
        trimmer.onSeek(trimmer.mRangeSeekBarView, 1, 5f);
        // The start is at 10%, which is 2000. Asking for an end at 5%, which is 1000, clamps the
        // end to 2000, and the end thumb is redrawn at 10%.
        assertEquals(2000, trimmer.getEndPosition());
        assertEquals(10f, trimmer.mRangeSeekBarView.getThumbValue(1), 0.01f);
    }

    @Test
    public void unreadableVideoShowsTheErrorAndStays() throws Exception {
        TrimmerActivity activity = launch(Uri.parse("content://com.selvitro.dualcamera.provider/movies/gone.mp4"), 1);
        // No track is registered for this URI. The save ends with a toast instead of a result, the
        // dialog is dismissed and the activity stays open.
        activity.mVideoTrimmer.onVideoPrepared(10000);
        activity.mVideoTrimmer.mBtnSave.performClick();
        waitFor(activity);

        assertFalse(activity.isFinishing());
        assertFalse(activity.mProgressDialog.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void cancelClosesWithoutResult() {
        TrimmerActivity activity = launch(Uri.parse("content://com.selvitro.dualcamera.provider/movies/a.mp4"), 0);
        // Cancel finishes at once with RESULT_CANCELED, so no waiting is needed.
        activity.mVideoTrimmer.mBtnCancel.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
