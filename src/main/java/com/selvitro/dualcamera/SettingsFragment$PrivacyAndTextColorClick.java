/*
 * Click listener for two settings entries, chosen by the code given at construction. Code 0 starts
 * PrivacyPolicyActivity from the owning fragment's context. Every other code opens the shared
 * color picker for the FrameTextSelectedColor key. Both branches catch and log any exception and
 * return true, so the preference library always treats the click as handled.
 */
package com.selvitro.dualcamera;

import android.content.Intent;
import android.util.Log;

import androidx.preference.Preference;

public final class SettingsFragment$PrivacyAndTextColorClick implements Preference.OnPreferenceClickListener {
    // 0: privacy policy, otherwise: frame text color picker
    public final int classId;
    /**
     * Owning fragment: it supplies mContext for the intent, launches the activity, and is passed
     * to ShowColorPicker, which reads its context and stores the chosen color.
     */
    public final SettingsFragment settingsFragment;

    public SettingsFragment$PrivacyAndTextColorClick(SettingsFragment settingsFragment, int i) {
        this.classId = i;
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        int i = this.classId;
        SettingsFragment settingsFragment = this.settingsFragment;
        switch (i) {
            case 0:
                try {
                    Intent intent = new Intent(settingsFragment.mContext, PrivacyPolicyActivity.class);
                    // startActivity throws when the fragment is detached; that is caught just below
                    // and only logged.
                    settingsFragment.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    Log.e("dualcameraTAG", e.toString());
                    return true;
                }
            default:
                try {
                    SettingsFragment.ShowColorPicker(settingsFragment, "FrameTextSelectedColor");
                } catch (Exception e) {
                    Log.e("dualcameraTAG", e.toString());
                }
                return true;
        }
    }
}
