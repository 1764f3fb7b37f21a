/*
 * Handles the in-app item's detail answer and the answers to owned-purchase queries for a
 * PlayDonateClient. classId 0 serves the query sent at setup; 1 and other values serve the queries
 * sent by CheckIfBothSubsAndSKUSync. A detail answer stores the matching ProductDetails in
 * skuDetailsList, which launchPurchaseFlow uses. Purchase answers move IsSKUApproved or
 * IsSUBSApproved and call AckRes. An unacknowledged matching purchase is acknowledged in case 0
 * but consumed in the other cases.
 */
package com.selvitro.dualcamera;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.Collections;
import java.util.List;

public final class PlayDonateClient$4 implements PurchasesResponseListener, ProductDetailsResponseListener {
    // 0 = in-app purchases, 1 = subscriptions with signature check, otherwise in-app purchases with signature check
    public final int classId;
    public final PlayDonateClient donateClient;

    public PlayDonateClient$4(PlayDonateClient playDonateClient, int i) {
        this.classId = i;
        this.donateClient = playDonateClient;
    }

    @Override // com.android.billingclient.api.ProductDetailsResponseListener
    public final void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
        PlayDonateClient playDonateClient = this.donateClient;
        try {
            // A null list throws here and falls into the catch, which marks the item as not
            // purchased.
            if (list.size() == 0) {
                if (playDonateClient.IsSKUApproved != 1) {
                    playDonateClient.IsSKUApproved = 1;
                    playDonateClient.AckRes();
                }
            } else {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    ProductDetails details = (ProductDetails) list.get(i);
                    String productId = details.getProductId();
                    // A non-OK code leaves skuDetailsList as it was even when the item is listed,
                    // so launchPurchaseFlow only logs an error while it is still null.
                    if (billingResult.getResponseCode() == 0 && productId.equals(playDonateClient.SKU_ITEM)) {
                        playDonateClient.skuDetailsList = details;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(playDonateClient.TAG, e.toString());
            // Even on failure the state settles to 1, so AckRes can report instead of waiting.
            playDonateClient.IsSKUApproved = 1;
            playDonateClient.AckRes();
        }
    }

    @Override // com.android.billingclient.api.PurchasesResponseListener
    public final void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        PlayDonateClient playDonateClient = this.donateClient;
        switch (this.classId) {
            case 0:
                try {
                    int responseCode = billingResult.getResponseCode();
                    if (responseCode == 0) {
                        if (list != null && list.size() != 0) {
                            for (Purchase purchase : (List<Purchase>) list) {
                                // Purchases of other products are skipped in this case.
                                if (purchase.getProducts().contains(playDonateClient.SKU_ITEM)) {
                                    if (!playDonateClient.verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                                        Log.i(playDonateClient.TAG, "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
                                        playDonateClient.IsSKUApproved = -1;
                                        playDonateClient.AckRes();
                                        continue;
                                    }
                                    // State 1 is PURCHASED. A pending purchase leaves the state
                                    // alone, and the check after the loop then settles a state of
                                    // 0 to 1.
                                    if (purchase.getPurchaseState() == 1) {
                                        if (!purchase.isAcknowledged()) {
                                            playDonateClient.acknowledgeNonConsumablePurchasesAsync(purchase);
                                        }
                                        playDonateClient.IsSKUApproved = 2;
                                        playDonateClient.AckRes();
                                    }
                                }
                            }
                            // A state still at 0 means no matching purchase was purchased or badly
                            // signed. For example, a lone pending purchase of SKU_ITEM ends at 1.
                            if (playDonateClient.IsSKUApproved == 0) {
                                playDonateClient.IsSKUApproved = 1;
                                playDonateClient.AckRes();
                            }
                        } else {
                            playDonateClient.IsSKUApproved = 1;
                            playDonateClient.AckRes();
                        }
                    } else if (responseCode == 1) {
                        // Code 1 is USER_CANCELED; any other non-OK code leaves the state
                        // unchanged and sends no report.
                        playDonateClient.IsSKUApproved = 1;
                        playDonateClient.AckRes();
                    }
                } catch (Exception e) {
                    Log.e(playDonateClient.TAG, e.toString());
                }
                return;
            case 1:
                // Unlike case 0, the result code is not read here, and a null list is handled like
                // an empty one.
                if (list != null && list.size() != 0) {
                    for (Purchase purchase : (List<Purchase>) list) {
                        if (purchase.getProducts().contains(playDonateClient.SKU_ITEM_SUBSRIBE)) {
                            if (!playDonateClient.verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                                Log.i(playDonateClient.TAG, "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
                                playDonateClient.IsSUBSApproved = -1;
                                playDonateClient.AckRes();
                                continue;
                            }
                            // An acknowledged subscription counts as purchased. An unacknowledged,
                            // non-pending one is consumed rather than acknowledged and leaves the
                            // state unchanged.
                            if (purchase.isAcknowledged()) {
                                playDonateClient.IsSUBSApproved = 2;
                                playDonateClient.AckRes();
                                continue;
                            }
                            // 2 = pending
                            if (purchase.getPurchaseState() != 2) {
                                PlayDonateClient.consumePurchases(playDonateClient, Collections.singletonList(purchase));
                            }
                            continue;
                        }
                        // Each non-matching purchase sets 1 from any other state, including 2 or
                        // -1, so order matters. For example, a matching acknowledged purchase
                        // followed by another product ends at 1, after two AckRes calls.
                        if (playDonateClient.IsSUBSApproved != 1) {
                            playDonateClient.IsSUBSApproved = 1;
                            playDonateClient.AckRes();
                        }
                    }
                } else if (playDonateClient.IsSUBSApproved != 1) {
                    playDonateClient.IsSUBSApproved = 1;
                    playDonateClient.AckRes();
                }
                return;
            default:
                // An empty or null list changes nothing and sends no report.
                if (list != null && list.size() != 0) {
                    for (Purchase purchase : (List<Purchase>) list) {
                        if (purchase.getProducts().contains(playDonateClient.SKU_ITEM)) {
                            if (!playDonateClient.verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                                Log.i(playDonateClient.TAG, "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
                                playDonateClient.IsSKUApproved = -1;
                                playDonateClient.AckRes();
                                continue;
                            }
                            // Setting 2 here sends no report; the single AckRes after the loop
                            // does that.
                            if (purchase.isAcknowledged()) {
                                playDonateClient.IsSKUApproved = 2;
                                continue;
                            }
                            // 2 = pending
                            if (purchase.getPurchaseState() != 2) {
                                PlayDonateClient.consumePurchases(playDonateClient, Collections.singletonList(purchase));
                            }
                            continue;
                        }
                        // A non-matching purchase settles 0 or -1 to 1 but keeps 2. For example, a
                        // badly signed SKU_ITEM followed by another product reports false for both
                        // at once, then ends at 1.
                        int approved = playDonateClient.IsSKUApproved;
                        if (approved != 1 && approved != 2) {
                            playDonateClient.IsSKUApproved = 1;
                        }
                    }
                    playDonateClient.AckRes();
                }
                return;
        }
    }
}
