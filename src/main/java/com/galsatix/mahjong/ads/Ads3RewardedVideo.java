/*
 * Loads AdMob rewarded videos, stores the loaded ad in the activity's videoAd and videoLoaded, and
 * loads again after each show. callRequest resets the fallback index and hands off to
 * callRequestNew. callRequestNew is synchronized and refuses to start while an ad is held, one is
 * loaded or a request is pending. Load results reach loadCallback, either directly or through the
 * AppHarbr wrapper. On failure in multiple mode it moves through S3, S2 and S1 at once; after
 * that, or in single mode, it hands off to yandex or retries once CALL_TIMEOUT has passed since
 * the last load was posted.
 */
package com.galsatix.mahjong.ads;

import android.util.Log;

import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.AppHarbr;
import com.appharbr.sdk.engine.mediators.admob.rewarded.AHAdMobRewardedAd;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.galsatix.mahjong.App;
import com.galsatix.mahjong.DevtodevHelper;
import com.galsatix.mahjong.alldpi.ScreenObject;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Ads3RewardedVideo {
    /**
     * Measured from lastCall, which is set when the load is actually posted, not when it is asked
     * for.
     */
    public static int CALL_TIMEOUT = 60*1000; // 60 sec
    private static final String TAG = "Mahjong_rv3";
    private Timer callAdsRequest;

    // RewardedVideo
    private final String RewardedVideoS1 = "YOUR_ADMOB_REWARDED_S1_ID";
    private final String RewardedVideoS2 = "YOUR_ADMOB_REWARDED_S2_ID";
    private final String RewardedVideoS3 = "YOUR_ADMOB_REWARDED_S3_ID";
    private final String RewardedVideoS0 = "YOUR_ADMOB_REWARDED_S0_ID"; // Limited ads ID
    private final String RewardedVideoSingle = "YOUR_ADMOB_REWARDED_SINGLE_ID"; // Single ID

    /**
     * fallbackIndex 0, 1, 2 selects S3, S2, S1. Only callRequest resets it, so reloads after a
     * show keep the id the chain last reached.
     */
    private final List<String> CurrentList = Arrays.asList(
            RewardedVideoS3,
            RewardedVideoS2,
            RewardedVideoS1);
    private int fallbackIndex = 0;
    /**
     * Pending-request flag: callRequestNew refuses to start while it is true, and either load
     * result clears it.
     */
    private boolean SessionStart;
    private long lastCall;
    private String adsId;
    private boolean multipleRequests;

    RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {

        @Override
        public void onAdLoaded(RewardedAd rewardedAd) {
            Log.i(TAG, "onAdLoaded");
            // Stores the ad on the activity and attaches the paid listener before videoLoaded is
            // raised.
            if (App.getActivity() != null) {
                App.getActivity().videoAd = rewardedAd;
                App.getActivity().videoAd.setOnPaidEventListener(paidEventListenerVideo);
                App.getActivity().videoLoaded = true;
            }
            rewardedAd.setFullScreenContentCallback(contentCallback);
            // Unlike a failure, a load clears the session without checking it first.
            SessionStart = false;
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            if (App.TRACE) {
                Log.i("Mahjong", "Rewarded onAdFailedToLoad:" + loadAdError.getMessage());
                Log.i(TAG, "onAdFailedToLoad, multipleRequests:"+multipleRequests+"fallbackIndex:"+fallbackIndex);
            }
            // videoLoaded is cleared even for a failure that arrives outside a session.
            if (App.getActivity() != null) App.getActivity().videoLoaded = false;
            if (!SessionStart) {
                Log.i(TAG, "onAdFailedToLoad skeep");
                return;
            }
            SessionStart = false;
            // In multiple mode each failure moves to the next id immediately; single mode goes
            // straight to the handoff or delayed retry.
            if (fallbackIndex < 2 && multipleRequests) {
                fallbackIndex++;
                callRequestNew();
            }else {
                if (App.yandexEnabled()) {
                    if (App.getActivity() != null) App.getActivity().yandexLoadRewarded();
                }else {
                    // Example: a failure 10000 ms after the load was posted waits 60000 − 10000 =
                    // 50000 ms; after 70000 ms it retries at once. Any earlier timer is cancelled
                    // first.
                    long del = System.currentTimeMillis() - lastCall;
                    Log.i(TAG, "del=" + del);
                    if (del > CALL_TIMEOUT) callRequestNew();
                    else {
                        stopTimer();
                        callAdsRequest = new Timer();
                        callAdsRequest.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                callRequestNew();
                            }
                        }, CALL_TIMEOUT - del);
                    }
                }
            }
        }
    };

    // Rewarded Video
    FullScreenContentCallback contentCallback = new FullScreenContentCallback() {

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            super.onAdFailedToShowFullScreenContent(adError);
            if (App.dtdHelper != null){
                App.dtdHelper.setVideoResult("failed");
                App.dtdHelper.logVideoAdsStarted(DevtodevHelper.AdType.REWARDED);
            }
            // The ad can't be shown again: it is dropped as on a show, so a new one may load.
            if (App.getActivity() != null) {
                App.getActivity().videoAd = null;
                App.getActivity().videoLoaded = false;
                callRequestNew();
            }
        }

        @Override
        public void onAdShowedFullScreenContent() {
            Log.i(TAG, "onAdShowedFullScreenContent");
            if (App.dtdHelper != null){
                App.dtdHelper.setVideoResult("start");
                App.dtdHelper.logVideoAdsStarted(DevtodevHelper.AdType.REWARDED);
            }
            if (App.getActivity() != null) {
                // Clearing videoAd allows callRequestNew to load again, since a non-null videoAd
                // blocks new requests. The shown ad is kept for its paid event.
                paidVideoAd = App.getActivity().videoAd;
                App.getActivity().videoAd = null;
                App.getActivity().videoLoaded = false;
                // Raised while the video is on screen; the dismissal clears it even when no
                // activity exists.
                AppOpenManager.isShowingAd = true;
            }
            super.onAdShowedFullScreenContent();
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            if (App.dtdHelper != null){
                // Every dismissal is logged as "canceled".
                App.dtdHelper.setVideoResult("canceled");
                App.dtdHelper.logVideoAdsWatch(DevtodevHelper.AdType.REWARDED);
            }
            if (App.getActivity() != null) {
                // Tells the menu the video closed, then requests the next ad, which videoAd being
                // cleared at show time allows.
                ScreenObject.menu.rewardedVideoClosed();
                callRequestNew(); // Reload ads
            }
            AppOpenManager.isShowingAd = false;
            super.onAdDismissedFullScreenContent();
        }
    };

    // The ad last shown: videoAd is cleared when it shows, before its paid event comes.
    private RewardedAd paidVideoAd;

    OnPaidEventListener paidEventListenerVideo = new OnPaidEventListener() {
        @Override
        public void onPaidEvent(AdValue adValue) {
            // Uses paidVideoAd because videoAd has already been cleared by the time the shown ad
            // reports revenue.
            App.logPaidEvent(adValue, "video", paidVideoAd.getResponseInfo().getLoadedAdapterResponseInfo());
        }
    };

    private RewardedAdLoadCallback ahWrapperCallback = null;
    public AHAdMobRewardedAd ahAdMobRewardedAd = null;
    /**
     * Set only after ahWrapperCallback is assigned on the init thread.
     */
    boolean appHarbrInitFinished = false;

    /**
     * Resets the chain to S3 and sets the mode before requesting.
     */
    public void callRequest(boolean multipleRequests) {
        Log.i(TAG, "callRequest:"+multipleRequests);
        fallbackIndex = 0;
        this.multipleRequests = multipleRequests;
        callRequestNew();
    }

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
     * Synchronized because it is called from timer threads, the AppHarbr thread and ad callbacks.
     * The guards run in order: activity present, no held ad, then id choice, a non-null request,
     * no pending load and nothing already loaded.
     */
    public synchronized void callRequestNew() {
        App context = App.getActivity();
        if (context == null) {
            Log.i(TAG, "skeep loadAds");
            return;
        }
        if (context.videoAd != null) return;
        Log.i(TAG, "callRequestNew");
        adsId = CurrentList.get(Math.min(fallbackIndex, CurrentList.size()-1));
        if (context.useLimitedAds()) {
            adsId = RewardedVideoS0; // Limited ADS ID
            Log.i(TAG, "limited ads, request Rewarded S0");
        }
        // Not in an else branch, so single mode overrides the limited id: with limited ads and
        // multipleRequests false, the single id is used.
        if (!multipleRequests) {
            adsId = RewardedVideoSingle; // Single ID
            Log.i(TAG, "Request Rewarded: Single ID");
        }
        final AdRequest adRequest = context.makeAdRequest(App.AdType.REWARDED);
        // A null request returns before SessionStart is set, and no retry is scheduled.
        if (adRequest == null) return;
        if (SessionStart){
            Log.w(TAG, "already loading!");
            return;
        }
        if (context.videoLoaded){
            Log.w(TAG, "video already loaded!");
            return;
        }
        // Set before the load is posted, so a second trigger meets the guard above at once.
        SessionStart = true;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ahWrapperCallback != null && appHarbrInitFinished) {
                    RewardedAd.load(context, adsId, adRequest, ahWrapperCallback);
                } else {
                    RewardedAd.load(context, adsId, adRequest, loadCallback);
                }
                // The label is S3, S2 or S1 from fallbackIndex 0, 1 or 2, even when the limited or
                // single id was the one used.
                Log.i(TAG, "adRequest: S"+(3 - fallbackIndex)+", "+adsId);
                lastCall = System.currentTimeMillis();
            }
        });
    }

    public void initAppHarbr() {
        // Does nothing unless the activity has AppHarbr active and registration is not done yet;
        // otherwise it registers on a new thread.
        if (!App.getActivity().appHarbrActive || appHarbrInitFinished) return;
        new Thread(new Runnable() {
            public void run() {
                ahAdMobRewardedAd = new AHAdMobRewardedAd();
                // Wraps loadCallback. When an ad is blocked it logs each reason and reloads only
                // when the incident asks for it.
                ahWrapperCallback = AppHarbr.addRewardedAd(AdSdk.ADMOB, ahAdMobRewardedAd, loadCallback, null, adIncidentInfo -> {
                    Log.d("Mahjong_AH", "AppHarbr - On Rewarded Blocked");
                    if (adIncidentInfo != null)
                        for (int i = 0; i < adIncidentInfo.getBlockReasons().length; i++) {
                            Log.d("Mahjong_AH", "AppHarbr Block Reason:" + adIncidentInfo.getBlockReasons()[i].getReason());
                        }
                    // Load a new ad if AppHarbr asks for it
                    if (adIncidentInfo != null && adIncidentInfo.getShouldLoadNewAd())
                        callRequestNew();
                });
                appHarbrInitFinished = true;
            }
        }).start();
    }
}
