// Stand-in for the Google Mobile Ads SDK's banner view: no ad is fetched; once a request is
// loaded it shows a plain grey strip of the ad size, so the banner's place on screen is visible.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Can be reset here; the SDK throws on a second call.
     */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest request) {
        if (adUnitId == null || adSize == null) throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        setBackgroundColor(Color.LTGRAY);
        setMinimumHeight(Math.round(adSize.getHeight() * getResources().getDisplayMetrics().density));
        requestLayout();
    }
}
