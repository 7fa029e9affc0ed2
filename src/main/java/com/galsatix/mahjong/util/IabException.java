/*
 * Wraps a billing failure as a checked exception, using the same message both for the exception
 * and for an IabResult with the given response code.
 */
package com.galsatix.mahjong.util;

/**
 * A billing failure carrying its IabResult.
 */
public class IabException extends Exception {
    private final IabResult result;

    public IabException(int response, String message) {
        this(response, message, null);
    }

    public IabException(int response, String message, Exception cause) {
        super(message, cause);
        result = new IabResult(response, message);
    }

    public IabResult getResult() {
        return result;
    }
}
