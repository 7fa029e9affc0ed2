/*
 * Holds a billing response code and message. Success means exactly BillingResponseCode.OK, so
 * every other code, including the helper's own, counts as failure.
 */
package com.galsatix.mahjong.util;

import com.android.billingclient.api.BillingClient;

/**
 * Outcome of a billing operation: a BillingResponseCode (or an IabHelper2 code) and a message.
 */
public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == BillingClient.BillingResponseCode.OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String toString() {
        // Shows the code through IabHelper2.getResponseDesc instead of as a raw number.
        return "IabResult: " + message + " (response: " + IabHelper2.getResponseDesc(response) + ")";
    }
}
