package com.selvitro.dualcamera.Editor;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.View;

import com.selvitro.videoeditor.composer.Mp4Composer;

import java.io.File;

/**
 * Composer callbacks for the three outputs (file path, picked directory, MediaStore). It shows
 * progress and closes the editor with RESULT_OK when the write finishes. On the MediaStore path
 * values is the inserted row's values, and completion clears its is_pending.
 */
public final class EditorListener implements Mp4Composer.Listener {

    private final VideoEditorActivity activity;
    private final ContentValues values;

    EditorListener(VideoEditorActivity activity) {
        this(activity, null);
    }

    EditorListener(VideoEditorActivity activity, ContentValues values) {
        this.activity = activity;
        this.values = values;
    }

    @Override
    public void onProgress(double progress) {
        // Progress is scaled by 100, so 0.42 sets the bar to 42.
        activity.progressbar.setProgress((int) (progress * 100));
    }

    @Override
    public void onCompleted() {
        Log.i(activity.TAG, "onCompleted()");
        closeDescriptors();
        if (values != null && activity.outputUriQ != null) {
            // The row becomes visible to other apps, the gallery included.
            values.clear();
            values.put("is_pending", 0);
            activity.resolver.update(activity.outputUriQ, values, null, null);
        }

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
        closeDescriptors();

        // A failed run deletes the partly written output so no truncated video remains.
        try {
            if (values != null && activity.outputUriQ != null) {
                activity.resolver.delete(activity.outputUriQ, null, null);
            } else if (activity.outputFile != null) {
                DocumentsContract.deleteDocument(activity.getContentResolver(), activity.outputFile.getUri());
            } else {
                File file = new File(activity.outputFullVideoName);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception ex) {
            Log.e(activity.TAG, "onFailed cleanup: " + ex);
        }
        activity.runOnUiThread(() -> {
            activity.progressbar.setVisibility(View.GONE);
            activity.toastMe("Video edit failed: " + exception.getMessage());
        });
    }

    @Override
    public void onCurrentWrittenVideoTime() {
    }

    private void closeDescriptors() {
        try {
            if (activity.inputpfd != null) {
                activity.inputpfd.close();
            }
            if (activity.outputpfd != null) {
                activity.outputpfd.close();
            }
        } catch (Exception ex) {
            Log.e(activity.TAG, "close: " + ex);
        }
    }
}
