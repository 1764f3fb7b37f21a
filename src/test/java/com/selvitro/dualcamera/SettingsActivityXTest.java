package com.selvitro.dualcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textview.MaterialTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityXTest {

    private SettingsActivityX open() {
        SettingsActivityX activity = Robolectric.buildActivity(SettingsActivityX.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private SharedPreferences prefs(SettingsActivityX activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Test
    public void switchesAreSavedUnderTheirKeys() {
        SettingsActivityX activity = open();
        ((SwitchMaterial) activity.findViewById(R.id.switchForceAddFrame)).performClick();
        ((SwitchMaterial) activity.findViewById(R.id.switchForceDouEngine)).performClick();
        ((SwitchMaterial) activity.findViewById(R.id.switchShowNoDualAnyhow)).performClick();
        assertTrue(prefs(activity).getBoolean("forceAddFrame", false));
        assertTrue(prefs(activity).getBoolean("switchForceDouEngine", false));
        assertTrue(prefs(activity).getBoolean("switchShowNoDualAnyhow", false));
    }

    @Test
    public void frameSizeSliderSavesAndLabels() {
        SettingsActivityX activity = open();
        ((Slider) activity.findViewById(R.id.seekBarFrameSize)).setValue(14);
        assertEquals(14, prefs(activity).getInt("settings_Frame_Size", 0));
        assertEquals("Frame Size : 14", ((MaterialTextView) activity.findViewById(R.id.txtFrameSize)).getText().toString());
    }

    @Test
    public void buyButtonStaysWhenNothingIsPurchased() {
        SettingsActivityX activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnPremium).getVisibility());
        assertFalse(prefs(activity).getBoolean("Is_ExPrime", false));
    }
}
