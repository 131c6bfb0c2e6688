package com.dalbelix.alwayson.display.amoled.screen.free.techclasses;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that a purchase comes from the store: the store signs the purchase's original JSON with
 * SHA1withRSA, and the signature must verify against the app's base64 licence public key.
 */
public class PurchaseSecurity {
    /**
     * The app's licence public key. The project holds none, so no purchase verifies and no
     * subscription counts.
     */
    static final String BASE64_PUBLIC_KEY = "";

    public static class PurchaseVerifier {

        /**
         * True only when the signature matches signedData under the app's licence key.
         */
        public static boolean verifyPurchase(String signedData, String signature) {
            return verify(BASE64_PUBLIC_KEY, signedData, signature);
        }

        static boolean verify(String base64PublicKey, String signedData, String signature) {
            // Any empty input fails at once, before a key is built.
            if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
                return false;
            }
            try {
                PublicKey key = KeyFactory.getInstance("RSA")
                        .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
                Signature verifier = Signature.getInstance("SHA1withRSA");
                verifier.initVerify(key);
                // The signature covers the exact UTF-8 bytes of the JSON as received. Any change
                // to the text before this call makes verification fail.
                verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
                return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
            } catch (GeneralSecurityException | IllegalArgumentException e) {
                return false;
            }
        }
    }
}
