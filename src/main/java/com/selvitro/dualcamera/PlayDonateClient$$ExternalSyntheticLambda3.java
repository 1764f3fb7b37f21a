/*
 * Handles two kinds of billing callbacks for a PlayDonateClient. Product detail lists go to the
 * client's listener, and then CheckIfBothSubsAndSKUSync counts the arrival. Acknowledgement
 * results re-run AckRes when they succeed. classId, set at construction, decides whether a detail
 * list goes to skuDetailsResult or skuDetailsSubscribeResult; the acknowledgement path ignores it.
 */
package com.selvitro.dualcamera;

import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

public final class PlayDonateClient$$ExternalSyntheticLambda3 implements AcknowledgePurchaseResponseListener, SkuDetailsResponseListener {
    // 1 = in-app item details, otherwise subscription details
    public final int classId;
    public final PlayDonateClient client;

    public PlayDonateClient$$ExternalSyntheticLambda3(PlayDonateClient playDonateClient, int i) {
        this.classId = i;
        this.client = playDonateClient;
    }

    @Override // com.android.billingclient.api.SkuDetailsResponseListener
    public void onSkuDetailsResponse(BillingResult billingResult, List list) {
        switch (this.classId) {
            case 1:
                // A null result, a non-OK code or a null list drops the callback without counting
                // it toward the two arrivals that CheckIfBothSubsAndSKUSync waits for.
                if (billingResult == null || billingResult.getResponseCode() != 0 || list == null) {
                    return;
                }
                list.toString();
                PlayDonateClient playDonateClient = this.client;
                ((PlayDonateClient$DonateClientListener) playDonateClient.donateClientListener).skuDetailsResult(list);
                playDonateClient.CheckIfBothSubsAndSKUSync();
                return;
            default:
                if (billingResult == null || billingResult.getResponseCode() != 0 || list == null) {
                    return;
                }
                list.toString();
                PlayDonateClient playDonateClient2 = this.client;
                ((PlayDonateClient$DonateClientListener) playDonateClient2.donateClientListener).skuDetailsSubscribeResult(list);
                playDonateClient2.CheckIfBothSubsAndSKUSync();
                return;
        }
    }

    @Override // com.android.billingclient.api.AcknowledgePurchaseResponseListener
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        int i = billingResult.getResponseCode();
        PlayDonateClient playDonateClient = this.client;
        // Code 0 is OK, so AckRes re-reports the current approval states; any other code is only
        // logged and the states stay as they are.
        if (i == 0) {
            String.valueOf(i);
            playDonateClient.AckRes();
            return;
        }
        Log.e(playDonateClient.TAG, "acknowledgeNonConsumablePurchasesAsync::" + String.valueOf(billingResult.getResponseCode()));
    }
}
