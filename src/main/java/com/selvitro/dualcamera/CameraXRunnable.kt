/*
 * A Runnable whose classId picks one startup step on the activity. Step 0 restarts the camera
 * process. Step 1 initializes Mobile Ads and then queues step 2 on the UI thread. Step 2 builds an
 * adaptive banner into the ad container and loads it. Any other value takes the camera provider
 * from its future and binds the camera. Failures in step 2 and in the default step are only
 * logged.
 */
package com.selvitro.dualcamera

import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.widget.FrameLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds

class CameraXRunnable(
    private val activity: CameraXActivity,
    private val classId: Int = 0
) : Runnable {
    override fun run() {
        activity.run {
            when (classId) {
                0 -> {
                    activity.StartCameraXProcess()
                }

                1 -> {
                    MobileAds.initialize(this, MainActivityInitializationListener(1))
                    // Step 2 is queued right after the initialize call returns. It does not wait
                    // for the initialization listener to run.
                    runOnUiThread(CameraXRunnable(this, 2))
                }

                2 -> {
                    try {
                        AfterAdsConfigDrawers()

                        adView = AdView(this)
                        // Replace ad container with new ad view.
                        if (adsStatus == 2) {
                            adView.adUnitId = realStaticAdsString
                        } else {
                            adView.adUnitId = "ca-app-pub-3940256099942544/6300978111"
                        }

                        // The container is looked up once and then cached. removeAllViews ensures
                        // that repeated runs leave only the newest AdView in it.
                        if (adContainerView == null)
                            adContainerView = findViewById<FrameLayout>(R.id.ad_view_container)
                        adContainerView!!.removeAllViews()
                        adContainerView!!.addView(adView)

                        // Adaptive banner width in dp, taken from the current display.
                        val display = windowManager.defaultDisplay
                        val outMetrics = DisplayMetrics()
                        display.getMetrics(outMetrics)
                        // This converts the width from pixels to dp and truncates it. For example,
                        // 1080 px at density 2.625 gives 411.43, which becomes 411.
                        val adWidth = (outMetrics.widthPixels / outMetrics.density).toInt()
                        val adSize: AdSize =
                            AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
                        adView.setAdSize(adSize)


                        // Start loading the ad in the background.
                        val adRequest = AdRequest.Builder().build()
                        if (!isFinishing && adRequest != null) {
                            // loadAd is called directly on the main thread and posted to it from
                            // any other thread.
                            if (Looper.myLooper() == Looper.getMainLooper()) activity.adView.loadAd(adRequest)
                            else activity.runOnUiThread { activity.adView.loadAd(adRequest) }
                        }


                    } catch (E: Exception) {
                        Log.e("SelfieRemoteTAG", E.toString())
                    }

                }

                else -> {
                    try {
                        // get() blocks the calling thread until the provider future completes. If
                        // it fails, the error is logged and the camera stays unbound.
                        cameraProvider = cameraProviderFuture.get()
                        startCameraX(cameraProvider)

                    } catch (e: Exception) {
                        Log.e("SelfieRemoteTAG", e.toString())
                    }
                }
            }
        }

    }
}
