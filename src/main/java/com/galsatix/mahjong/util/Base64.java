package com.galsatix.mahjong.util;

/**
 * Standard Base64 (RFC 4648) without line breaks.
 */
public class Base64 {
    /**
     * Both directions use standard padded Base64, so decode accepts what encode gives.
     */
    public static String encode(byte[] data) {
        // NO_WRAP keeps the output on one line.
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /** Throws IllegalArgumentException on bad input. */
    public static byte[] decode(String s) {
        return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
    }
}
