package com.selvitro.dualcamera;

import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/** Reports the end of the ads SDK's initialization; classId only tells whose it was. */
public final class MainActivityInitializationListener implements OnInitializationCompleteListener {
    private final int classId;

    public MainActivityInitializationListener(int classId) {
        this.classId = classId;
    }

    @Override
    public void onInitializationComplete(InitializationStatus status) {
        // Only the adapter count is logged, not each adapter's state.
        Log.i("SelfieRemoteTAG", "MobileAds initialized (" + classId + "): " + status.getAdapterStatusMap().size() + " adapters");
    }
}
