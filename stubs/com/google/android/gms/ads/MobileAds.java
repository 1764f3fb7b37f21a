// Stand-in for the Google Mobile Ads SDK (not rebuilt; no ad server is reached): initialization
// only reports that it has finished, so the app's banner set-up runs.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        InitializationStatus status = Collections::emptyMap;
        // Synchronous, empty map; the SDK is asynchronous.
        if (listener != null) listener.onInitializationComplete(status);
    }
}
