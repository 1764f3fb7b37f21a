/*
 * Callbacks through which PlayDonateClient reports purchase states and fetched product details.
 */
package com.selvitro.dualcamera;

import java.util.List;

public interface PlayDonateClient$DonateClientListener {
    void acknowledgedPurchase(boolean sku, boolean subs);

    void skuDetailsResult(List skuDetails);

    void skuDetailsSubscribeResult(List skuDetails);
}
