package com.selvitro.dualcamera;

import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

/**
 * Handles two different clicks, chosen by classId: the privacy screen and the frame text color
 * picker.
 */
public final class SettingsFragment$2 implements Preference.OnPreferenceClickListener {
    // 0: privacy policy, otherwise: frame text color picker
    public final int classId;
    public final SettingsFragment settingsFragment;

    public SettingsFragment$2(SettingsFragment settingsFragment, int i) {
        this.classId = i;
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final void onPreferenceClick(Preference preference) {
        int i = this.classId;
        SettingsFragment settingsFragment = this.settingsFragment;
        switch (i) {
            case 0:
                try {
                    Intent intent = new Intent(settingsFragment.mContext, PrivacyPolicyActivity.class);
                    FragmentActivity.HostCallbacks hostCallbacks = settingsFragment.mHost;
                    // The host is null when the fragment is detached. The exception thrown here is
                    // caught just below and only logged.
                    if (hostCallbacks == null) {
                        throw new IllegalStateException("Fragment " + settingsFragment + " not attached to Activity");
                    }
                    hostCallbacks.mContext.startActivity(intent, null);
                    return;
                } catch (Exception e) {
                    Log.e("dualcameraTAG", e.toString());
                    return;
                }
            default:
                try {
                    // The text color is stored under "FrameTextSelectedColor", which is separate
                    // from the frame color key.
                    SettingsFragment.ShowColorPicker(settingsFragment, "FrameTextSelectedColor");
                } catch (Exception e) {
                    Log.e("dualcameraTAG", e.toString());
                }
                return;
        }
    }
}
