// Stand-in for the AppHarbr SDK (not served here): ad quality guard that blocks nothing: callbacks pass through unchanged, no incident is reported.
package com.appharbr.sdk.engine;

import com.appharbr.sdk.engine.listeners.AHIncidentHandler;
import com.appharbr.sdk.engine.mediators.admob.interstitial.AHAdMobInterstitialAd;
import com.appharbr.sdk.engine.mediators.admob.rewarded.AHAdMobRewardedAd;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public final class AppHarbr {
    private AppHarbr() {
    }

    public static void addBannerView(AdSdk sdk, AdView view, Object lifecycle, boolean analyze, AHIncidentHandler handler) {
    }

    public static InterstitialAdLoadCallback addInterstitial(AdSdk sdk, AHAdMobInterstitialAd ad,
            InterstitialAdLoadCallback callback, Object lifecycle, AHIncidentHandler handler) {
        return callback;
    }

    public static RewardedAdLoadCallback addRewardedAd(AdSdk sdk, AHAdMobRewardedAd ad,
            RewardedAdLoadCallback callback, Object lifecycle, AHIncidentHandler handler) {
        return callback;
    }
}
