/*
 * Hosts the settings screens as preference fragments. It starts with HeaderFragment and pushes a
 * sub-screen onto the back stack whenever a preference names a fragment, and the action-bar title
 * follows the screen shown. It also sets up a PlayDonateClient; that client's callbacks store the
 * product details list, which buypremium needs before it starts the purchase flow, and copy the
 * prime and subscription flags into default shared preferences.
 */
package com.selvitro.dualcamera;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public class SettingsActivity extends AppCompatActivity implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback, SharedPreferences.OnSharedPreferenceChangeListener, PlayDonateClient$DonateClientListener {

	/**
	 * Default shared preferences; acknowledgedPurchase fetches them again if a billing callback
	 * arrives before onCreate sets them.
	 */
	public SharedPreferences mSharedPreferences;
	public SettingsActivity mContext;
	public final String SKU_ITEM = "remove_ads_get_extras_selfie_camera";
	public final String SKU_ITEM_SUBSCRIBE = "monthly_subscription";
	public PlayDonateClient mDonateClient;
	/**
	 * Null until skuDetailsResult stores the list from the billing client; buypremium checks it
	 * before buying.
	 */
	public List mSkuDetailsList;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This activity is passed as the listener, so billing results come back through
		// acknowledgedPurchase and the skuDetails callbacks.
		mDonateClient = new PlayDonateClient(this, this, SKU_ITEM, SKU_ITEM_SUBSCRIBE);
		mDonateClient.setupBillingClient();

		if (mContext == null) mContext = this;
		mSharedPreferences = android.preference.PreferenceManager.getDefaultSharedPreferences(mContext);
		setContentView(R.layout.settings_activity);
		// After recreation the fragment manager restores its own fragments; adding the header
		// again would stack a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.settings, new HeaderFragment())
					.commit();
		} else {
			// Restores the title saved under "dualcameraTAG" in onSaveInstanceState.
			setTitle(savedInstanceState.getCharSequence("dualcameraTAG"));
		}
		getSupportFragmentManager().addOnBackStackChangedListener(
				new FragmentManager.OnBackStackChangedListener() {
					@Override
					public void onBackStackChanged() {
						// An empty back stack means the header screen is showing again, so its
						// default title is restored.
						if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
							setTitle(R.string.title_activity_settings);
						}
					}
				});

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Save current activity title so we can set it again after a configuration change
		outState.putCharSequence("dualcameraTAG", getTitle());
	}

	@Override
	public final boolean onSupportNavigateUp() {
		// Up first pops a sub-screen; only at the header screen does it fall back to default up
		// navigation.
		if (getSupportFragmentManager().popBackStackImmediate()) {
			return true;
		}
		return super.onSupportNavigateUp();
	}

	@Override
	public final boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
		// Instantiate the new Fragment
		final Bundle args = pref.getExtras();
		// The fragment class comes from the preference's fragment name, and its extras become the
		// new fragment's arguments.
		final Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(
				getClassLoader(),
				pref.getFragment());
		fragment.setArguments(args);
		// The caller becomes the target fragment, and the transaction joins the back stack so Back
		// or Up returns to it.
		fragment.setTargetFragment(caller, 0);
		// Replace the existing Fragment with the new Fragment
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.settings, fragment)
				.addToBackStack(null)
				.commit();
		setTitle(pref.getTitle());
		return true;
	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (key.startsWith("listprefResolutions")) {

		}
	}

	@Override
	public final void acknowledgedPurchase(boolean isPrimeValue, boolean isSubscribeValue) {
		try {
			if (mSharedPreferences == null)
				mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
			boolean existingSubValue = mSharedPreferences.getBoolean("Is_ExSUB", false);
			boolean existingPrimeValue = mSharedPreferences.getBoolean("Is_ExPrime", false);
			boolean Ispirate = mSharedPreferences.getBoolean("pref_test_pirate", false);
			// Writes only when either flag differs from the stored one. For example, stored
			// false/false with a report of prime true rewrites both keys; each commit writes
			// synchronously.
			if (existingPrimeValue != isPrimeValue || existingSubValue != isSubscribeValue) {
				mSharedPreferences.edit().putBoolean("Is_ExSUB", isSubscribeValue).commit();
				mSharedPreferences.edit().putBoolean("Is_ExPrime", isPrimeValue).commit();
				String subsubber = String.valueOf(isPrimeValue);
				String remainsdfd = String.valueOf(isSubscribeValue);
			} else {

				String subsubber = String.valueOf(isPrimeValue);
				String remainsdfd = String.valueOf(isSubscribeValue);
			}
		} catch (Exception ex) {
			Log.e("dualcameraTAG", ex.toString());
		}
	}

	@Override
	public final void skuDetailsResult(List skuDetailsList) {
		mSkuDetailsList = skuDetailsList;
	}

	@Override
	public final void skuDetailsSubscribeResult(List skuDetailsList) {

	}

	public void adsReset(View view) {
	}


	public void buypremium(View view) {
		// Requires at least one product detail with a non-null first entry before the purchase
		// flow is launched.
		if (mSkuDetailsList != null && mSkuDetailsList.size() > 0 && (SkuDetails)mSkuDetailsList.get(0) != null) {
			mDonateClient.launchPurchaseFlow();
		}
	}

	public void DisplayPrivacy(View view) {
		Intent mysettingsIntent = new Intent(mContext, PrivacyPolicyActivity.class);
		try {
			// A failure to start the privacy screen is logged rather than crashing the settings
			// screen.
			startActivity(mysettingsIntent);
		} catch (Exception ex) {
			Log.e("dualcameraTAG", ex.toString());
		}
	}


	public static class HeaderFragment extends PreferenceFragmentCompat {
		@Override
		public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
			// Loads the root preference screen; rootKey selects a nested screen when one is given.
			setPreferencesFromResource(R.xml.header_preferences, rootKey);
			ListPreference lp = findPreference("listprefResolutions");

		}
	}

}
