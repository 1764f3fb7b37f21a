/*
 * Click listener for two settings entries, chosen by the constructor code. Code 0 wipes every key
 * in the default shared preferences and confirms with a short toast. Any other code opens the
 * shared color picker for the FrameSelectedColor key. Every path returns true, so the click is
 * always reported as handled.
 */
package com.selvitro.dualcamera;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

public final class SettingsFragment$ResetAndFrameColorClick implements Preference.OnPreferenceClickListener {
    // 0: reset button, otherwise: frame color picker
    public final int classId;
    public final SettingsFragment settingsFragment;

    public SettingsFragment$ResetAndFrameColorClick(SettingsFragment settingsFragment, int i) {
        this.classId = i;
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        int i = this.classId;
        SettingsFragment settingsFragment = this.settingsFragment;
        switch (i) {
            case 0:
                if (settingsFragment.IsDebug.booleanValue()) {
                    Log.e("dualcameraTAG", "button RESET pressed");
                }
                // The field is reloaded from the fragment's context before clearing, so the reset
                // does not depend on Init having filled it or on onDestroyView having nulled it.
                settingsFragment.mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(settingsFragment.mContext);
                // commit writes synchronously, so all keys are gone before the toast appears.
                // Later reads fall back to their defaults, e.g. Color.RED in the color picker and
                // false for chkReset, which hides this reset entry on the next summary refresh.
                settingsFragment.mSharedPreferences.edit().clear().commit();
                settingsFragment.mSharedPreferences.edit();
                Activity activity = settingsFragment.getActivity();
                // The toast is shown only while an activity is attached and not finishing. In
                // every other case the data is still cleared, but nothing is shown.
                if (activity != null) {
                    try {
                        if (!activity.isFinishing()) {
                            Toast.makeText(settingsFragment.mContext, "User data deleted", 0).show();
                            Log.e("dualcameraTAG", "User data deleted");
                            return true;
                        }
                        return true;
                    } catch (Exception e) {
                        Log.e("dualcameraTAG", e.toString());
                        return true;
                    }
                }
                return true;
            default:
                try {
                    SettingsFragment.ShowColorPicker(settingsFragment, "FrameSelectedColor");
                } catch (Exception e) {
                    Log.e("dualcameraTAG", e.toString());
                }
                return true;
        }
    }
}
