// Stand-in for Google Mobile Ads (not served here): the part shared by its full-screen ads (no class of the real SDK).
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardItem;

public abstract class FullScreenAd {
    private final ResponseInfo responseInfo = new ResponseInfo();
    private FullScreenContentCallback contentCallback;
    private OnPaidEventListener paidListener;
    private boolean shown;

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The failure of a load made now: a network error when the device has no active network, else null. */
    @SuppressWarnings("deprecation")
    static LoadAdError loadError(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) return null;
        return new LoadAdError(AdRequest.ERROR_CODE_NETWORK_ERROR, "Network error.", null);
    }

    /** Reports the load of ad through callback on the main looper. */
    protected static <T> void load(Context context, T ad, AdLoadCallback<T> callback) {
        // Only connectivity decides the outcome; the unit id and request are never sent.
        LoadAdError error = loadError(context);
        post(() -> {
            if (error != null) callback.onAdFailedToLoad(error);
            else callback.onAdLoaded(ad);
        });
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        contentCallback = callback;
    }

    /** The stand-in earns nothing: listener hears of each impression with a value of 0. */
    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    /** Shows once: showed and paid, then the reward (if any), then dismissed; a second show fails. */
    protected void show(RewardItem reward, OnUserEarnedRewardListener rewardListener) {
        post(() -> {
            FullScreenContentCallback c = contentCallback;
            if (shown) {
                if (c != null) c.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."));
                return;
            }
            shown = true;
            if (c != null) c.onAdShowedFullScreenContent();
            if (paidListener != null) paidListener.onPaidEvent(new AdValue(0, "USD", 0));
            post(() -> {
                if (rewardListener != null) rewardListener.onUserEarnedReward(reward);
                if (contentCallback != null) contentCallback.onAdDismissedFullScreenContent();
            });
        });
    }
}
