package com.selvitro.dualcamera;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.selvitro.BVRTrimmer.BVRTrimmer;
import com.selvitro.BVRTrimmer.interfaces.OnTrimVideoListener;
import com.selvitro.BVRTrimmer.interfaces.OnVideoListener;

/**
 * Activity hosting the video trimmer.
 */
public class TrimmerActivity extends AppCompatActivity implements OnTrimVideoListener, OnVideoListener {
    public ProgressDialog mProgressDialog;
    public BVRTrimmer mVideoTrimmer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmer);

        Intent extraIntent = getIntent();
        String path;

        // The extras are read but only the input path is kept; a null path makes Uri.parse throw,
        // which is logged and ignored.
        try {
            if (extraIntent != null) {
                path = extraIntent.getStringExtra("EXTRA_VIDEO_PATH");
                extraIntent.getStringExtra("EXTRA_OUTPUT_VIDEO_PATH");
                extraIntent.getIntExtra("POSITION", 0);

                Uri.parse(path);
            }else
            {
                // With no intent the path falls back to the external storage root.
                path = Environment.getExternalStorageDirectory().toString();
            }
        } catch (
            Exception e) {
            Log.e("dualcameraTAG", e.toString());
        }

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.trimming_progress));

        mVideoTrimmer = findViewById(R.id.timeLine);
        // The trimmer is set up only if the layout contains the timeline view.
        if (mVideoTrimmer != null) {
            // Trims are limited to 60, in the units setMaxDuration uses.
            mVideoTrimmer.setMaxDuration(60); //Change max duration of trim
            mVideoTrimmer.setOnTrimVideoListener(this);
            mVideoTrimmer.setOnBVRVideoListener(this);
            mVideoTrimmer.setVideoInformationVisibility(true);
        }
    }
}
