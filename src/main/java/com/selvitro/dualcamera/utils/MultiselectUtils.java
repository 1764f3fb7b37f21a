package com.selvitro.dualcamera.utils;

import android.app.Activity;

import androidx.core.content.ContextCompat;

/**
 * Helpers for the galleries' multi-select mode.
 */
public final class MultiselectUtils {

    // Tints the status bar with a colour resource (selection mode uses its own colour).
    public static void setSystemBarColor(Activity activity, int colorRes) {
        // colorRes is a resource id, not a colour value; ContextCompat resolves it for this
        // activity.
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }
}
