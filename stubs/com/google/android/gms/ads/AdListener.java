// Stand-in for Google Mobile Ads (not served here): banner load events; subclasses override and call super.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
