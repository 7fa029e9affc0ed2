// Stand-in for the AppHarbr SDK (not served here): a blocked-ad incident.
package com.appharbr.sdk.engine;

public final class AdIncidentInfo {
    private final AdBlockReason[] blockReasons;
    private final boolean shouldLoadNewAd;

    public AdIncidentInfo(AdBlockReason[] blockReasons, boolean shouldLoadNewAd) {
        this.blockReasons = blockReasons;
        this.shouldLoadNewAd = shouldLoadNewAd;
    }

    public AdBlockReason[] getBlockReasons() {
        return blockReasons;
    }

    public boolean getShouldLoadNewAd() {
        return shouldLoadNewAd;
    }
}
