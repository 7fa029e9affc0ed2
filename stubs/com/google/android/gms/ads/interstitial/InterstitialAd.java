// Stand-in for Google Mobile Ads (not served here): an interstitial; see FullScreenAd for load and show.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {
    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        load(context, new InterstitialAd(), callback);
    }

    public void show(Activity activity) {
        // Activity ignored; nothing appears on screen.
        show(null, null);
    }
}
