/*
 * Checks how CameraXActivity handles ad consent, the banner, the privacy-options menu item and the
 * remove-ads purchase. start launches the activity and waits for the banner. umpState writes
 * consent and privacy statuses into the ump_consent preferences before a launch.
 * privacyItemVisible fills a RoboMenu from the activity. adsStatus 2 goes with a shown banner and
 * 3 with none, and readAdsStatus derives it from the Is_ExSUB and Is_ExPrime preferences.
 */
package com.selvitro.dualcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;

/** Consent, the banner, the privacy-options item and remove-ads on the main camera screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraXAdsTest {

    static CameraXActivity start() {
        CameraXActivity activity = Robolectric.buildActivity(CameraXActivity.class).setup().get();
        // the ads SDK is initialized on its own thread, which then posts the banner set-up
        for (int i = 0; i < 40 && activity.isMobileAdsInitializeCalled.get() && activity.adContainerView.getChildCount() == 0; i++) {
            android.os.SystemClock.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    static void umpState(String consent, String privacy) {
        // commit rather than apply, so the values are written before the activity is built and
        // reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("ump_consent", Context.MODE_PRIVATE).edit()
                .putString("consent_status", consent).putString("privacy_options_requirement_status", privacy).commit();
    }

    static boolean privacyItemVisible(CameraXActivity activity) {
        RoboMenu menu = new RoboMenu(activity);
        // onCreateOptionsMenu fills the bare RoboMenu and sets the item's visibility, so no action
        // bar is needed.
        activity.onCreateOptionsMenu(menu);
        return menu.findItem(R.id.action_privacy_settings).isVisible();
    }

    @Test
    public void consentThenBannerWhenNothingIsPurchased() {
        CameraXActivity activity = start();
        assertEquals(2, activity.adsStatus);
        assertEquals(View.VISIBLE, activity.adContainerView.getVisibility());
        assertEquals(1, activity.adContainerView.getChildCount());
        AdView banner = (AdView) activity.adContainerView.getChildAt(0);
        assertEquals(activity.realStaticAdsString, banner.getAdUnitId());
        assertTrue(banner.getAdSize().getWidth() > 0);
    }

    @Test
    public void purchasedRemoveAdsShowsNoBanner() {
        CameraXActivity activity = start();
        assertEquals(1, activity.adContainerView.getChildCount());
        // billing reports the one-time "remove ads" purchase as owned
        activity.acknowledgedPurchase(true, false);
        ShadowLooper.idleMainLooper();
        assertTrue(CameraXActivityTest.prefs().getBoolean("Is_ExPrime", false));
        assertEquals(3, activity.adsStatus);
        assertEquals(0, activity.adContainerView.getChildCount());
        assertEquals(View.GONE, activity.adContainerView.getVisibility());
    }

    @Test
    public void consentStillRequiredKeepsAdsOff() {
        // Both statuses REQUIRED means consent is not yet given, so canRequestAds is false and no
        // banner is added.
        umpState("REQUIRED", "REQUIRED");
        CameraXActivity activity = start();
        assertFalse(activity.googleMobileAdsConsentManager.future.canRequestAds());
        assertEquals(0, activity.adContainerView.getChildCount());
    }

    @Test
    public void privacyItemOnlyWhenRequired() {
        assertFalse(privacyItemVisible(start()));
        // The first start, with no saved state, shows no item; with consent OBTAINED but privacy
        // options REQUIRED, the item shows and the banner still loads.
        umpState("OBTAINED", "REQUIRED");
        CameraXActivity activity = start();
        assertTrue(privacyItemVisible(activity));
        assertEquals(1, activity.adContainerView.getChildCount());
    }

    @Test
    public void removeAdsStartsThePurchaseAndStaysUnpaid() {
        CameraXActivity activity = start();
        // The purchase flow only starts; since nothing completes, neither preference is set and
        // the banner stays.
        activity.findViewById(R.id.btn_remove_ads).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(CameraXActivityTest.prefs().getBoolean("Is_ExPrime", false));
        assertFalse(CameraXActivityTest.prefs().getBoolean("Is_ExSUB", false));
        assertEquals(2, activity.adsStatus);
        assertEquals(1, activity.adContainerView.getChildCount());
    }

    @Test
    public void adStatusRule() {
        android.content.SharedPreferences prefs = CameraXActivityTest.prefs();
        // With neither flag set the status is 2; Is_ExSUB alone or Is_ExPrime alone gives 3.
        assertEquals(2, CameraXActivity.readAdsStatus(prefs));
        prefs.edit().putBoolean("Is_ExSUB", true).commit();
        assertEquals(3, CameraXActivity.readAdsStatus(prefs));
        prefs.edit().putBoolean("Is_ExSUB", false).putBoolean("Is_ExPrime", true).commit();
        assertEquals(3, CameraXActivity.readAdsStatus(prefs));
    }
}
