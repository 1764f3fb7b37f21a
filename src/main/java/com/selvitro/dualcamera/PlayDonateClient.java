package com.selvitro.dualcamera;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.camera2.internal.ZslControlImpl$$ExternalSyntheticLambda2;
import androidx.core.util.AtomicFile;
import androidx.emoji2.text.EmojiCompat$CompatInternal19;
import androidx.lifecycle.LiveData$1;
import androidx.transition.Transition$1;
import androidx.work.Configuration$Builder;
import androidx.work.ListenableFutureKt$$ExternalSyntheticLambda4;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingFlowParams$ProductDetailsParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.zzcl;
import com.selvitro.dualcamera.billing.Security;
import com.bumptech.glide.GlideBuilder$1;
import com.google.android.gms.ads.internal.zzr;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import kotlinx.coroutines.internal.Symbol;

import okhttp3.internal.connection.Exchange;

import org.json.JSONObject;

/**
 * Wraps the billing client for one in-app item and an optional subscription, and reports ownership
 * of both to the listener through AckRes.
 */
public final class PlayDonateClient {
	
	public final String TAG = "dualcameraTAG";
	
	public final AppCompatActivity activity;
	public final String SKU_ITEM;
	public final String SKU_ITEM_SUBSRIBE;
	public BillingClientImpl billingClient;
	public ProductDetails skuDetailsList;
	public boolean isServiceConnected;
	public zzr runner;
	public final boolean isbilling5 = true;

	/**
	 * Counts detail responses routed to CheckIfBothSubsAndSKUSync; purchase queries there run only
	 * from the second call on.
	 */
	public int itemCount =0;
	// 0 = unknown, 1 = not purchased, 2 = purchased, -1 = bad signature
	public int IsSKUApproved =0;
	/**
	 * Same states as IsSKUApproved, for the subscription; stays 0 until a subscription query
	 * answers.
	 */
	public int IsSUBSApproved =0;
	public final AppCompatActivity donateClientListener;

	public PlayDonateClient(AppCompatActivity activity, PlayDonateClient$DonateClientListener donateClientListener, String sKU_ITEM, String sKU_ITEM_SUBS) {
		new ArrayList<>();
	    this.activity = activity;
	    // The listener is kept as the activity type and cast back to the listener interface at
	    // each callback, so the object passed in must be an AppCompatActivity.
	    this.donateClientListener = (AppCompatActivity) donateClientListener;
	    this.SKU_ITEM = sKU_ITEM;
	    this.SKU_ITEM_SUBSRIBE = sKU_ITEM_SUBS;
	}

	/**
	 * Sends one consume request per purchase; each result is handled by the shared lambda built
	 * with code 27.
	 */
	public static void consumePurchases(PlayDonateClient client, List purchases) {
		for (Purchase purchase : (List<Purchase>) purchases) {
			JSONObject json = purchase.zzc;
			// Prefers the "token" field and falls back to "purchaseToken"; optString returns ""
			// rather than null when both are absent, so the null check below does not fire for
			// that case.
			String purchaseToken = json.optString("token", json.optString("purchaseToken"));
			if (purchaseToken == null) {
				throw new IllegalArgumentException("Purchase token must be set");
			}
			Configuration$Builder consumeParams = new Configuration$Builder();
			consumeParams.defaultProcessName = purchaseToken;
			client.billingClient.consumeAsync(new ZslControlImpl$$ExternalSyntheticLambda2(27, client), consumeParams);
		}
	}

	/**
	 * Reports to the listener only once every relevant state is known: any -1 reports (false,
	 * false) at once, otherwise both states must be above 0, or only the in-app state when there
	 * is no subscription id.
	 */
	public final void AckRes(){
		if (IsSKUApproved >= 0 && IsSUBSApproved >= 0){
			// An empty subscription id means only the in-app item is tracked, so the subscription
			// state is not awaited.
			if(!SKU_ITEM_SUBSRIBE.equals("")) {
				if (IsSKUApproved > 0 && IsSUBSApproved > 0 && donateClientListener != null) {
					boolean sk = false, su = false;
					if(IsSKUApproved == 2){
						sk = true;
					}
					if(IsSUBSApproved == 2){
						su = true;
					}
					((PlayDonateClient$DonateClientListener) donateClientListener).acknowledgedPurchase(sk, su);
				}
			} else if(IsSKUApproved > 0 && donateClientListener != null){
				boolean sk = false;
				if(IsSKUApproved == 2){
					sk = true;
				}
				((PlayDonateClient$DonateClientListener) donateClientListener).acknowledgedPurchase(sk, false);
			}
		}else if(donateClientListener != null){
			((PlayDonateClient$DonateClientListener) donateClientListener).acknowledgedPurchase(false, false);
		}
	}

	// Runs the purchase queries once both the in-app and the subscription details have arrived
	public final void CheckIfBothSubsAndSKUSync(){
		// Example: the in-app and subscription detail callbacks each add one, so the count reaches
		// 2 on the second and the queries run then; any further call runs them again.
		itemCount++;
		if(itemCount > 1) {
			if(billingClient != null) {
				billingClient.zzaI("inapp", new PlayDonateClient$4(this, 3));
				// Subscriptions are queried only when a subscription id was given.
				if(!SKU_ITEM_SUBSRIBE.equals("")) {
					billingClient.zzaI("subs", new PlayDonateClient$4(this, 1));
				}
			}
		}
	}

	/**
	 * Acknowledges a purchase without consuming it; the result comes back in the lambda built with
	 * code 0, which calls AckRes on success.
	 */
	public final void acknowledgeNonConsumablePurchasesAsync(Purchase purchase) {
		JSONObject json = purchase.zzc;
		String purchaseToken = json.optString("token", json.optString("purchaseToken"));

		if (purchaseToken == null) {
			throw new IllegalArgumentException("Purchase token must be set");
		}
		Symbol acknowledgeParams = new Symbol();
		acknowledgeParams.symbol = purchaseToken;
		billingClient.acknowledgePurchase(acknowledgeParams, new PlayDonateClient$$ExternalSyntheticLambda3(this, 0));
	}

	/**
	 * Starts the purchase screen for the in-app item stored in skuDetailsList; if no details have
	 * arrived yet the resulting exception is only logged and no flow starts.
	 */
	public final void launchPurchaseFlow(){
		try {
			ArrayList productDetailsParamsList = new ArrayList<>();
			zzcl paramsBuilder = new zzcl(20);
			ProductDetails productDetails = skuDetailsList;
			paramsBuilder.zzb = productDetails;
			if (productDetails.getOneTimePurchaseOfferDetails() != null) {
				String offerToken = productDetails.getOneTimePurchaseOfferDetails().zzd;
				if (offerToken != null) {
					paramsBuilder.zzc = offerToken;
				}
			}

			ProductDetails selectedDetails = (ProductDetails) paramsBuilder.zzb;
			if (selectedDetails == null) {
				throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
			}
			// Products carrying subscription offers need an offer token; one-time products only
			// pass their token when one exists.
			if (selectedDetails.zzj != null && (String) paramsBuilder.zzc == null) {
				throw new NullPointerException("offerToken is required for constructing ProductDetailsParams for subscriptions.");
			}

			productDetailsParamsList.add(new BillingFlowParams$ProductDetailsParams(paramsBuilder));
			AtomicFile flowParamsBuilder = new AtomicFile(28);
			flowParamsBuilder.mLegacyBackupName = new Transition$1(16);
			flowParamsBuilder.mBaseName = new ArrayList<>(productDetailsParamsList);
			Exchange billingFlowParams = flowParamsBuilder.build();

			// Launch the billing flow
			billingClient.launchBillingFlow(activity, billingFlowParams);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * Handles results of the purchase screen; code 7 means already owned and is treated like a
	 * success.
	 */
	public final void onPurchasesUpdated(BillingResult billingResult, List purchases) {
		try {
			int responseCode = billingResult.zza;
			// 0 = OK, 7 = item already owned
			if (purchases != null && (responseCode == 0 || responseCode == 7)) {
				for (Purchase purchase : (List<Purchase>) purchases) {
					if (!verifyValidSignature(purchase.zza, purchase.zzb)) {
						// A single purchase with a bad signature ends processing of the whole
						// list, so later purchases in it are not acknowledged.
						return;
					}
					if (!purchase.isAcknowledged() && purchase.getPurchaseState() == 1) {
						acknowledgeNonConsumablePurchasesAsync(purchase);
						try {
							// The first product id decides which state is set; if reading it
							// fails, the purchase is counted as the in-app item.
							if (((String) purchase.zza().get(0)).equals(SKU_ITEM_SUBSRIBE)) {
								IsSUBSApproved = 2;
							} else {
								IsSKUApproved = 2;
							}
						} catch (Exception e) {
							IsSKUApproved = 2;
							Log.e(TAG, e.toString());
						}
						AckRes();
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	public final void setupBillingClient() {
		if(isbilling5) {
			EmojiCompat$CompatInternal19 clientBuilder = new EmojiCompat$CompatInternal19(activity);
			clientBuilder.mProcessor = new GlideBuilder$1(18);
			clientBuilder.mMetadataRepo = this;
			this.billingClient = clientBuilder.build();

			// In the billing 5 path the connection is started on a background single-thread
			// executor rather than on the calling thread.
			Executor executor = Executors.newSingleThreadExecutor();
			new Handler(Looper.getMainLooper());

			executor.execute(new ListenableFutureKt$$ExternalSyntheticLambda4(7, this));
			return;
		}
		EmojiCompat$CompatInternal19 clientBuilder = new EmojiCompat$CompatInternal19(activity);
		clientBuilder.mProcessor = new GlideBuilder$1(18);
		clientBuilder.mMetadataRepo = this;
		BillingClientImpl client = this.billingClient = clientBuilder.build();
		LiveData$1 connectionCallback = new LiveData$1(26, this);
		client.startConnection(new zzcl(25, this, connectionCallback));
	}

	public final boolean verifyValidSignature(String str1, String str2) {
		try {
			// Any exception during verification counts as an invalid signature.
			return Security.verifyPurchase(Security.GetKey(), str1, str2);
		} catch (Exception e) {
			Log.e(TAG, "Got an exception trying to validate a purchase: " + e);
			return false;
		}
	}
}
