package com.galsatix.mahjong.ads;

import android.content.Context;

/**
 * Lifecycle hooks a helper gets from the activity and the ad SDK.
 */
public interface AdsInterface {
    AdsType getAdsType();

    void onStartAds(Context context);

    void onFinishAds(Context context);

    void onAdsLoaded(Context context);

    void callRequest(AdsHolderInterface holderInterface);

    void freeView();

    /**
     * Returns whether the helper handled the failure itself.
     */
    boolean onAdFailedToLoad(AdsHolderInterface holderInterface);
}
