package com.selvitro.dualcamera.billing;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that a purchase's JSON was signed by the store with the app's RSA public key.
 */
public final class Security {

    private static final String TAG = "dualcameraTAG";

    /**
     * The app's base64 public key is not part of this code, so there is no key to give and every
     * purchase fails verifyPurchase.
     */
    public static String GetKey() {
        return "";
    }

    /**
     * True only when signature is a valid SHA1withRSA signature of signedData under the base64
     * X.509 public key; an empty argument or any decoding error refuses.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // TextUtils.isEmpty also treats null as empty, so a missing key, payload or signature is
        // refused before any crypto call.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            Log.w(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        try {
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The signature covers the exact UTF-8 bytes of the JSON, so signedData must be passed
            // as received, not re-serialized.
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.w(TAG, "Purchase verification failed: " + e);
            return false;
        }
    }
}
