/*
 * Trims one video. It reads a source uri and a list position from its intent, then sets up a
 * BVRTrimmer view that writes into Movies/DualK. The trimmer reports back through the listener
 * methods. onTrimStarted shows a progress dialog; getResult scans the file and finishes with
 * RESULT_OK, the uri and the position. cancelAction destroys the trimmer and finishes, while
 * onError shows the message and keeps the activity open.
 */
package com.selvitro.dualcamera;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.media.MediaScannerConnection;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selvitro.BVRTrimmer.BVRTrimmer;
import com.selvitro.BVRTrimmer.interfaces.OnTrimVideoListener;
import com.selvitro.BVRTrimmer.interfaces.OnVideoListener;

public class TrimmerActivity extends AppCompatActivity implements OnTrimVideoListener, OnVideoListener {
    public ProgressDialog mProgressDialog;
    public BVRTrimmer mVideoTrimmer;
    public int position;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmer);

        Intent extraIntent = getIntent();
        String path = null;
        Uri videoUri = null;
        // The trimmed clip goes next to the app's other videos, in Movies/DualK.
        String destination = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                + "/DualK";

        // The caller sends the item's content or FileProvider uri as "sqItem.uri"; a null path
        // makes Uri.parse throw, which is logged and leaves nothing to trim.
        try {
            if (extraIntent != null) {
                path = extraIntent.getStringExtra("sqItem.uri");
                // POSITION defaults to 0 and is sent back unchanged with the result, so the caller
                // can tell which item was trimmed.
                position = extraIntent.getIntExtra("POSITION", 0);

                videoUri = Uri.parse(path);
            }else
            {
                path = Environment.getExternalStorageDirectory().toString();
            }
        } catch (
            Exception e) {
            Log.e("dualcameraTAG", e.toString());
        }

        mProgressDialog = new ProgressDialog(this);
        // The dialog cannot be cancelled, so it stays up until getResult, cancelAction or onError
        // dismisses it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.trimming_progress));

        mVideoTrimmer = findViewById(R.id.timeLine);
        // If the layout has no timeLine view, no listeners are set and no trim can start.
        if (mVideoTrimmer != null) {
            mVideoTrimmer.setMaxDuration(60); //Change max duration of trim
            mVideoTrimmer.setOnTrimVideoListener(this);
            mVideoTrimmer.setOnBVRVideoListener(this);
            mVideoTrimmer.setVideoInformationVisibility(true);
            mVideoTrimmer.setDestinationPath(destination);
            // Without a parsed uri the trimmer is configured but given no video.
            if (videoUri != null) {
                mVideoTrimmer.setVideoURI(videoUri);
            }
        }
    }

    @Override
    public void onTrimStarted() {
        mProgressDialog.show();
    }

    /** Called on the trimming thread with the new file; returns it and POSITION for request 3001. */
    @Override
    public void getResult(final Uri uri) {
        // Scanning adds the new file to the media store so other apps can find it.
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{uri.getPath()}, null, null);
        runOnUiThread(() -> {
            mProgressDialog.dismiss();
            Intent intent = new Intent();
            intent.setData(uri);
            intent.putExtra("POSITION", position);
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    @Override
    public void cancelAction() {
        mProgressDialog.dismiss();
        // finish without setResult leaves the caller with RESULT_CANCELED.
        mVideoTrimmer.destroy();
        finish();
    }

    @Override
    public void onError(final String message) {
        // The dialog and the Toast both need the UI thread, as in getResult.
        runOnUiThread(() -> {
            mProgressDialog.dismiss();
            Toast.makeText(TrimmerActivity.this, message, Toast.LENGTH_LONG).show();
        });
    }

    @Override
    public void onVideoPrepared() {
        Log.i("dualcameraTAG", "onVideoPrepared");
    }
}
