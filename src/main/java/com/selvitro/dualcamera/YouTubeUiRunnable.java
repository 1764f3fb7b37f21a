package com.selvitro.dualcamera;

import android.widget.Toast;

/**
 * Posted to the UI thread after a background search, because views and Toast must be touched only
 * there.
 */
public final class YouTubeUiRunnable implements Runnable {

    // 0 refreshes the results, anything else reports an error
    private final int classId;
    // Activity whose UI is updated
    private final YouTubeActivity owner;

    public YouTubeUiRunnable(YouTubeActivity f, int id) {
        classId = id;
        owner = f;
    }

    // Updates the UI
    @Override
    public void run() {
        if (classId == 0) {
            owner.videoAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(owner, "Error fetching data", Toast.LENGTH_SHORT).show();
        }
    }
}
