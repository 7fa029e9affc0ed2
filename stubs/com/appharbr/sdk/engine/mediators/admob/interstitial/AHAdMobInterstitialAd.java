// Stand-in for the AppHarbr SDK (not served here): handle of a watched AdMob interstitial.
package com.appharbr.sdk.engine.mediators.admob.interstitial;

public final class AHAdMobInterstitialAd {
}
