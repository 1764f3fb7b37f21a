package com.selvitro.BVRTrimmer.interfaces;

import android.net.Uri;

/**
 * Receives the trim job's events from BVRTrimmer. getResult and onError run on the trimming thread.
 */
public interface OnTrimVideoListener {

    void onTrimStarted();

    void getResult(Uri uri);

    void cancelAction();

    void onError(String message);
}
