/*
 * Supplies the one button class used twice on the test screen: one copy toggles microphone
 * recording into the activity's shared file, the other toggles playback of that file. Each click
 * reads mStartPlaying to choose start or stop, sets the label for the next click, then flips the
 * flag. The MediaRecorder and MediaPlayer are fields of the activity, so its onStop and the stop
 * methods here share them, and each side nulls a field after releasing it.
 */
package com.selvitro.dualcamera.record;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import androidx.appcompat.widget.AppCompatButton;

import java.io.IOException;

public final class AudioRecordTest$PlayButton extends AppCompatButton {
    public final AudioRecordTest activity;
    /**
     * True means the next click starts. Both modes use it, so for the record button it tracks
     * recording, not playing.
     */
    public boolean mStartPlaying;

    // mode 1 makes a record button, any other value a play button
    public AudioRecordTest$PlayButton(AudioRecordTest activity, AudioRecordTest context, int mode) {
        super(context, null);
        this.activity = activity;
        this.mStartPlaying = true;
        switch (mode) {
            case 1: {
                // Each click starts or stops recording to fileName, and the label tells what the
                // next click does.
                this.setText("Start recording");
                this.setOnClickListener(v -> {
                    if (mStartPlaying) {
                        startRecording();
                        setText("Stop recording");
                    } else {
                        stopRecording();
                        setText("Start recording");
                    }
                    mStartPlaying = !mStartPlaying;
                });
                return;
            }
            default: {
                this.setText("Start playing");
                this.setOnClickListener(v -> {
                    if (mStartPlaying) {
                        startPlaying();
                        setText("Stop playing");
                    } else {
                        stopPlaying();
                        setText("Start playing");
                    }
                    mStartPlaying = !mStartPlaying;
                });
                return;
            }
        }
    }

    /**
     * The calls follow the order MediaRecorder requires: source, then output format, then file and
     * encoder, then prepare before start. A failure is only logged and the recorder stays on the
     * activity, so a later stop or onStop still releases it.
     */
    private void startRecording() {
        activity.recorder = new MediaRecorder();
        activity.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        activity.recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        activity.recorder.setOutputFile(AudioRecordTest.fileName);
        activity.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        try {
            activity.recorder.prepare();
            activity.recorder.start();
        } catch (IOException | RuntimeException e) {
            Log.e("AudioRecordTest", "recording failed: " + e);
        }
    }

    // onStop may already have released the recorder or the player, so each stop checks for it.
    private void stopRecording() {
        if (activity.recorder == null) return;
        try {
            // stop throws a RuntimeException when no audio was captured or the recorder never
            // started. Catching it lets release below still run.
            activity.recorder.stop();
        } catch (RuntimeException e) {
            Log.e("AudioRecordTest", "nothing recorded: " + e);
        }
        activity.recorder.release();
        activity.recorder = null;
    }

    /**
     * prepare is synchronous, so the file is read on the click's thread. The player is kept after
     * playback ends until the next click or onStop releases it.
     */
    private void startPlaying() {
        activity.player = new MediaPlayer();
        try {
            activity.player.setDataSource(AudioRecordTest.fileName);
            activity.player.prepare();
            activity.player.start();
        } catch (IOException | RuntimeException e) {
            Log.e("AudioRecordTest", "playing failed: " + e);
        }
    }

    private void stopPlaying() {
        if (activity.player == null) return;
        // release can be called in any player state, so no stop call is needed first.
        activity.player.release();
        activity.player = null;
    }
}
