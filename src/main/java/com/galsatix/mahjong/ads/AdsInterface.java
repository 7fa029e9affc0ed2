package com.galsatix.mahjong.ads;

import android.content.Context;

/**
 * Lifecycle hooks a helper gets from the input view and the ad SDK.
 */
public interface AdsInterface {
    AdsType getAdsType();

    void onStartInputView(Context context);

    void onFinishInputView(Context context);

    void onAdsLoaded(Context context);

    void callRequest(AdsHolderInterface holderInterface);

    void freeView();

    /**
     * Returns whether the helper handled the failure itself.
     */
    boolean onAdFailedToLoad(AdsHolderInterface holderInterface);
}
