/*
 * Publishes the application context in a static field that the gallery uses as a fallback, then
 * initialises WorkManager with a default configuration and ML Kit. If either initialisation
 * throws, the error is logged and startup continues.
 */
package com.selvitro.dualcamera;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.google.mlkit.common.MlKit;

public class dualApp extends Application implements Configuration.Provider {

    // Class TAG
    protected static final String INTERNAL_TAG = "dualcameraTAG";
    // Access to the context
    public static Context context;

    public final String TAG = "dualcameraTAG";

    // On Create
    @Override
    public final void onCreate() {
        super.onCreate();
        // Set before the initialisations so the static context is available even if they fail.
        dualApp.context = getApplicationContext();
        try {
            WorkManager.initialize(this, getWorkManagerConfiguration());
        } catch (Throwable e) {
            Log.e(TAG, e.toString());
        }
        try {
            MlKit.initialize(this);
        } catch (Throwable e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

}
