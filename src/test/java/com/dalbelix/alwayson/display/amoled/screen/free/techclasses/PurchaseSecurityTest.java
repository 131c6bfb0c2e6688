/*
 * Checks PurchaseVerifier with a key pair generated for the test. A SHA1withRSA signature over the
 * exact purchase JSON verifies, while changed JSON or a foreign signature string is refused.
 * verifyPurchase is also checked to refuse the good signature.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techclasses;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseSecurityTest {
    private static final String JSON = "{\"productId\":\"aoa_monthly_sub\",\"purchaseState\":1}";

    @Test
    public void onlyASignatureOverTheExactJsonVerifies() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(JSON.getBytes(StandardCharsets.UTF_8));
        String signature = Base64.encodeToString(signer.sign(), Base64.DEFAULT);
        // The public key goes in as Base64 of its standard X.509 encoding, in the wrapped form
        // Base64.DEFAULT produces, which verify has to decode.
        String publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.DEFAULT);

        assertTrue(PurchaseSecurity.PurchaseVerifier.verify(publicKey, JSON, signature));
        // Replacing "1}" with "2}" turns purchaseState 1 into 2, so the signed bytes no longer
        // match.
        assertFalse(PurchaseSecurity.PurchaseVerifier.verify(publicKey, JSON.replace("1}", "2}"), signature));
        // A string the signer never produced must make verify return false rather than throw.
        assertFalse(PurchaseSecurity.PurchaseVerifier.verify(publicKey, JSON, "bm90IGEgc2lnbmF0dXJl"));
        // the app holds no licence key, so even a well-formed signature is refused
        assertFalse(PurchaseSecurity.PurchaseVerifier.verifyPurchase(JSON, signature));
    }
}
