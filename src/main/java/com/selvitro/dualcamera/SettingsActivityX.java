/*
 * Settings screen that loads stored preferences into switches, a slider, a theme spinner and
 * picker dialogs, and writes each change straight back to the default SharedPreferences. The
 * sharedPreferences field is set early in onCreate, and every listener and saveSetting rely on it.
 * The screen also starts a PlayDonateClient for the remove_ads purchase. Its acknowledgedPurchase
 * callback records the purchase flags and decides whether the premium button stays visible, using
 * the same 3/2 adsStatus codes that CameraXActivity.readAdsStatus returns.
 */
package com.selvitro.dualcamera;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.android.billingclient.api.SkuDetails;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textview.MaterialTextView;

import java.util.List;

/**
 * Gets billing callbacks from PlayDonateClient through the DonateClientListener interface, with
 * this activity as the listener.
 */
public class SettingsActivityX extends AppCompatActivity implements PlayDonateClient$DonateClientListener {

    public Slider volumeSeekBar;
    public SwitchMaterial swForceAddFrame;
    public SwitchMaterial swDouEngine;
    public SwitchMaterial swForceDual;
    public SettingsActivityX mContext;
    public MaterialButton buyPremiumButton;
    public MaterialButton colorPickerButton;
    public MaterialButton colorTextPickerButton;
    public MaterialButton texturePickerButton;
    public MaterialButton privacyDeclaration;
    public SharedPreferences sharedPreferences;
    public PlayDonateClient mDonateClient;
    public final String SKU_ITEM ="remove_ads";
    public final String SKU_ITEM_SUBSCRIBE ="";
    // 3 = premium (no ads), 2 = ads shown
    public int adsStatus = 3;
    public MaterialTextView txtFramneSize;

    public Spinner themeSpinner;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        mContext = SettingsActivityX.this;
        sharedPreferences =  PreferenceManager.getDefaultSharedPreferences(this);
        // adsStatus must be read before the premium button is looked up, because the check just
        // below hides the button when the stored status is 3.
        adsStatus = CameraXActivity.readAdsStatus(sharedPreferences);

        //Buy ADS and BILLING BUTTON
        buyPremiumButton = findViewById(R.id.btnPremium);
        // The activity is passed both as the context and as the listener, so purchase results come
        // back to skuDetailsResult and acknowledgedPurchase.
        mDonateClient = new PlayDonateClient(this,this,SKU_ITEM,SKU_ITEM_SUBSCRIBE);
        mDonateClient.setupBillingClient();
        try {
            if (adsStatus == 3) {
                buyPremiumButton.setVisibility(View.GONE);
            }
        } catch (Exception ex) { ex.toString(); }

        swForceAddFrame = findViewById(R.id.switchForceAddFrame);
        swDouEngine = findViewById(R.id.switchForceDouEngine);
        swForceDual = findViewById(R.id.switchShowNoDualAnyhow);

        volumeSeekBar = findViewById(R.id.seekBarFrameSize);
        // A step of 1 keeps slider values whole numbers, so the (int) cast in the change listener
        // loses nothing.
        volumeSeekBar.setStepSize(1); // Set the step size to 1

        //set Color;
        colorPickerButton = findViewById(R.id.btnColorPicker);
        colorTextPickerButton = findViewById(R.id.btnTextColorPicker);
        texturePickerButton = findViewById(R.id.btnTexturePicker);
        privacyDeclaration = findViewById(R.id.btnPrivacyPolicy);

        txtFramneSize = findViewById(R.id.txtFrameSize);

        // Get a reference to the Spinner element
        String[] options = {"Template:Circle", "Template:Rectangle", "Template:Time","Template:Selfie"};
        themeSpinner = (Spinner) findViewById(R.id.theme_spinner);

        // Create an ArrayAdapter for the Spinner
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, options);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Set the ArrayAdapter on the Spinner
        themeSpinner.setAdapter(adapter);

        // The stored index follows the order of the options array, so reordering the array changes
        // what an index already saved means. The default of 0 selects the first entry.
        int selectedThemeIndex = sharedPreferences.getInt("theme_index", 0);
        themeSpinner.setSelection(selectedThemeIndex);

        // Set the listener for item selection
        themeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                saveSetting("theme_index", position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });




        // Load initial switch states from SharedPreferences
        swForceAddFrame.setChecked(sharedPreferences.getBoolean("forceAddFrame", false));
        swDouEngine.setChecked(sharedPreferences.getBoolean("switchForceDouEngine", false));
        swForceDual.setChecked(sharedPreferences.getBoolean("switchShowNoDualAnyhow", false));
        // A frame size of 10 is used when nothing is stored. Material Slider rejects a value
        // outside its range or off its step, so whatever is stored here must fit both.
        int frameSize = sharedPreferences.getInt("settings_Frame_Size", 10);
        volumeSeekBar.setValue(frameSize);
        txtFramneSize.setText("Frame Size : "+frameSize);



        // The switches are given their stored state above, before these listeners are attached, so
        // loading the screen does not rewrite the same values.
        swForceAddFrame.setOnCheckedChangeListener((buttonView, isChecked) -> saveSetting("forceAddFrame", isChecked));
        swDouEngine.setOnCheckedChangeListener((buttonView, isChecked) -> saveSetting("switchForceDouEngine", isChecked));
        swForceDual.setOnCheckedChangeListener((buttonView, isChecked) -> saveSetting("switchShowNoDualAnyhow", isChecked));


        // The listener is added after setValue for the same reason, so only later moves save the
        // size and refresh the label. For example, dragging to 15 stores 15 and shows "Frame Size
        // : 15".
        volumeSeekBar.addOnChangeListener((slider, value, fromUser) -> {
            int intValue = (int) value;
            saveSetting("settings_Frame_Size", intValue);
            txtFramneSize.setText("Frame Size : "+intValue);
        });


        colorPickerButton.setOnClickListener(v -> {
            showColorPickerDialog("FrameSelectedColor");
        });

        colorTextPickerButton.setOnClickListener(v -> {
            showColorPickerDialog("FrameTextSelectedColor");
        });

        privacyDeclaration.setOnClickListener(v -> {
            checkPrivacy();
        });

        buyPremiumButton.setOnClickListener(v -> {
            CallBuy();
        });


        // Builds a new dialog on each click, with three image buttons. Each button stores its own
        // texturePattern code and closes the dialog.
        texturePickerButton.setOnClickListener(v -> {
    // Create an AlertDialog.Builder instance
    LayoutInflater inflater = LayoutInflater.from(this);
    View dialogView = inflater.inflate(R.layout.dialog_texture_picker, null);
    ImageButton btnBrick = dialogView.findViewById(R.id.btn_brick);
    ImageButton btnMarble = dialogView.findViewById(R.id.btn_marble);
    ImageButton btnWood = dialogView.findViewById(R.id.btn_wood);
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setView(dialogView);

    // Create the AlertDialog and show it
    AlertDialog dialog = builder.create();
    // commit writes the texture choice synchronously, unlike saveSetting, which uses apply.
    btnBrick.setOnClickListener(view -> {
        // Save the selected texture as Brick
        sharedPreferences.edit().putInt("texturePattern", 1).commit();
        dialog.dismiss();
    });
    btnMarble.setOnClickListener(view -> {
        // Save the selected texture as Marble
        sharedPreferences.edit().putInt("texturePattern", 2).commit();
        dialog.dismiss();
    });
    btnWood.setOnClickListener(view -> {
        // Save the selected texture as Wood
        sharedPreferences.edit().putInt("texturePattern", 3).commit();
        dialog.dismiss();
    });

    // Dismissing the dialog any other way, such as with the back button, saves no texture.
    dialog.show();
        });

    }



    /**
     * Handles Boolean and Integer values only. Any other type leaves the editor empty, so the
     * apply call changes nothing. Integer also covers the colour ints from the picker.
     */
    public void saveSetting(String key, Object value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        }
        // apply writes in the background, so a reader in another screen may briefly see the old
        // value.
        editor.apply();
    }

    /**
     * Used for both the frame colour and the text colour. The item name is the preference key that
     * is read for the initial colour and written when the user confirms.
     */
    public void showColorPickerDialog(String itemName) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // This local variable shadows the field but reads the same default preferences.
        int lastSelectedColor = sharedPreferences.getInt(itemName, 0xFFFF0000);

        // Only the positive button saves the colour, through saveSetting as an int. Cancel keeps
        // the stored colour.
        ColorPickerDialogBuilder
                .with(this)
                .setTitle("Choose color")
                .initialColor(lastSelectedColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {

                    }
                })
                .setPositiveButton("ok", (dialog, selectedColor, allColors) -> saveSetting(itemName, selectedColor))
                .setNegativeButton("cancel", (dialog, which) -> { })
                .build()
                .show();
    }



    /**
     * Any exception from starting the privacy screen is logged and nothing is shown to the user.
     */
    private void checkPrivacy() {
        try {
            Intent iStartsActivity = new Intent(this, PrivacyPolicyActivity.class);
            startActivity(iStartsActivity);
        } catch (Exception q) {
            Log.e("dualcameraTAG", q.toString());
        }
    }

    /**
     * A failure to start the purchase flow is only logged.
     */
    private void CallBuy() {
        try {
            mDonateClient.launchPurchaseFlow();
        } catch (Exception ex) {
            Log.e("dualcameraTAG", ex.toString());
        }

    }

    @Override
    public void skuDetailsResult(List details) {
        if (details.size() > 0) {
            int price_Amount = details.size();
            SkuDetails detailsThis = (SkuDetails) details.get(0);
            String description = detailsThis.getDescription();
        }
    }

    @Override
    public void skuDetailsSubscribeResult(List details) {
        if (details.size() > 0) {
            int price_Amount = details.size();
            SkuDetails detailsThis = (SkuDetails) details.get(0);
            String description = detailsThis.getDescription();

        }
    }

    /**
     * consume and subResult are the one-time purchase flag and the subscription flag. Both are
     * stored, and either one set to true counts as premium.
     */
    @Override
    public void acknowledgedPurchase(boolean consume,boolean subResult) {
        try {
            // Falls back to loading preferences through mContext when the field has not been set
            // yet.
            if (sharedPreferences==null) {sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);}
            boolean PrevSubResult = sharedPreferences.getBoolean("Is_ExSUB", false);
            boolean Is_ExPrime = sharedPreferences.getBoolean("Is_ExPrime", false);
            boolean pref_test_pirate = sharedPreferences.getBoolean("pref_test_pirate", false);
            // When both incoming flags equal the stored Is_ExPrime and Is_ExSUB values, nothing is
            // written and the UI is left as it is.
            if ((Is_ExPrime==consume)&&(PrevSubResult==subResult)) {
                String consume_s = String.valueOf(consume);
                String subResult_s = String.valueOf(subResult);
                return;
            }
            // Two separate commits, so the subscription flag is saved even if the second write
            // fails.
            sharedPreferences.edit().putBoolean("Is_ExSUB", subResult).commit();
            sharedPreferences.edit().putBoolean("Is_ExPrime", consume).commit();
            String consume_ksd = String.valueOf(consume);
            String subResult_das = String.valueOf(subResult);

            // For example, stored false/false with a call of (true, false) stores the new flags,
            // sets adsStatus to 3 and hides the button. A call of (false, false) after that sets
            // the status to 2.
            if (consume) {
                adsStatus = 3;
            } else if (subResult) {
                adsStatus = 3;
            } else {
                adsStatus = 2;
            }

            try {
                // Only the premium case changes the button's visibility here.
                if (adsStatus == 3) {
                    buyPremiumButton.setVisibility(View.GONE);
                }
            } catch (Exception ex) { ex.toString(); }

        } catch (Exception e) {
            Log.e("dualcameraTAG",e.toString());
        }
    }

}
