/*
 * Drives AudioRecordTest under Robolectric through its permission prompt and its two toggle
 * buttons. The setup takes the record and play buttons as the first two children of the layout
 * inside the content view. The tests then answer the RECORD_AUDIO request the activity made at
 * start. When the permission is granted, a full record-then-play cycle is checked on the shadow
 * recorder and the shadow player. When it is denied, the activity must finish.
 */
package com.selvitro.dualcamera;

import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.selvitro.dualcamera.record.AudioRecordTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

/** The audio test screen: asks for RECORD_AUDIO, records to fileName, then plays it back. */
@RunWith(RobolectricTestRunner.class)
public class AudioRecordPlaybackTest {

    private AudioRecordTest activity;
    private Button record;
    private Button play;

    @Before
    public void launch() {
        // setup() runs onCreate through onResume, so the permission request both tests inspect is
        // already recorded by the shadow when each test starts.
        activity = Robolectric.buildActivity(AudioRecordTest.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Relies on the activity's layout: a LinearLayout as the content's first child, with
        // record and then play as its first two children; any other order breaks the casts or
        // swaps the buttons.
        LinearLayout buttons = (LinearLayout) content.getChildAt(0);
        record = (Button) buttons.getChildAt(0);
        play = (Button) buttons.getChildAt(1);
    }

    @Test
    public void recordThenPlayTheSameFile() {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {RECORD_AUDIO}, asked.requestedPermissions);
        // The result is delivered by hand with the same request code and permissions, because
        // Robolectric shows no permission dialog.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertFalse(activity.isFinishing());

        record.performClick();
        // Read after the first click because that click creates recorder; the shadow keeps its
        // state after the field is cleared, which is what lets the RELEASED check below work.
        ShadowMediaRecorder recorder = shadowOf(activity.recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(AudioRecordTest.fileName, recorder.getOutputPath());
        assertEquals("Stop recording", record.getText().toString());
        record.performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertNull(activity.recorder);
        assertEquals("Start recording", record.getText().toString());

        // The shadow player only prepares a data source it has media info for; here that is 1000
        // ms of media with no preparation delay, keyed by the same file name the recorder wrote
        // to.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AudioRecordTest.fileName),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        play.performClick();
        ShadowMediaPlayer player = shadowOf(activity.player);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(DataSource.toDataSource(AudioRecordTest.fileName), player.getDataSource());
        assertEquals("Stop playing", play.getText().toString());
        play.performClick();
        // END is the shadow's state after release(), which goes together with the player field
        // being cleared.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        assertNull(activity.player);
        assertEquals("Start playing", play.getText().toString());
    }

    @Test
    public void refusingTheMicrophoneClosesTheScreen() {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        // Only finishing is checked; the buttons are not used after a denial.
        assertTrue(activity.isFinishing());
    }
}
