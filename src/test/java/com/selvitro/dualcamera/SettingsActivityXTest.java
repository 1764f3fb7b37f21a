/*
 * Opens SettingsActivityX with setup and a drained looper, works one control at a time and reads
 * the default SharedPreferences to see what it stored. The static helpers find and pickColour are
 * package-visible and are also used by the legacy settings test: find walks the view tree
 * depth-first and returns the first view of the wanted type, and pickColour clicks the matching
 * swatch in the latest dialog and then confirms. Every test opens its own activity, and
 * preferences written in a test persist when that test opens the screen again, which the switch
 * test uses to check restore.
 */
package com.selvitro.dualcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.flask.colorpicker.ColorPickerView;
import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textview.MaterialTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Each control of the settings screen, through the activity as the app starts it. */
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

    /** Taps the swatch of the given colour in the open colour dialog, then its positive button. */
    static void pickColour(int colour) {
        // Assumes the colour dialog is the dialog shown most recently; any dialog opened after it
        // would be returned instead.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ColorPickerView picker = find(dialog.getWindow().getDecorView(), ColorPickerView.class);
        assertNotNull(picker);
        for (int i = 0; i < picker.getChildCount(); i++) {
            // Each swatch carries its colour as an Integer tag and every swatch is scanned, so a
            // colour with no swatch clicks nothing and the caller's assertion fails; a child
            // without a tag would throw when unboxed.
            if ((Integer) picker.getChildAt(i).getTag() == colour) picker.getChildAt(i).performClick();
        }
        // The positive button commits the selection, and the looper then runs any callback it
        // posted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    static <T> T find(View view, Class<T> type) {
        // The view itself is checked before its children, so a matching root is returned at once;
        // null comes back when nothing in the tree matches.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void templateSpinnerSavesThemeIndex() {
        SettingsActivityX activity = open();
        Spinner spinner = activity.findViewById(R.id.theme_spinner);
        // Four template entries; selecting index 2 must store 2, and the -1 default tells a
        // missing key apart from index 0.
        assertEquals(4, spinner.getCount());
        spinner.setSelection(2);
        // The spinner delivers its selection through a posted callback, so the looper must run
        // before the preference is read.
        ShadowLooper.idleMainLooper();
        assertEquals(2, prefs(activity).getInt("theme_index", -1));
    }

    @Test
    public void switchesAreSavedUnderTheirKeysAndRestored() {
        SettingsActivityX activity = open();
        ((SwitchMaterial) activity.findViewById(R.id.switchForceAddFrame)).performClick();
        ((SwitchMaterial) activity.findViewById(R.id.switchForceDouEngine)).performClick();
        ((SwitchMaterial) activity.findViewById(R.id.switchShowNoDualAnyhow)).performClick();
        assertTrue(prefs(activity).getBoolean("forceAddFrame", false));
        assertTrue(prefs(activity).getBoolean("switchForceDouEngine", false));
        assertTrue(prefs(activity).getBoolean("switchShowNoDualAnyhow", false));
        // A fresh activity must read the stored value back; only the first switch is checked for
        // restore.
        SettingsActivityX reopened = open();
        assertTrue(((SwitchMaterial) reopened.findViewById(R.id.switchForceAddFrame)).isChecked());
    }

    @Test
    public void frameSizeSliderSavesAndLabels() {
        SettingsActivityX activity = open();
        // Before any change, the label shows the value 10.
        assertEquals("Frame Size : 10", ((MaterialTextView) activity.findViewById(R.id.txtFrameSize)).getText().toString());
        ((Slider) activity.findViewById(R.id.seekBarFrameSize)).setValue(14);
        // The slider value is a float but the key is read as an int, so 14f must come back as 14.
        assertEquals(14, prefs(activity).getInt("settings_Frame_Size", 0));
        assertEquals("Frame Size : 14", ((MaterialTextView) activity.findViewById(R.id.txtFrameSize)).getText().toString());
    }

    @Test
    public void colourPickersSaveThePickedColourUnderTheirKeys() {
        SettingsActivityX activity = open();
        // A pure hue at full saturation and value, e.g. hue 120 for green; it must equal a swatch
        // tag exactly for pickColour to click it.
        int green = android.graphics.Color.HSVToColor(new float[]{120f, 1f, 1f});
        activity.findViewById(R.id.btnColorPicker).performClick();
        pickColour(green);
        assertEquals(green, prefs(activity).getInt("FrameSelectedColor", 0));
        int blue = android.graphics.Color.HSVToColor(new float[]{240f, 1f, 1f});
        activity.findViewById(R.id.btnTextColorPicker).performClick();
        pickColour(blue);
        assertEquals(blue, prefs(activity).getInt("FrameTextSelectedColor", 0));
        // Picking the text colour must leave the frame colour under its own key untouched.
        assertEquals(green, prefs(activity).getInt("FrameSelectedColor", 0));
    }

    @Test
    public void colourDialogCancelKeepsTheStoredColour() {
        SettingsActivityX activity = open();
        activity.findViewById(R.id.btnColorPicker).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Cancel must leave the key absent rather than write any colour.
        assertFalse(prefs(activity).contains("FrameSelectedColor"));
    }

    @Test
    public void textureDialogSavesThePattern() {
        SettingsActivityX activity = open();
        activity.findViewById(R.id.btnTexturePicker).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_marble).performClick();
        // The marble button must store pattern 2 and dismiss the dialog.
        assertEquals(2, prefs(activity).getInt("texturePattern", 0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void privacyButtonOpensThePrivacyPolicy() {
        SettingsActivityX activity = open();
        activity.findViewById(R.id.btnPrivacyPolicy).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void buyStartsNoPaidStateWithoutTheStore() {
        SettingsActivityX activity = open();
        View buy = activity.findViewById(R.id.btnPremium);
        assertEquals(View.VISIBLE, buy.getVisibility());
        buy.performClick();
        ShadowLooper.idleMainLooper();
        // No product details came from a store, so no purchase screen opens and nothing is owned.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // With no purchase made, Is_ExPrime stays false and the buy button stays visible.
        assertFalse(prefs(activity).getBoolean("Is_ExPrime", false));
        assertEquals(View.VISIBLE, buy.getVisibility());
    }
}
