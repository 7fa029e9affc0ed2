package com.galsatix.mahjong.util;

import java.security.PublicKey;
import java.security.Signature;

/**
 * Checks the signature of purchase data with the app's public key.
 */
public class Security {
    /**
     * True only when signature is a valid SHA1withRSA signature of signedData under the Base64
     * X.509 RSA key; false (never a throw) on a bad key, data or signature.
     */
    public static boolean verifyPurchase(String base64Key, String signedData, String signature) {
        // An empty signature is rejected before any key work.
        if (base64Key == null || signedData == null || signature == null || signature.isEmpty()) return false;
        try {
            PublicKey key = com.galsatix.mahjong.Security.generatePublicKey(base64Key);
            // The key helper returns null instead of throwing on a bad key.
            if (key == null) return false;
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes());
            // The signature arrives as Base64; bad Base64 throws here and ends in false.
            return sig.verify(Base64.decode(signature));
        } catch (Exception e) {
            return false;
        }
    }
}
