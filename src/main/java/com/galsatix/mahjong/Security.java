package com.galsatix.mahjong;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * Turns a Base64 X.509 RSA key into a PublicKey.
 */
public class Security {
    /** Returns null when the key does not decode, so any verification with it fails. */
    public static PublicKey generatePublicKey(String base64Key) {
        try {
            // Bad Base64, or a key that is not an X.509 RSA key, throws here and ends in null.
            byte[] bytes = Base64.decode(base64Key, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(bytes));
        } catch (Exception e) {
            return null;
        }
    }
}
