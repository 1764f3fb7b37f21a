/*
 * Starts billing for a PlayDonateClient and handles its subscription answers. Once setup finishes
 * it requests details for the in-app item, answered by PlayDonateClient$4 with classId 2, and for
 * the subscription if an ID is set, answered here. It then queries owned in-app purchases
 * (PlayDonateClient$4 with classId 0) and owned subscriptions, answered here. Subscription answers
 * move the client's IsSUBSApproved state and call AckRes, which reports to the listener once the
 * states are settled. Each instance holds nothing but the client reference, so a fresh one can
 * serve each request.
 */
package com.selvitro.dualcamera;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PlayDonateClient$1 implements BillingClientStateListener, PurchasesResponseListener, ProductDetailsResponseListener {
    public final PlayDonateClient donateClient;

    public PlayDonateClient$1(PlayDonateClient playDonateClient) {
        this.donateClient = playDonateClient;
    }

    @Override // com.android.billingclient.api.BillingClientStateListener
    public final void onBillingServiceDisconnected() {
        // Only clears the flag; no reconnection is started here.
        this.donateClient.isServiceConnected = false;
    }

    @Override // com.android.billingclient.api.ProductDetailsResponseListener
    public final void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> arrayList) {
        PlayDonateClient playDonateClient = this.donateClient;
        // Any exception, such as a null list or a detail without subscription offers, is caught
        // and logged, and IsSUBSApproved is left unchanged.
        try {
            // An empty detail list marks the subscription as not purchased.
            if (arrayList.size() == 0) {
                // The check keeps a repeated empty answer from calling AckRes again once the state
                // is already 1.
                if (playDonateClient.IsSUBSApproved != 1) {
                    playDonateClient.IsSUBSApproved = 1;
                    playDonateClient.AckRes();
                }
            } else {
                // Only the first offer's first pricing phase is read, and none of these values
                // change the client's state.
                String formattedPrice = arrayList.get(0).getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                if (arrayList.get(0) != null && billingResult.getResponseCode() == 0) {
                    String str = arrayList.get(0).getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod();
                    str.equals("P1M");
                }
            }
            arrayList.size();
        } catch (Exception e) {
            String str2 = playDonateClient.TAG;
            StringBuilder sb = new StringBuilder("TEST::queryProduct::SUBS::");
            sb.append(e);
            Log.e(str2, sb.toString());
        }
    }

    @Override // com.android.billingclient.api.BillingClientStateListener
    public final void onBillingSetupFinished(BillingResult billingResult) {
        PlayDonateClient playDonateClient = this.donateClient;
        String str2 = playDonateClient.SKU_ITEM_SUBSRIBE;
        BillingClient billingClientImpl = playDonateClient.billingClient;
        // The queries are sent whatever code the setup result carries. Each block has its own try,
        // so a failure in the detail queries still lets the purchase queries run.
        if (billingClientImpl != null) {
            try {
                List<QueryProductDetailsParams.Product> arrayList = new ArrayList<>();
                arrayList.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(playDonateClient.SKU_ITEM).setProductType("inapp").build());
                // build() refuses an empty product list with an IllegalArgumentException.
                QueryProductDetailsParams builder = QueryProductDetailsParams.newBuilder().setProductList(arrayList).build();
                playDonateClient.billingClient.queryProductDetailsAsync(builder, new PlayDonateClient$4(this.donateClient, 2));
                // A null or empty subscription ID skips the subscription detail query.
                if (str2 != null && !str2.equals("")) {
                    List<QueryProductDetailsParams.Product> arrayList2 = new ArrayList<>();
                    arrayList2.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(str2).setProductType("subs").build());
                    QueryProductDetailsParams builder2 = QueryProductDetailsParams.newBuilder().setProductList(arrayList2).build();
                    playDonateClient.billingClient.queryProductDetailsAsync(builder2, new PlayDonateClient$1(playDonateClient));
                }
            } catch (Exception e) {
                Log.e(playDonateClient.TAG, e.toString());
            }
        }
        BillingClient billingClientImpl2 = playDonateClient.billingClient;
        if (billingClientImpl2 != null) {
            try {
                // Both purchase queries go out straight after the detail queries, without waiting
                // for their answers.
                billingClientImpl2.queryPurchasesAsync("inapp", new PlayDonateClient$4(playDonateClient, 0));
                BillingClient billingClientImpl3 = playDonateClient.billingClient;
                PlayDonateClient$1 playDonateClient$1 = new PlayDonateClient$1(this.donateClient);
                billingClientImpl3.queryPurchasesAsync("subs", playDonateClient$1);
            } catch (Exception e2) {
                Log.e(playDonateClient.TAG, e2.toString());
            }
        }
    }

    @Override // com.android.billingclient.api.PurchasesResponseListener
    public final void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        PlayDonateClient playDonateClient = this.donateClient;
        // Every purchase in the list counts as a subscription; product IDs are not compared here.
        try {
            if (list != null) {
                if (list.size() != 0) {
                    // A non-empty list with a code other than 0 or 1 returns without changing the
                    // state or reporting.
                    int i = billingResult.getResponseCode();
                    if (i == 0) {
                        Iterator it = list.iterator();
                        while (it.hasNext()) {
                            Purchase purchase = (Purchase) it.next();
                            // A bad signature sets -1 and reports at once, but a later good
                            // purchase in the same list can still set 2. For example, a badly
                            // signed purchase followed by a purchased one calls AckRes twice:
                            // first it reports false for both, then it reports with SUBS at 2.
                            if (!playDonateClient.verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                                Log.i(playDonateClient.TAG, "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
                                playDonateClient.IsSUBSApproved = -1;
                                playDonateClient.AckRes();
                                continue;
                            }
                            // State 1 is PURCHASED; pending and other states leave IsSUBSApproved
                            // as it was.
                            if (purchase.getPurchaseState() == 1) {
                                purchase.getProducts().get(0);
                                if (!purchase.isAcknowledged()) {
                                    playDonateClient.acknowledgeNonConsumablePurchasesAsync(purchase);
                                }
                                playDonateClient.IsSUBSApproved = 2;
                                playDonateClient.AckRes();
                            }
                        }
                    } else if (i == 1) {
                        // Code 1 is USER_CANCELED, which counts as not purchased.
                        playDonateClient.IsSUBSApproved = 1;
                        playDonateClient.AckRes();
                    }
                    return;
                }
            }
            // A null or empty list ends up here and marks the subscription as not purchased.
            playDonateClient.IsSUBSApproved = 1;
            playDonateClient.AckRes();
        } catch (Exception e) {
            Log.e(playDonateClient.TAG, e.toString());
        }
    }
}
