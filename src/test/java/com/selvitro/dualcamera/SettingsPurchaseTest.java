/*
 * Exercises PlayDonateClient's purchase state through IsSKUApproved and IsSUBSApproved, which
 * these tests expect to be 0 while unknown, 1 when known and not owned, and -1 after a signature
 * check refuses a purchase. Billing callbacks are driven by building the client's callback objects
 * directly and handing them an OK BillingResult and a purchase made from JSON with a fixed
 * signature. Results show up in the Is_ExPrime and Is_ExSUB preferences and in btnPremium's
 * visibility. Security.verifyPurchase is checked against a freshly generated RSA key pair.
 */
package com.selvitro.dualcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.util.Base64;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.selvitro.dualcamera.billing.Security;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Collections;

/** The purchase path: restore on open, the signature gate and the AckRes state machine. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPurchaseTest {

    /**
     * One purchase of remove_ads with purchaseState 0 and acknowledged true; the subscription test
     * swaps the product id by plain string replacement.
     */
    private static final String JSON = "{\"orderId\":\"GPA.1\",\"packageName\":\"com.selvitro.dualcamera\","
            + "\"productId\":\"remove_ads\",\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"tok\",\"acknowledged\":true}";

    private static final BillingResult OK = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();

    private static SharedPreferences prefs(android.content.Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** The billing client answers from its own thread; waits until both states are known. */
    private static void awaitRestore(PlayDonateClient client) throws InterruptedException {
        // Polls at most 100 times at 50 ms each, about five seconds in all, and returns without
        // failing on timeout, so the assertions after it report the state.
        for (int i = 0; i < 100 && (client.IsSKUApproved == 0 || client.IsSUBSApproved == 0); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void openingRestoresThePurchaseStateAsNotPurchased() throws Exception {
        // Built without setup, so the preference can be written before onCreate reads it.
        SettingsActivityX seed = Robolectric.buildActivity(SettingsActivityX.class).get();
        prefs(seed).edit().putBoolean("Is_ExPrime", true).commit();
        SettingsActivityX activity = Robolectric.buildActivity(SettingsActivityX.class).setup().get();
        // The seeded Is_ExPrime hides the buy button at open, before any restore answer arrives.
        assertEquals(View.GONE, activity.findViewById(R.id.btnPremium).getVisibility());
        // No store answers here, so there is no product and no purchase.
        awaitRestore(activity.mDonateClient);
        assertEquals(1, activity.mDonateClient.IsSKUApproved);
        // The restore must overwrite the seeded true with false.
        assertFalse(prefs(activity).getBoolean("Is_ExPrime", true));
    }

    @Test
    public void purchaseWithoutAValidSignatureReadsAsNotMade() throws Exception {
        SettingsActivityX activity = Robolectric.buildActivity(SettingsActivityX.class).setup().get();
        // The subscription id is an empty string, so only the item is involved.
        PlayDonateClient client = new PlayDonateClient(activity, activity, "remove_ads", "");
        Purchase purchase = new Purchase(JSON, "c2lnbmF0dXJl");
        // An update alone must leave the item state unknown at 0.
        client.onPurchasesUpdated(OK, Collections.singletonList(purchase));
        assertEquals(0, client.IsSKUApproved);
        // The query response carrying the same purchase must settle the item at -1, because its
        // signature fails.
        new PlayDonateClient$4(client, 0).onQueryPurchasesResponse(OK, Collections.singletonList(purchase));
        assertEquals(-1, client.IsSKUApproved);
        assertFalse(prefs(activity).getBoolean("Is_ExPrime", false));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnPremium).getVisibility());
    }

    @Test
    public void ackResWaitsForBothStatesAndARefusedSignatureRevokes() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        awaitRestore(activity.mDonateClient);
        prefs(activity).edit().putBoolean("Is_ExPrime", true).commit();
        PlayDonateClient client = new PlayDonateClient(activity, activity, activity.SKU_ITEM, activity.SKU_ITEM_SUBSCRIBE);
        // Only the item state is known here, and AckRes must wait until both are known.
        client.IsSKUApproved = 1;
        client.AckRes();
        // The subscription state is still unknown, so nothing is reported yet.
        assertTrue(prefs(activity).getBoolean("Is_ExPrime", false));
        Purchase subscription = new Purchase(JSON.replace("remove_ads", activity.SKU_ITEM_SUBSCRIBE), "c2lnbmF0dXJl");
        // The subscription's signature fails, so IsSUBSApproved becomes -1; with both states
        // known, both preferences are set false.
        new PlayDonateClient$1(client).onQueryPurchasesResponse(OK, Collections.singletonList(subscription));
        assertEquals(-1, client.IsSUBSApproved);
        assertFalse(prefs(activity).getBoolean("Is_ExPrime", true));
        assertFalse(prefs(activity).getBoolean("Is_ExSUB", true));
    }

    @Test
    public void emptySubscriptionDetailsMarkOnlyTheSubscriptionNotOwned() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PlayDonateClient client = new PlayDonateClient(activity, activity, activity.SKU_ITEM, activity.SKU_ITEM_SUBSCRIBE);
        // An empty details list for the subscription must mark only IsSUBSApproved as 1 and leave
        // the item at 0.
        new PlayDonateClient$1(client).onProductDetailsResponse(OK, Collections.emptyList());
        assertEquals(0, client.IsSKUApproved);
        assertEquals(1, client.IsSUBSApproved);
    }

    @Test
    public void securityChecksTheRsaSignatureWithTheGivenKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit key signs the UTF-8 JSON with SHA1withRSA, and both key and signature are
        // Base64 with NO_WRAP.
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(JSON.getBytes("UTF-8"));
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        String key = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        assertTrue(Security.verifyPurchase(key, JSON, signature));
        // Changing one field of the JSON must make the same signature fail.
        assertFalse(Security.verifyPurchase(key, JSON.replace("remove_ads", "other"), signature));
        // The app has no key of its own, so even this well-formed signature is refused there.
        SettingsActivityX activity = Robolectric.buildActivity(SettingsActivityX.class).setup().get();
        // verifyValidSignature checks against the app's own key, not the test key, so it must
        // refuse.
        assertFalse(activity.mDonateClient.verifyValidSignature(JSON, signature));
    }
}
