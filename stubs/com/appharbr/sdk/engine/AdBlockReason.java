// Stand-in for the AppHarbr SDK (not served here): why an ad was blocked.
package com.appharbr.sdk.engine;

public final class AdBlockReason {
    private final String reason;

    public AdBlockReason(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
