/*
 * Builds SettingsActivity, clicks the settings_header item of the HeaderFragment in R.id.settings
 * and, after draining the looper, takes the SettingsFragment that replaced it in the same
 * container; every test starts from that fragment. The assertions read preference summaries and
 * visibility, the default SharedPreferences, the latest toast, and what the activity shadow
 * recorded as started or requested. The folder flows are finished by calling onActivityResult
 * directly, since no picker runs here.
 */
package com.selvitro.dualcamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The legacy settings: SettingsActivity → header → SettingsFragment and its items. */
@RunWith(RobolectricTestRunner.class)
public class SettingsLegacyTest {

    /**
     * Kept in a field because prefs() and the started-activity checks need the activity after
     * openFragment returns.
     */
    private SettingsActivity activity;

    private SettingsFragment openFragment() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        SettingsActivity.HeaderFragment header =
                (SettingsActivity.HeaderFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settings);
        // The click starts a fragment transaction that completes only once the looper runs.
        header.findPreference("settings_header").performClick();
        ShadowLooper.idleMainLooper();
        // Same container id as the header, which has now been replaced.
        return (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Test
    public void headerOpensSettingsWithSummaries() {
        SettingsFragment fragment = openFragment();
        // With nothing stored, the summaries show the defaults: back camera, 30 fps, version 1.0
        // and the frame switch Disabled.
        assertEquals("Back camera", fragment.findPreference("listprefCamera").getSummary().toString());
        assertEquals("30 fps", fragment.findPreference("listRecordingFPS").getSummary().toString());
        assertEquals("1.0", fragment.findPreference("pref_version_number").getSummary().toString());
        assertEquals("Disabled", fragment.findPreference("forceAddFrame").getSummary().toString());
        fragment.<SwitchPreferenceCompat>findPreference("forceAddFrame").performClick();
        // Toggling the switch must change its summary from the disabled text to the enabled one.
        assertEquals("Add frame", fragment.findPreference("forceAddFrame").getSummary().toString());
    }

    @Test
    public void resetShowsOnlyWithChkResetAndClearsPreferences() {
        SettingsFragment fragment = openFragment();
        Preference reset = fragment.findPreference("btnReset");
        // The reset item stays hidden until chkReset is switched on.
        assertFalse(reset.isVisible());
        // commit writes synchronously, so the value exists before reset is clicked.
        prefs().edit().putInt("texturePattern", 3).commit();
        fragment.<SwitchPreferenceCompat>findPreference("chkReset").performClick();
        assertTrue(reset.isVisible());
        reset.performClick();
        // Reset must remove the key entirely, not write a default value.
        assertFalse(prefs().contains("texturePattern"));
        assertEquals("User data deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyItemOpensThePrivacyPolicy() {
        SettingsFragment fragment = openFragment();
        fragment.findPreference("permission_privacy_declaration").performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void colourItemsSaveThePickedColour() {
        SettingsFragment fragment = openFragment();
        int yellow = android.graphics.Color.HSVToColor(new float[]{60f, 1f, 1f});
        fragment.findPreference("color_picker").performClick();
        // The same colour is picked for both items, and each must land under its own key.
        SettingsActivityXTest.pickColour(yellow);
        assertEquals(yellow, prefs().getInt("FrameSelectedColor", 0));
        fragment.findPreference("color_picker_text").performClick();
        SettingsActivityXTest.pickColour(yellow);
        assertEquals(yellow, prefs().getInt("FrameTextSelectedColor", 0));
    }

    @Test
    public void gpsWatermarkAsksForLocation() {
        SettingsFragment fragment = openFragment();
        fragment.<SwitchPreferenceCompat>findPreference("pref_codec_watermark_gps").performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request code must be 1999, with coarse then fine location in that order.
        assertEquals(1999, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                request.requestedPermissions);
    }

    @Test
    public void externalFolderIsAskedForAndStoredAsUriDir() {
        SettingsFragment fragment = openFragment();
        fragment.<SwitchPreferenceCompat>findPreference("checkBoxSaveOnExternal").performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, asked.intent.getAction());
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADualK");
        // Request code 42 is passed straight in; the tree uri string must be stored as UriDir and
        // exactly one persisted permission taken.
        fragment.onActivityResult(42, Activity.RESULT_OK, new Intent().setData(tree));
        assertEquals(tree.toString(), prefs().getString("UriDir", ""));
        assertEquals(1, activity.getContentResolver().getPersistedUriPermissions().size());
    }

    @Test
    public void cancelledFolderChoiceTurnsExternalSavingOff() {
        SettingsFragment fragment = openFragment();
        fragment.<SwitchPreferenceCompat>findPreference("checkBoxSaveOnExternal").performClick();
        // A cancel with null data must turn the option off in the preferences and on the widget
        // and must store no UriDir.
        fragment.onActivityResult(42, Activity.RESULT_CANCELED, null);
        assertFalse(prefs().getBoolean("checkBoxSaveOnExternal", true));
        assertFalse(fragment.<SwitchPreferenceCompat>findPreference("checkBoxSaveOnExternal").isChecked());
        assertFalse(prefs().contains("UriDir"));
    }
}
