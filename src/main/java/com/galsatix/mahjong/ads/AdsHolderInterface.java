/*
 * Receives helper callbacks: AdsHelperBase's listener checks isActive, then delivers the loaded or
 * failed view with a restart flag.
 */
package com.galsatix.mahjong.ads;

import android.content.Context;
import android.view.View;

public interface AdsHolderInterface {

    Context getContext();

    boolean isActive();

    void onAdsLoaded(View view);

    void onAdFailedToLoad(View view, boolean restart);

    void ReCreateAdView(View adsView);

    void runOnUIThread(Runnable runnable);
}
