package com.selvitro.dualcamera.record;

import androidx.appcompat.widget.AppCompatButton;
import androidx.preference.Preference$1;

/**
 * Button that toggles recording or playback for its owning AudioRecordTest; mStartPlaying starts
 * true and tracks which label and action come next.
 */
public final class AudioRecordTest$PlayButton extends AppCompatButton {
    public final AudioRecordTest activity;
    public boolean mStartPlaying;

    // mode 1 makes a record button, any other value a play button
    public AudioRecordTest$PlayButton(AudioRecordTest activity, AudioRecordTest context, int mode) {
        super(context, null);
        this.activity = activity;
        this.mStartPlaying = true;
        switch (mode) {
            case 1: {
                // The listener takes the mode code 12 for recording and 11 for playing, plus this
                // button.
                Preference$1 clicker = new Preference$1(12, this);
                this.setText("Start recording");
                this.setOnClickListener(clicker);
                return;
            }
            default: {
                Preference$1 clicker = new Preference$1(11, this);
                this.setText("Start playing");
                this.setOnClickListener(clicker);
                return;
            }
        }
    }
}
