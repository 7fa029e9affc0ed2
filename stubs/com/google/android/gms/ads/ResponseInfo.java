// Stand-in for Google Mobile Ads (not served here): the answer to a filled request (the stand-in fills as AdMob).
package com.google.android.gms.ads;

public final class ResponseInfo {
    private final AdapterResponseInfo loaded =
            new AdapterResponseInfo("com.google.ads.mediation.admob.AdMobAdapter", "AdMob Network");

    ResponseInfo() {
    }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return loaded;
    }

    @Override
    public String toString() {
        return "ResponseInfo{" + loaded + "}";
    }
}
