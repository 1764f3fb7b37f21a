/*
 * Settings screen inflated from the root preference XML. onCreatePreferences inflates it, Init
 * attaches click listeners to the reset, privacy and two color entries, and UpdateSummary
 * refreshes summaries and visibility from stored values. While the fragment is resumed it listens
 * for preference changes; a change may start a folder picker or a location permission request, and
 * then the summaries are refreshed. The IsReferenceChangedUpdating flag stops UpdateSummary and
 * change handling while Init runs. The helper listener classes read mContext and
 * mSharedPreferences directly, and both fields are nulled when the view is destroyed.
 */
package com.selvitro.dualcamera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class SettingsFragment extends PreferenceFragmentCompat implements
        SharedPreferences.OnSharedPreferenceChangeListener,
        EasyPermissions.PermissionCallbacks{

    /**
     * True only while Init attaches listeners; UpdateSummary and onSharedPreferenceChanged return
     * early while it is set.
     */
    public boolean IsReferenceChangedUpdating = false;
    /**
     * Set in onAttach, filled lazily by Init, and nulled in onDetach and onDestroyView.
     */
    public Context mContext;
    public SharedPreferences mSharedPreferences;
    /**
     * Final and false, so every log line guarded by IsDebug here and in the reset listener is
     * skipped.
     */
    public final Boolean IsDebug = false;

    /**
     * EasyPermissions calls this method again once every permission for request 2101 is granted,
     * so a grant ends in Init.
     */
    @AfterPermissionGranted(2101)
    private void InitWithPermission() {
        if(mContext == null)
            mContext = getContext();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());


        ArrayList<String> permissions=new ArrayList<String>();
        permissions.add(Manifest.permission.CAMERA);


        String[] perms = permissions.toArray(new String[0]);
        // If the camera permission is already held, Init runs at once. Otherwise the system result
        // arrives in onRequestPermissionsResult and is passed on to EasyPermissions.
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            Init();
        } else {
            EasyPermissions.requestPermissions(this, "Camera Permission required to check for the available Resolutions",
                    2101, perms);
        }

    }

    // Shows a color picker dialog for the color stored under the given preference key
    public static void ShowColorPicker(SettingsFragment fragment, String prefKey) {
        // The dialog starts from the stored color, or from Color.RED if the key was never saved or
        // was removed by the reset.
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(fragment.requireContext());
        final int INITIAL_COLOR = pref.getInt(prefKey, Color.RED);
        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(fragment.getContext())
                .setTitle("Choose color")
                .initialColor(INITIAL_COLOR)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new SettingsFragment$ColorSelectedListener());
        // Only OK stores the choice, using apply, which writes asynchronously. While the fragment
        // is resumed, that write also reaches onSharedPreferenceChanged and refreshes the
        // summaries.
        builder.setPositiveButton("ok", (dialog, selectedColor, allColors) -> pref.edit().putInt(prefKey, selectedColor).apply());
        // Cancel leaves the stored color unchanged.
        builder.setNegativeButton("cancel", (dialog, which) -> { });
        builder.build().show();
    }


    /**
     * Precondition: every key looked up here must exist in the inflated XML, because each result
     * is used without a null check.
     */
    public final void Init() {
        // Set before the listeners are attached and cleared just before UpdateSummary, which would
        // otherwise return immediately.
        IsReferenceChangedUpdating = true;
        if(mContext == null)
            mContext = getContext();
        if(mSharedPreferences== null)
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        Preference btnReset = findPreference("btnReset");
        btnReset.setOnPreferenceClickListener(new SettingsFragment$ResetAndFrameColorClick(this, 0));


        Preference privacyPref = findPreference("permission_privacy_declaration");
        privacyPref.setOnPreferenceClickListener(new SettingsFragment$PrivacyAndTextColorClick(this, 0));


        Preference FrameColor = findPreference("color_picker");
        FrameColor.setOnPreferenceClickListener(new SettingsFragment$ResetAndFrameColorClick(this, 1));


        Preference FrameTextColorPicker = findPreference("color_picker_text");
        FrameTextColorPicker.setOnPreferenceClickListener(new SettingsFragment$PrivacyAndTextColorClick(this, 1));

        IsReferenceChangedUpdating = false;
        UpdateSummary();
    }

    /**
     * All steps share one try block, so the first exception, such as a missing key or a
     * non-numeric camera value, skips every step after it and is only logged.
     */
    public final void UpdateSummary(){

        if (IsReferenceChangedUpdating)
            return;
        try {

            ListPreference camPref = findPreference("listprefCamera");
            camPref.setSummary(camPref.getEntry());//entries[index]
            String str = camPref.getValue();
            // Integer.valueOf throws NumberFormatException on a null or non-numeric value, which
            // sends control to the outer catch and skips the rest of this method.
            int CurCam = Integer.valueOf(str);



            ListPreference listRecordingFPS = findPreference("listRecordingFPS");
            listRecordingFPS.setVisible(true);
            // getEntry is null when the stored value matches no entry; the summary is then blanked
            // instead of keeping old text.
            CharSequence selectedEntry = listRecordingFPS.getEntry();
            if (selectedEntry != null) {
                listRecordingFPS.setSummary(selectedEntry);
            } else {
                listRecordingFPS.setSummary("");
            }


            Preference btnReset = findPreference("btnReset");
            // The reset entry stays visible only while the chkReset switch is on, so clearing the
            // data with it also hides it on the next refresh.
            boolean isDeveloperEnabled = mSharedPreferences.getBoolean("chkReset", false);

            if (isDeveloperEnabled) {
                btnReset.setVisible(true);
            } else {
                btnReset.setVisible(false);
            }



            Preference pref = findPreference("pref_version_number");
            PackageInfo pInfo;
            // The version lookup has its own catch, so a failure there still lets the
            // forceAddFrame summary below be set.
            try {
                pInfo = mContext.getPackageManager().getPackageInfo(
                        mContext.getPackageName(), 0);
                String version = pInfo.versionName;

                pref.setSummary(version);
            } catch (Exception e) {
                Log.e("dualcameraTAG", e.toString());
            }

            SwitchPreferenceCompat forceAddFrame = findPreference("forceAddFrame");
            // Retrieve the state of the switch from SharedPreferences

            boolean isForceAddFrame = mSharedPreferences.getBoolean("forceAddFrame", false);
            // For example, a switch that is on shows "Add frame", and one that is off or was never
            // set shows "Disabled".
            String summary = isForceAddFrame ? "Add frame" : "Disabled";
            forceAddFrame.setSummary(summary);

        }catch (Exception e){
            Log.e("dualcameraTAG", e.toString());

        }
    }




    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        if (IsDebug) Log.e("dualcameraTAG", "SettingsFragment::onCreatePreferences");
        // The XML must be inflated before Init, because Init's findPreference calls need those
        // entries to exist.
        addPreferencesFromResource(R.xml.root);
        Init();
        UpdateSummary();
    }



    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Stored here so that Init and the listener classes have a context before they first need
        // one.
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mContext = null;
    }



    @Override
    public void onResume() {
        super.onResume();
        // The listener is active only between onResume and onPause, so changes made while paused
        // are not handled; the UpdateSummary call below still refreshes their summaries.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        UpdateSummary();
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        if (IsDebug) Log.e("dualcameraTAG","SettingFragment::onPause");
    }

    @Override
    public void onDestroyView() {
        // Both shared fields are dropped with the view, so code that runs after this point cannot
        // rely on them being set.
        mContext = null;
        mSharedPreferences = null;
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (IsDebug) Log.e("dualcameraTAG", "MainPrefFrag::onActivityResult");
        // 42 is the folder-picker request that onSharedPreferenceChanged starts when external
        // saving is switched on.
        if (requestCode == 42) {
            if (resultCode != Activity.RESULT_OK) {
                // User cancelled the dialog
                // Nothing to do, just remove the checkmark from the checkbox
                SwitchPreferenceCompat prefCheckBox = findPreference("checkBoxSaveOnExternal");
                prefCheckBox.setChecked(false);
                // commit stores false synchronously, so the stored flag matches the switch that
                // was just unchecked.
                mSharedPreferences.edit().putBoolean("checkBoxSaveOnExternal", false).commit();
                UpdateSummary();

            } else if (data != null) {
                if (IsDebug) Log.e("dualcameraTAG", "Releasing all older permissions");

                Uri uri = data.getData();
                if (IsDebug) Log.e("dualcameraTAG", "MainPrefFragment::SELECT_DIR_REQUEST_CODE resultData = " + data);

                // Taking the persistable read and write grant keeps access to the chosen tree
                // after restarts. It is taken before the URI string is saved.
                getContext().getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // The editor and the galleries save into the tree stored under "UriDir".
                mSharedPreferences.edit().putString("UriDir", uri.toString()).commit();
                if (IsDebug) Log.e("dualcameraTAG", "SELECT_DIR_REQUEST_CODE uri = " + uri.toString());
            }
        } else if (requestCode == 1244) {
            if (IsDebug) Log.e("dualcameraTAG", "MainPrefFragment::onActivityResult::REQUEST_PERMISSIONWIZARD");
            if (resultCode == Activity.RESULT_OK)
                if (IsDebug) Log.e("dualcameraTAG", "onActivityResult::Approved");
            if (resultCode == Activity.RESULT_CANCELED) {
                if (IsDebug) Log.e("dualcameraTAG", "onActivityResult::Canceled");

            }
        }
    }



    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // A grant is handled by the @AfterPermissionGranted method.
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // (Optional) Check whether the user denied permissions and checked NEVER ASK AGAIN.
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // title and both button texts are empty, so each TextUtils.isEmpty check chooses the
            // resource string, e.g. android.R.string.ok for the positive button.
            Context CurrentActivity = getContext();
            String title = "";
            String positiveButton = "";
            String negativeButton = "";
            new AppSettingsDialog.Builder(this)
                    .setTitle(TextUtils.isEmpty(title)
                            ? CurrentActivity.getString(R.string.title_settings_dialog)
                            : title)
                    .setPositiveButton(TextUtils.isEmpty(positiveButton)
                            ? CurrentActivity.getString(android.R.string.ok)
                            : positiveButton)
                    .setNegativeButton(TextUtils.isEmpty(negativeButton)
                            ? CurrentActivity.getString(android.R.string.cancel)
                            : negativeButton)
                    .build()
                    .show();
        }
    }

    /**
     * EasyPermissions then calls onPermissionsGranted or onPermissionsDenied, and on a full grant
     * of request 2101 it also runs InitWithPermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    public void onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen pref) {
        if (IsDebug) Log.e("dualcameraTAG", "SettingsFragment::onPreferenceStartScreen");
        // The nested screen replaces the caller's current screen inside the same fragment.
        caller.setPreferenceScreen(pref);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        try {
            // Changes fired while Init is running are ignored, including the summary refresh.
            if (IsReferenceChangedUpdating)
                return;
            if (IsDebug) Log.e("dualcameraTAG", "Preference changed2:" + key);
            // A null key returns before any handling or summary refresh.
            if (key == null)
                return;
            if (key.equals("listprefCamera"))
            {
                if (IsDebug) Log.e("dualcameraTAG", "Camera changed");
            }
            else if (key.equals("checkBoxSaveOnExternal"))
            {
                // Turning external saving on asks for the folder; onActivityResult (42) keeps it.
                if (mSharedPreferences.getBoolean("checkBoxSaveOnExternal", false))
                    startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 42);
            }
            else if (key.equals ("pref_codec_watermark_gps"))
            {
                if (IsDebug)
                    Log.e("dualcameraTAG", "watermark");

                // Location is requested only when the watermark is turned on and either coarse or
                // fine location is missing. Request 1999 goes through the activity, so its result
                // arrives at the activity and not at this fragment.
                if (mSharedPreferences.getBoolean("pref_codec_watermark_gps", false)) {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED ||
                            ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1999);
                    }
                }
            }

            // Every key that gets past the checks above, whether matched or not, ends in a summary
            // refresh.
            UpdateSummary();
        }catch (Exception e){
            Log.e("dualcameraTAG", e.toString());
        }
    }

    @NonNull
    @Override
    public Fragment getCallbackFragment() {
        // Returns this fragment as the one the preference library asks for callbacks.
        return this;
    }
}
