/*
 * Wraps a Play Billing client for one in-app item and an optional subscription, keeps a purchase
 * state for each, and reports both to a listener activity. setupBillingClient builds the client
 * and connects. PlayDonateClient$1 and PlayDonateClient$4 then fetch product details and owned
 * purchases and write IsSKUApproved and IsSUBSApproved, calling AckRes as the states change.
 * launchPurchaseFlow buys the in-app item from the details in skuDetailsList, and
 * onPurchasesUpdated acknowledges new purchases and updates the states.
 */
package com.selvitro.dualcamera;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.selvitro.dualcamera.billing.Security;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class PlayDonateClient implements PurchasesUpdatedListener {
	
	public final String TAG = "dualcameraTAG";
	
	public final AppCompatActivity activity;
	public final String SKU_ITEM;
	public final String SKU_ITEM_SUBSRIBE;
	public BillingClient billingClient;
	/**
	 * Holds the details of SKU_ITEM once a detail answer lists it; it is null until then.
	 */
	public ProductDetails skuDetailsList;
	public boolean isServiceConnected;
	public final boolean isbilling5 = true;

	/**
	 * Counts the detail answers passed to CheckIfBothSubsAndSKUSync.
	 */
	public int itemCount =0;
	// 0 = unknown, 1 = not purchased, 2 = purchased, -1 = bad signature
	public int IsSKUApproved =0;
	/**
	 * Uses the same states as IsSKUApproved, for the subscription.
	 */
	public int IsSUBSApproved =0;
	/**
	 * Holds the listener as an activity; the constructor casts it, so a listener that is not an
	 * AppCompatActivity throws ClassCastException.
	 */
	public final AppCompatActivity donateClientListener;

	public PlayDonateClient(AppCompatActivity activity, PlayDonateClient$DonateClientListener donateClientListener, String sKU_ITEM, String sKU_ITEM_SUBS) {
		new ArrayList<>();
	    this.activity = activity;
	    this.donateClientListener = (AppCompatActivity) donateClientListener;
	    this.SKU_ITEM = sKU_ITEM;
	    this.SKU_ITEM_SUBSRIBE = sKU_ITEM_SUBS;
	}

	/**
	 * Sends one consume request per purchase; each result is only logged.
	 */
	public static void consumePurchases(PlayDonateClient client, List purchases) {
		for (Purchase purchase : (List<Purchase>) purchases) {
			// The token is the JSON's "token" field, else "purchaseToken"; ConsumeParams rejects a
			// missing one.
			String purchaseToken = purchase.getPurchaseToken();
			ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
			client.billingClient.consumeAsync(consumeParams, (billingResult, token) ->
					Log.i(client.TAG, "consumeAsync::" + billingResult.getResponseCode()));
		}
	}

	public final void AckRes(){
		// Any negative state reports false for both at once. SKU_ITEM_SUBSRIBE must not be null;
		// an empty string means there is no subscription, and then only the SKU state has to be
		// above 0. Otherwise nothing is reported until both states are above 0: SKU 2 with SUBS 0
		// stays silent, and SUBS 1 then reports (true, false).
		if (IsSKUApproved >= 0 && IsSUBSApproved >= 0){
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
		// The first call only counts. The second and each later call send both purchase queries
		// again: itemCount 1 waits, 2 queries, and 3 queries again.
		itemCount++;
		if(itemCount > 1) {
			if(billingClient != null) {
				billingClient.queryPurchasesAsync("inapp", new PlayDonateClient$4(this, 3));
				if(!SKU_ITEM_SUBSRIBE.equals("")) {
					billingClient.queryPurchasesAsync("subs", new PlayDonateClient$4(this, 1));
				}
			}
		}
	}

	public final void acknowledgeNonConsumablePurchasesAsync(Purchase purchase) {
		String purchaseToken = purchase.getPurchaseToken();
		AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
		// The result goes to PlayDonateClient$$ExternalSyntheticLambda3, which calls AckRes on
		// success; billingClient must already be built.
		billingClient.acknowledgePurchase(acknowledgeParams, new PlayDonateClient$$ExternalSyntheticLambda3(this, 0));
	}

	public final void launchPurchaseFlow(){
		try {
			ArrayList productDetailsParamsList = new ArrayList<>();
			// This is null until the in-app details arrive, and the exception that follows is
			// caught below and only logged.
			ProductDetails productDetails = skuDetailsList;
			// setProductDetails takes the one-time offer's token with the details; build() refuses
			// missing details, and subscription details without an offer token.
			BillingFlowParams.ProductDetailsParams.Builder paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
			paramsBuilder.setProductDetails(productDetails);

			productDetailsParamsList.add(paramsBuilder.build());
			BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
					.setProductDetailsParamsList(productDetailsParamsList)
					.build();

			// Launch the billing flow
			billingClient.launchBillingFlow(activity, billingFlowParams);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	@Override
	public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		try {
			int responseCode = billingResult.getResponseCode();
			// 0 = OK, 7 = item already owned
			if (purchases != null && (responseCode == 0 || responseCode == 7)) {
				for (Purchase purchase : purchases) {
					// A bad signature returns at once, so later purchases in the same update go
					// unhandled.
					if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
						return;
					}
					// Already acknowledged or pending purchases leave the states and the listener
					// untouched.
					if (!purchase.isAcknowledged() && purchase.getPurchaseState() == 1) {
						acknowledgeNonConsumablePurchasesAsync(purchase);
						try {
							// The first product ID decides which state is set; if it cannot be
							// read, the in-app state is set.
							if (((String) purchase.getProducts().get(0)).equals(SKU_ITEM_SUBSRIBE)) {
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
		// isbilling5 is true, so the connection starts on a single-thread executor, and the setup
		// callbacks go to PlayDonateClient$1.
		if(isbilling5) {
			BillingClient.Builder clientBuilder = BillingClient.newBuilder(activity);
			clientBuilder.enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build());
			clientBuilder.setListener(this);
			this.billingClient = clientBuilder.build();

			Executor executor = Executors.newSingleThreadExecutor();
			new Handler(Looper.getMainLooper());

			executor.execute(() -> billingClient.startConnection(new PlayDonateClient$1(this)));
			return;
		}
		BillingClient.Builder clientBuilder = BillingClient.newBuilder(activity);
		clientBuilder.enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build());
		clientBuilder.setListener(this);
		BillingClient client = this.billingClient = clientBuilder.build();
		client.startConnection(new PlayDonateClient$1(this));
	}

	public final boolean verifyValidSignature(String str1, String str2) {
		try {
			// Any exception counts as a bad signature, which callers handle by setting the state
			// to -1 or by skipping.
			return Security.verifyPurchase(Security.GetKey(), str1, str2);
		} catch (Exception e) {
			Log.e(TAG, "Got an exception trying to validate a purchase: " + e);
			return false;
		}
	}
}
