/*
 * Runs a small activity that asks for the microphone permission, lays out a record button and a
 * play button side by side, and holds the recorder and player those buttons create. The file path
 * is computed on create and kept in a static field that the buttons read. The activity finishes if
 * the permission is refused, and releases any recorder or player when it stops.
 */
package com.selvitro.dualcamera.record;

import static android.Manifest.permission.RECORD_AUDIO;

import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

public class AudioRecordTest extends AppCompatActivity {

    /**
     * Set in onCreate before the buttons exist, then read by a button each time it starts
     * recording or playback.
     */
    public static String fileName;

    public MediaRecorder recorder = null;

    public MediaPlayer player = null;

    public boolean permissionToRecordAccepted = false;
    public final String[] permissions = {RECORD_AUDIO};

    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 200;

    @Override
    public final void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Record to the external cache directory
        fileName = getExternalCacheDir().getAbsolutePath();
        fileName += "/audiorecordtest.mp3";


        // The request is asynchronous: the buttons are added now, and the answer arrives later in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, permissions, REQUEST_RECORD_AUDIO_PERMISSION);

        LinearLayout ll = new LinearLayout(this);
        // Both of the first two arguments are this activity; mode 1 gives the record button and 0
        // the play button.
        AudioRecordTest$PlayButton mRecordButton = new AudioRecordTest$PlayButton(this, this, 1);
        ll.addView(mRecordButton,
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        0));
        AudioRecordTest$PlayButton mPlayButton = new AudioRecordTest$PlayButton(this, this, 0);
        ll.addView(mPlayButton,
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        0));
        setContentView(ll);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_RECORD_AUDIO_PERMISSION) {
            // An empty grantResults, as when the request is cancelled, counts as refused.
            permissionToRecordAccepted = grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
        // This check runs for any request code, so it closes the activity whenever the flag is
        // still false.
        if (!permissionToRecordAccepted) finish();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Each field is nulled after release, so a later stop click sees nothing left to stop.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }

        if (player != null) {
            player.release();
            player = null;
        }
    }
}
