/*
 * Loads AdMob interstitials through a chain of fallback ad unit ids, puts each loaded ad on the
 * App activity, and asks for a new one after each show or failed show. callRequest starts a chain
 * from its first id, and callRequestNew makes the later requests from fallbackIndex. Load results
 * reach interstitialAdLoadCallback, either directly or through the AppHarbr wrapper once
 * initAppHarbr has finished on its own thread. SessionStart marks a request of this class as
 * pending, and results that arrive while it is false are dropped. After a failure the next id is
 * asked for no sooner than CALL_TIMEOUT after the previous request began; once the last id fails,
 * loading moves to the yandex loader if it is enabled.
 */
package com.galsatix.mahjong.ads;

import android.util.Log;

import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.AppHarbr;
import com.appharbr.sdk.engine.mediators.admob.interstitial.AHAdMobInterstitialAd;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.galsatix.mahjong.App;
import com.galsatix.mahjong.DevtodevHelper;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Ads3Interstitial {
    private static final String TAG = "Mahjong_inter3";

    /**
     * True from onAdShowedFullScreenContent until onAdDismissedFullScreenContent; a failed show
     * does not touch it.
     */
    public static boolean isShowing = false;
    /**
     * Minimum gap between the start of one request and the retry after it fails, measured from
     * startCall.
     */
    public static int CALL_TIMEOUT = 20*1000; // 20 sec
    /**
     * Holds at most one pending retry, because stopTimer cancels the old timer before a new one is
     * made.
     */
    private Timer callAdsRequest;

    // Interstitials
    private final String SmartInterstitialS1 = "YOUR_ADMOB_INTERSTITIAL_S1_ID";
    private final String SmartInterstitialS2 = "YOUR_ADMOB_INTERSTITIAL_S2_ID";
    private final String SmartInterstitialS3 = "YOUR_ADMOB_INTERSTITIAL_S3_ID";
    /**
     * Whenever the App reports limited ads, this id replaces both the list entry and the single
     * id.
     */
    private final String SmartInterstitialS0 = "YOUR_ADMOB_INTERSTITIAL_S0_ID"; // Limited ads ID
    /**
     * Used in place of the list whenever multipleRequests is false and ads are not limited.
     */
    private final String SmartInterstitialSingle = "YOUR_ADMOB_INTERSTITIAL_SINGLE_ID"; // Single ID

    /**
     * Fallback order is S3, then S2, then S1; fallbackIndex indexes into this list and is
     * clamped to its last entry.
     */
    private final List<String> CurrentList = Arrays.asList(
            SmartInterstitialS3,
            SmartInterstitialS2,
            SmartInterstitialS1);
    /**
     * Starts at 0 (S3) and grows only on a failed load while below 2, so it never passes 2 (S1);
     * callRequest, a dismissal and a failed show set it back to 0.
     */
    private int fallbackIndex = 0;
    public static final String SmartInterstitialCurrentRating = "SmartInterstitialCurrentRating";
    /**
     * Set before the load is posted; the posted runnable reads this field when it runs, not when
     * it is posted.
     */
    private String adsId;

    /**
     * True from a request until its first load result; clearing it lets one result act and makes
     * later ones be ignored.
     */
    private boolean SessionStart;
    /**
     * Start time of the latest request, used to work out how long a retry must wait.
     */
    private long startCall;
    /**
     * When false, the single id is used, but fallbackIndex still advances on failure, so the same
     * id is tried three times before the yandex handoff.
     */
    private boolean multipleRequests;

    OnPaidEventListener paidEventListenerInter = new OnPaidEventListener() {
        @Override
        public void onPaidEvent(AdValue adValue) {
            // Reads the adapter response info from the ad held in the activity's interstitial
            // field.
            App.logPaidEvent(adValue, "interstitial", App.getActivity().interstitial.getResponseInfo().getLoadedAdapterResponseInfo());
        }
    };

    private InterstitialAdLoadCallback ahWrapperListener = null;
    public AHAdMobInterstitialAd ahAdMobInterstitialAd = null;
    boolean appHarbrInitFinished = false;

    InterstitialAdLoadCallback interstitialAdLoadCallback = new InterstitialAdLoadCallback() {

        @Override
        public void onAdLoaded(InterstitialAd interstitialAd) {
            super.onAdLoaded(interstitialAd);
            Log.i(TAG, "onAdLoaded");
            // Stores the ad on the activity so other code can show it. The listeners below are
            // attached even to a result that arrives outside a session.
            App context = App.getActivity();
            if (context != null) {
                context.interstitialLoaded = true;
                context.interstitial = interstitialAd;
            }
            interstitialAd.setOnPaidEventListener(paidEventListenerInter);
            interstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
            // A loaded ad is kept either way; this check only ends the pending session.
            if (!SessionStart) {
                Log.i(TAG, "onAdsLoaded skeep");
                return;
            }
            SessionStart = false;
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            if (App.TRACE){
                Log.i("Mahjong", "Interstitial  onAdFailedToLoad:"+ loadAdError.getMessage());
                Log.i("Mahjong", "Interstitial  Adapter Response:"+ loadAdError.getResponseInfo());
            }
            // A failure outside a session starts no retry.
            if (!SessionStart) {
                Log.i(TAG, "onAdFailedToLoad skeep");
                return;
            }
            SessionStart = false;
            // 0 moves to 1 (S2) and 1 moves to 2 (S1); a failure at 2 ends the AdMob chain.
            if (fallbackIndex < 2) {
                fallbackIndex++;
                // Example: a failure 5000 ms after the request schedules the next try in 20000 −
                // 5000 = 15000 ms; a failure after 25000 ms retries at once.
                long del = System.currentTimeMillis() - startCall;
                Log.i(TAG, "del=" + del);
                if (del > CALL_TIMEOUT) callRequestNew();
                else {
                    // Cancels any earlier pending retry so two timers cannot both fire a request.
                    stopTimer();
                    callAdsRequest = new Timer();
                    callAdsRequest.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            callRequestNew();
                        }
                    }, CALL_TIMEOUT - del);
                }
            }else {
                // All three ids have failed, so loading passes to the yandex loader, and only if
                // it is enabled.
                if (App.yandexEnabled()) {
                    if (App.getActivity() != null) App.getActivity().yandexLoadInterstitial();
                }
            }
        }


    };

    FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            if (App.dtdHelper != null) App.dtdHelper.logVideoAdsStarted(DevtodevHelper.AdType.INTERSTITIAL, "ad_after_game",
                    "failed", "");
            super.onAdFailedToShowFullScreenContent(adError);
            // The ad can't be shown again: it is dropped, and a new one is asked for as after a
            // dismissal.
            App context = App.getActivity();
            // Restarts the chain from S3 with a fresh request, just as after a dismissal.
            if (context != null) {
                context.interstitialLoaded = false;
                fallbackIndex = 0;
                callRequestNew();
            }
        }

        @Override
        public void onAdShowedFullScreenContent() {
            isShowing = true;
            if (App.dtdHelper != null) App.dtdHelper.logVideoAdsStarted(DevtodevHelper.AdType.INTERSTITIAL, "ad_after_game",
                    "start", "");
            super.onAdShowedFullScreenContent();
            App context = App.getActivity();
            if (context != null) {
                // The shown ad is used up, so it is marked not loaded, and
                // AppOpenManager.isShowingAd is raised until the dismissal clears it.
                context.interstitialLoaded = false;
                AppOpenManager.isShowingAd = true;
            }
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            isShowing = false;
            if (App.dtdHelper != null) App.dtdHelper.logVideoAdsWatch(DevtodevHelper.AdType.INTERSTITIAL, "ad_after_game",
                    "watched", "");
            App context = App.getActivity();
            if (context != null) {
                context.interstitialLoaded = false;
                AppOpenManager.isShowingAd = false;
                // Each reload after a dismissal starts again from the first id.
                fallbackIndex = 0;
                callRequestNew(); // Reload ads
            }
            super.onAdDismissedFullScreenContent();
        }
    };

    /**
     * Begins a new chain from index 0, using the context passed in rather than looking up the
     * activity.
     */
    public void callRequest(App context, boolean multipleRequests) {
        fallbackIndex = 0;
        this.multipleRequests = multipleRequests;
        // Order of precedence: the list head (S3), then the single id if multipleRequests is
        // false, and the limited id S0 above both.
        adsId = CurrentList.get(0);
        if (context.useLimitedAds()) {
            Log.i(TAG, "adRequest (first) limited ads S0");
            adsId = SmartInterstitialS0; // Limited ads ID
        }else {
            if (!this.multipleRequests) {
                Log.i(TAG, "adRequest Single Ad");
                adsId = SmartInterstitialSingle; // Single ID
            } else {
                Log.i(TAG, "adRequest (first) S3");
            }
        }
        SessionStart = true;
        startCall = System.currentTimeMillis();
        context.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, " interstitial adRequest:"+adsId);
                // The wrapper is used only after init has fully finished; it was built around
                // interstitialAdLoadCallback, so results reach the same handler either way.
                if (ahWrapperListener != null && appHarbrInitFinished) {
                    InterstitialAd.load(context, adsId, context.makeAdRequest(App.AdType.INTER), ahWrapperListener);
                } else {
                    InterstitialAd.load(context, adsId, context.makeAdRequest(App.AdType.INTER), interstitialAdLoadCallback);
                }
            }
        });
    }

    /**
     * Exceptions from cancelling are only logged.
     */
    private void stopTimer() {
        try {
            if (callAdsRequest != null) {
                callAdsRequest.cancel();
                callAdsRequest = null;
            }
        }catch (Exception e){
            Log.i(TAG, "stopTimer failed", e);
        }
    }

    /**
     * Used for retries, reloads and AppHarbr requests; with no activity it returns without
     * starting a session.
     */
    private void callRequestNew() {
        App context = App.getActivity();
        if (context == null) {
            Log.i(TAG, "skip loadAds");
            return;
        }
        // The index is clamped to the last entry; for example index 2 gives S1.
        adsId = CurrentList.get(Math.min(fallbackIndex, CurrentList.size()-1));
        if (context.useLimitedAds()) {
            adsId = SmartInterstitialS0; // Limited ads ID
            Log.i(TAG, "limited ads, request Interstitial S0");
        }else {
            if (!multipleRequests) {
                Log.i(TAG, "adRequest Single Ad");
                adsId = SmartInterstitialSingle; // Single ID
            }
        }
        final AdRequest adRequest = context.makeAdRequest(App.AdType.INTER);
        // Unlike callRequest, a null request from makeAdRequest stops here before SessionStart is
        // set, so no result and no retry follow.
        if (adRequest == null) return;
        SessionStart = true;
        startCall = System.currentTimeMillis();
        context.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, " interstitial adRequest:"+adsId);
                if (ahWrapperListener != null && appHarbrInitFinished) {
                    InterstitialAd.load(context, adsId, adRequest, ahWrapperListener);
                } else {
                    InterstitialAd.load(context, adsId, adRequest, interstitialAdLoadCallback);
                }
            }
        });
    }

    public void initAppHarbr() {
        // Runs only when the activity has AppHarbr active and registration has not already
        // finished.
        if (!App.getActivity().appHarbrActive || appHarbrInitFinished) return;
        new Thread(new Runnable() {
            public void run() {
                ahAdMobInterstitialAd = new AHAdMobInterstitialAd();
                // Wraps interstitialAdLoadCallback. The lambda runs when an ad is blocked: it logs
                // each reason and asks for a new ad only when the incident says so.
                ahWrapperListener = AppHarbr.addInterstitial(AdSdk.ADMOB, ahAdMobInterstitialAd, interstitialAdLoadCallback, null, adIncidentInfo -> {
                    Log.d("Mahjong_AH", "AppHarbr - On Interstitial Blocked");
                    if (adIncidentInfo!=null)
                        for (int i=0; i<adIncidentInfo.getBlockReasons().length;i++){
                            Log.d("Mahjong_AH", "AppHarbr Block Reason:" + adIncidentInfo.getBlockReasons()[i].getReason());
                        }

                    // Load a new ad if AppHarbr asks for it
                    if (adIncidentInfo!=null && adIncidentInfo.getShouldLoadNewAd())
                        callRequestNew();
                });
                // Set after the wrapper is assigned, so the checks in the request methods never
                // see a finished flag with a null wrapper from this thread's order.
                appHarbrInitFinished = true;
            }
        }).start();
    }
}
