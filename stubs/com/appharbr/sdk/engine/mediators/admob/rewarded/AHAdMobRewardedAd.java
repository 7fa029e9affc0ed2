// Stand-in for the AppHarbr SDK (not served here): handle of a watched AdMob rewarded ad.
package com.appharbr.sdk.engine.mediators.admob.rewarded;

public final class AHAdMobRewardedAd {
}
