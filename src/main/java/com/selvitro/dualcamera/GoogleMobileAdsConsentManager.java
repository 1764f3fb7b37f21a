package com.selvitro.dualcamera;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Gathers the user's consent (UMP) before ads are requested; the consent information is kept in
 * future, which callers ask canRequestAds().
 */
public final class GoogleMobileAdsConsentManager {

    public interface OnConsentGatheringCompleteListener {
        void consentGatheringComplete(FormError error);
    }

    public final ConsentInformation future;

    public GoogleMobileAdsConsentManager(Context context) {
        this.future = UserMessagingPlatform.getConsentInformation(context);
    }

    /**
     * Updates the consent information, then loads and shows the consent form when one is
     * required; the listener hears the form's result, or the update's error.
     */
    public void gatherConsent(AppCompatActivity activity, OnConsentGatheringCompleteListener onConsentGatheringCompleteListener) {
        // The debug settings take effect only on a device whose hashed id is listed here.
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(activity)
                .addTestDeviceHashedId("YOUR_TEST_DEVICE_HASHED_ID")
                .build();
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setConsentDebugSettings(debugSettings)
                .build();
        // If the update fails, the listener gets its error and no form is loaded. Otherwise the
        // form is shown only if required, and the listener gets a null error when nothing failed.
        future.requestConsentInfoUpdate(activity, params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity,
                        onConsentGatheringCompleteListener::consentGatheringComplete),
                onConsentGatheringCompleteListener::consentGatheringComplete);
    }

    /** True only when the stored status is REQUIRED; before gathering it reads UNKNOWN. */
    public boolean isPrivacyOptionsRequired() {
        return future.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public void showPrivacyOptionsForm(AppCompatActivity activity, ConsentForm.OnConsentFormDismissedListener onConsentFormDismissedListener) {
        // The form shows whatever the status is. The listener hears the result when it is closed.
        UserMessagingPlatform.showPrivacyOptionsForm(activity, onConsentFormDismissedListener);
    }
}
