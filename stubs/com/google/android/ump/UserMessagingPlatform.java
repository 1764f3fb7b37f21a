// Stand-in for the User Messaging Platform (consent SDK, not served). No consent server or web
// form exists here: the state lives in the "ump_consent" preferences ("consent_status":
// UNKNOWN/REQUIRED/NOT_REQUIRED/OBTAINED, "privacy_options_requirement_status"). An update with
// no stored answer records NOT_REQUIRED; a form that would be required cannot be shown and is
// reported as a FormError, so ads stay off until consent reads OBTAINED.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public final class UserMessagingPlatform {
    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new Info(context.getApplicationContext().getSharedPreferences("ump_consent", Context.MODE_PRIVATE));
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        String status = prefs(activity).getString("consent_status", "UNKNOWN");
        // Unlike UMP, no form is ever shown: a stored REQUIRED status gives error code 3, and any
        // other status gives null.
        activity.runOnUiThread(() -> listener.onConsentFormDismissed(
                "REQUIRED".equals(status) ? new FormError(3, "No available form can be built.") : null));
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        boolean required = "REQUIRED".equals(prefs(activity).getString("privacy_options_requirement_status", "UNKNOWN"));
        // The privacy options form is never shown here, so the listener always gets an error, code
        // 3 or 1.
        activity.runOnUiThread(() -> listener.onConsentFormDismissed(
                required ? new FormError(3, "No available form can be built.") : new FormError(1, "Privacy options form is not required.")));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("ump_consent", Context.MODE_PRIVATE);
    }

    private static final class Info implements ConsentInformation {
        private final SharedPreferences prefs;

        Info(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             OnConsentInfoUpdateSuccessListener success,
                                             OnConsentInfoUpdateFailureListener failure) {
            SharedPreferences.Editor editor = prefs.edit();
            // Unlike UMP, which asks its server, an unanswered status simply becomes NOT_REQUIRED;
            // params are ignored and failure is never called.
            if ("UNKNOWN".equals(prefs.getString("consent_status", "UNKNOWN"))) editor.putString("consent_status", "NOT_REQUIRED");
            if ("UNKNOWN".equals(prefs.getString("privacy_options_requirement_status", "UNKNOWN"))) {
                editor.putString("privacy_options_requirement_status", "NOT_REQUIRED");
            }
            editor.apply();
            activity.runOnUiThread(success::onConsentInfoUpdateSuccess);
        }

        @Override
        public boolean canRequestAds() {
            String status = prefs.getString("consent_status", "UNKNOWN");
            return "NOT_REQUIRED".equals(status) || "OBTAINED".equals(status);
        }

        @Override
        public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
            return PrivacyOptionsRequirementStatus.valueOf(prefs.getString("privacy_options_requirement_status", "UNKNOWN"));
        }
    }
}
