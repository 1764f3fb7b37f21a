package com.selvitro.dualcamera.Editor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.lifecycle.LiveData$1;

import com.selvitro.videoeditor.composer.Mp4Composer$Listener;

import java.io.File;

/**
 * Composer callbacks for the file-path output. It shows progress and closes the editor with
 * RESULT_OK when the write finishes.
 */
public final class EditorListener implements Mp4Composer$Listener {

    private final VideoEditorActivity activity;

    EditorListener(VideoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(double progress) {
        // Progress is scaled by 100, so 0.42 sets the bar to 42.
        activity.progressbar.setProgress((int) (progress * 100));
    }

    @Override
    public void onCompleted() {
        Log.i(activity.TAG, "onCompleted()");

        Log.i(activity.TAG, "SAVED VIDEO PATH: " + activity.outputFullVideoName);
        Intent intent = new Intent();
        intent.setData(Uri.parse("Result to be returned...."));
        // Activity finished ok, return the data
        intent.putExtra("POSITION", 0);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void onFailed(Exception exception) {
        Log.e(activity.TAG, "onFailed(): " + exception.toString());

        // A failed run deletes the partly written file so no truncated video remains.
        File file = new File(activity.outputFullVideoName);
        if (file.exists()) {
            file.delete();
        }
        activity.runOnUiThread(new LiveData$1(24, this));
    }

    @Override
    public void onCurrentWrittenVideoTime() {
    }
}
