// Stand-in for Google Mobile Ads (not served here): a rewarded ad; a show reports the reward before dismissal.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {
    /** The reward every rewarded ad gives (set by tests). */
    public static volatile RewardItem reward = new RewardItem(1, "reward");

    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        load(context, new RewardedAd(), callback);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        // Activity ignored; nothing is displayed before the reward.
        show(reward, listener);
    }
}
