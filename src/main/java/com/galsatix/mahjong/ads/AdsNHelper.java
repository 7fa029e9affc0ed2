/*
 * Loads one AdMob banner, or hands off to a Yandex banner, by walking a list of ad unit ids that
 * subclasses supply through getCurrentList. callRequest reads a stored list index, queues fallback
 * entries in initCallBanners and loads the id at that index; each failed load takes the next queue
 * entry through callRequestNew, delayed by a timer while it stays on the same network. Successes
 * and an exhausted queue move the stored index down or up for later sessions, and while a search
 * range is stored they bisect the list instead. SessionStart lets only the first callback after
 * each load act.
 */
package com.galsatix.mahjong.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.AppHarbr;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.OnPaidEventListener;
import com.galsatix.mahjong.App;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class AdsNHelper extends AdsHelperBase {
    //*************  Settings  ************------------

    public static final boolean TRACE_ADS = true;
    private final String YandexBanner = "adf-000000/0000000";
    private final String Mahjong3BannerS0 = "ca-app-pub-0000000000000000/0000000000";
    /**
     * In milliseconds; a same-network retry is not started earlier than this after the previous
     * load began.
     */
    public static int CALL_TIMEOUT = 10 * 1000;//wait before the next request after onAdFailedToLoad

    //***********************************------------
    private AdView mAdView;
    private long startCall = 0;

    /**
     * Static, so the two-second throttle in callRequest spans every instance of this class.
     */
    static long lastCall  = 0;

    enum NextBanner
    {
        AdMob,
        Yandex
    }

    /**
     * One queued load: the network to use and the unit id to pass it.
     */
    class NextBannerInfo
    {
        public NextBannerInfo(NextBanner type, String id)
        {
            this.type = type;
            this.id = id;
        }

        NextBanner type;
        String id;

        @Override
        public String toString() {
            return "NextBannerInfo{" +
                    "type=" + type +
                    ", id='" + id + '\'' +
                    '}';
        }
    }

    /**
     * Unit id of the current or next load; while null or empty, createAdsView runs initCallBanners
     * before building a view.
     */
    private String adsId;

    @Override
    public void onStartAds(Context context)
    {
        CurrentRatingNLocal = 0;
        SessionStart = true;
        stopTimer();
        super.onStartAds(context);
        getCurrentList();

        supportYandex = App.yandexEnabled();
        supportFacebook = false;

        Log.w("Mahjong", "supportYandex=" + supportYandex + ", supportFacebook=" + supportFacebook);
    }

    @Override
    public void onFinishAds(Context context)
    {
        super.onFinishAds(context);
        SessionStart = false;
        stopTimer();
    }

    private void stopTimer()
    {
        try {
            if( callAdsRequest != null)
            {
                callAdsRequest.cancel();
                callAdsRequest = null;
            }
        }
        catch (Exception e)
        {
            Log.i("Mahjong", "stopTimer failed", e);
        }
    }

    /**
     * Set when a load is issued and cleared by the first loaded or failed callback, so later
     * callbacks for the same load, or ones after onFinishAds, change nothing.
     */
    private boolean SessionStart = true;
    /**
     * Pending delayed retry from onAdFailedToLoad; stopTimer cancels it.
     */
    private Timer callAdsRequest = null;
    /**
     * Index into getCurrentList(), persisted under getPrefCurrentRating(); it rises after failures
     * and falls after a first-try fill.
     */
    private int CurrentRatingN = 5;
    /**
     * Number of AdMob fallback entries taken from the queue since initCallBanners; 0 in
     * onAdsLoaded means the primary id filled.
     */
    private int CurrentRatingNLocal = 0;

    /**
     * FIFO queue of fallbacks; callRequestNew removes the head on each use.
     */
    private List<NextBannerInfo> callBanners = new ArrayList<>();
    private boolean supportYandex = true;
    private boolean supportFacebook = false;
    // bounds of the rating search range, -1 when no search is running
    private int searchMin = -1;
    private final String prefSearchMin = "prefDihMin";
    private int searchMax = -1;
    private final String prefSearchMax = "prefDihMax";

    private NextBanner curBanner = NextBanner.AdMob;

    abstract List<String> getCurrentList();
    abstract String getPrefCurrentRating();
    abstract int getStartCurrentRating();

    private NextBannerInfo getAdMobInfo(List<String> list, int n)
    {
        return new NextBannerInfo(NextBanner.AdMob, list.get(n));
    }

    /**
     * Reads adsHolder's context, so adsHolder must be set before this runs.
     */
    private void initCallBanners()
    {
        List<String> list = getCurrentList();
        int size = list.size();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(adsHolder.getContext());
        CurrentRatingN = prefs.getInt(getPrefCurrentRating(), getStartCurrentRating());
        searchMin = prefs.getInt(prefSearchMin, -1);
        searchMax = prefs.getInt(prefSearchMax, -1);

        if( TRACE_ADS )
            Log.i("Mahjong", "CurrentRatingN=" + CurrentRatingN + ", search=[" + searchMin + ":" + searchMax + "]");

        // A negative stored index starts a binary search: with 20 ids the index becomes 10 and the
        // range [0:20].
        if( CurrentRatingN < 0 )
        {
            CurrentRatingN = size / 2;
            if(TRACE_ADS)
                Log.i("Mahjong", "start search, CurrentRatingN=" + CurrentRatingN);
            searchMin = 0;
            searchMax = size;
            updateSearchRange(adsHolder.getContext());
        }

        CurrentRatingN = Math.max(0, CurrentRatingN);
        // Capped at size - 3 so the +1 and +2 entries below are valid indexes; with 20 ids the
        // highest start index is 17.
        CurrentRatingN = Math.min(size - 3, CurrentRatingN);
        if(TRACE_ADS)
            Log.i("Mahjong", "CurrentRatingN=" + CurrentRatingN + ", getPrefCurrentRating=" + getPrefCurrentRating());

        // The search is dropped for lists under 10 ids or once the range is 4 wide or less, and
        // the cleared range is stored.
        if( (searchMin >= 0 && searchMax > 0 && CurrentRatingN > size - 3) || searchMax - searchMin <= 4 || size < 10 )
        {
            if(TRACE_ADS)
                Log.i("Mahjong", "stop search");
            searchMin = -1;
            searchMax = -1;
            updateSearchRange(adsHolder.getContext());
        }

        // These two flags are reset from App and hard-coded in onStartAds.
        if( searchMin >= 0 && searchMax > 0 )
        {
            supportYandex = false;
            supportFacebook = false;
        }

        CurrentRatingNLocal = 0;

        curBanner = NextBanner.AdMob;
        callBanners.clear();
        // The queue holds the next two ids after the primary, then the Yandex entry when enabled.
        callBanners.add(getAdMobInfo(list, CurrentRatingN + 1) );
        callBanners.add(getAdMobInfo(list, CurrentRatingN + 2) );

        if(App.yandexEnabled())
        {
            Log.i("Mahjong_ya", "Adding Yandex Banner to list");
            callBanners.add(new NextBannerInfo(NextBanner.Yandex, YandexBanner));
        } else {
            Log.i("Mahjong_ya", "No Yandex Banner");
        }

        adsId = list.get(CurrentRatingN);
        Log.e("Mahjong", "" + adsId);
        for(NextBannerInfo n :callBanners)
            Log.e("Mahjong", "" + n);

        curBanner = NextBanner.AdMob;
        adsId = list.get(CurrentRatingN);

        // These overrides replace the primary id but leave the queued fallbacks as built.
        if(App.getActivity().useLimitedAds())
        {
            adsId = Mahjong3BannerS0;
            Log.i("Mahjong", "Limited ads, load banner S0");
        } else if( !IsBannerAds6(App.getActivity()))
        {
            adsId = App.bannerSingle;
            Log.i("Mahjong", "Single ads, load banner single");
        }
    }

    @Override
    public void callRequest(AdsHolderInterface adsHolder)
    {
        // A call within 2000 ms of the previous one returns early; the time is recorded even then,
        // so steady calls at shorter spacing all return.
        long currentTime = System.currentTimeMillis();
        if(lastCall == 0)
            lastCall = currentTime;
        else
        {
            long del = currentTime - lastCall;
            lastCall = currentTime;
            if( del < 2000 )
            {
                Log.w("Mahjong", "AdsNHelper.callRequest return: del=" + del);
                return;
            }
        }

        if(TRACE_ADS)
            Log.i("Mahjong", "callRequest");

        super.callRequest(adsHolder);

	    if( adsHolder == null || adsHolder.getContext() == null )
            return;
	    // Stored before initCallBanners, which reads its context.
	    this.adsHolder = adsHolder;
        {
            initCallBanners();
            View aView = getAdsView();
            Log.i("Mahjong", "aView=" + aView + ", curBanner=" + curBanner);
            if( aView == null )
                adsHolder.ReCreateAdView(null);

            aView = getAdsView();
            if( aView == null)
            {
                Log.e("Mahjong", "error!");
                return;
            }

            String curId = getAdUnitId();
            // An AdView takes its unit id only once, so a differing id needs a fresh view before
            // setting it.
            if( curId == null || curId.isEmpty() )
                setAdUnitId(adsId);
            else if( !adsId.equals(curId))
            {
                adsHolder.ReCreateAdView(getAdsView());
                aView = getAdsView();
                if( aView == null)
                    return;
                try {
                    setAdUnitId(adsId);
                }catch (Exception ex){
                    Log.e("Mahjong", "setAdUnitId afiled",ex);
                    return;
                }
            }

            if (TRACE_ADS)
                Log.i("Mahjong", "adRequest1: " + CurrentRatingN + ", " + adsId);

            SessionStart = true;
            try {

                App.AdType adType;

                // Indexes 0 to 2 request BANNER2, the rest BANNER1; the S0 id forces BANNER1.
                if( CurrentRatingN < 3 )
                    adType = App.AdType.BANNER2;
                else
                    adType = App.AdType.BANNER1;

                if( adsId.equals(Mahjong3BannerS0) )
                    adType = App.AdType.BANNER1;

                loadAd(App.getActivity().makeAdRequest(adType));
                startCall = System.currentTimeMillis();
            }catch (Exception ex)
            {
                Log.e("Mahjong", "loadAd failed", ex);
            }
        }
    }

    /**
     * Persists the search range; does nothing without a context.
     */
    private void updateSearchRange(Context context)
    {
	if( context == null )
		return;
        if(TRACE_ADS)
            Log.i("Mahjong", "searching in [" + searchMin + ":" + searchMax + "]");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt(prefSearchMin, searchMin).putInt(prefSearchMax, searchMax).apply();
    }

    /**
     * Returns false when the failure was ignored or a retry was queued, and true only when the
     * fallback queue was already empty.
     */
    @Override
    public boolean onAdFailedToLoad(AdsHolderInterface adsHolder)
    {
        super.onAdFailedToLoad(adsHolder);

        if(TRACE_ADS)
            Log.i("Mahjong", "onAdFailedToLoad, CurrentRatingNLocal=" + CurrentRatingNLocal + ", search=[" + searchMin + ":" + searchMax + "],CurrentRatingN=" + CurrentRatingN);

        // Only the first callback after a load goes on; SessionStart is cleared right after.
        if( !SessionStart )
        {
            Log.w("Mahjong", "onAdFailedToLoad skeep");
            return false;
        }

        SessionStart = false;

	    if( adsHolder == null )
		return false;

        boolean searching = searchMin >= 0 && searchMax > 0;
        // Failure at the midpoint raises the lower bound: range [10:20] failing at 10 gives
        // [10:20] with the index moving to 15.
        if( searching )
        {
            // A range narrower than 2 ends the search and moves the index one step up.
            if( searchMax - searchMin < 2 )
            {
                searchMax = -1;
                searchMin = -1;

                if (CurrentRatingN < getCurrentList().size() - 1 )
                    ++CurrentRatingN;
            }
            else
            {
                searchMin = CurrentRatingN;
                CurrentRatingN = searchMin + (searchMax - searchMin) / 2;
            }

            CurrentRatingN = Math.max(0, CurrentRatingN);
            CurrentRatingN = Math.min(getCurrentList().size() - 1, CurrentRatingN);

            updateSearchRange(adsHolder.getContext());
            updateRating(adsHolder.getContext());

	    // The queue is refilled with the new index's id, repeated to keep its length, so the
	    // Yandex entry is dropped while searching.
	    String admobId = getCurrentList().get(CurrentRatingN);
	    int count = callBanners.size();

            callBanners.clear();
            for(int i = 0; i < count; i++)
                callBanners.add(new NextBannerInfo(NextBanner.AdMob, admobId));
        }

        if (callBanners.size() > 0)
        {
            NextBannerInfo nextBannerInfo = callBanners.get(0);

            // Counts AdMob fallbacks used; onAdsLoaded reads the count.
            if( nextBannerInfo.type == NextBanner.AdMob )
                ++CurrentRatingNLocal;

            // A failure 3 s after the load began waits another 7 s before the next same-network
            // request; a network switch or a failure after the timeout loads at once.
            long spend = System.currentTimeMillis() - startCall;
            if (spend <= CALL_TIMEOUT && nextBannerInfo.type == curBanner) {
                stopTimer();
                callAdsRequest = new Timer();
                callAdsRequest.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // On the UI thread, where the queue is changed by new requests too.
                        adsHolder.runOnUIThread(() -> callRequestNew(adsHolder));
                    }
                }, CALL_TIMEOUT - spend);
            } else
                callRequestNew(adsHolder);

            return false;
        }

        // Queue exhausted: the stored index rises by one, or by up to three for lists of 12 or
        // more, staying below size - 3.
        if( !searching && CurrentRatingN < getCurrentList().size() - 3 )
        {
            ++CurrentRatingN;
            int size = getCurrentList().size();
            if (size >= 12 && CurrentRatingN < size - 3 )
                ++CurrentRatingN;
            if (size >= 12 && CurrentRatingN < size - 3 )
                ++CurrentRatingN;
            updateRating(adsHolder.getContext());
        }

        return true;
    }

    @Override
    public void onAdsLoaded(Context context)
    {
        super.onAdsLoaded(context);

        if( SessionStart )
        {
            SessionStart = false;

            if(TRACE_ADS)
                Log.i("Mahjong", "onAdsLoaded, search=[" + searchMin + ":" + searchMax + "],CurrentRatingNLocal="+ CurrentRatingNLocal+",CurrentRatingN=" + CurrentRatingN);

            int size = getCurrentList().size();

            // Only AdMob fills move the index; a Yandex fill changes nothing here.
            if( curBanner == NextBanner.AdMob )
            {
                if (searchMin >= 0 && searchMax > 0)
                {
                    if (searchMax - searchMin < 2) {
                        searchMax = -1;
                        searchMin = -1;
                        updateSearchRange(context);
                    } else {
                        // Success lowers the upper bound: range [10:20] filling at 15 gives
                        // [10:15] and index 12.
                        searchMax = CurrentRatingN;
                        CurrentRatingN = searchMin + (searchMax - searchMin) / 2;
                        CurrentRatingN = Math.max(0, CurrentRatingN);
                        CurrentRatingN = Math.min(getCurrentList().size() - 1, CurrentRatingN);
                        updateSearchRange(context);
                        updateRating(context);
                    }
                }
                else if( CurrentRatingNLocal == 0 && CurrentRatingN > 0 )
                {
                    --CurrentRatingN;
                    if (size >= 12 && CurrentRatingN > 0)
                        --CurrentRatingN;
                    updateRating(context);
                }
                else if( CurrentRatingNLocal == 2 && size >= 12 && CurrentRatingN < size - 3 )
                {
                    ++CurrentRatingN;
                    updateRating(context);
                }
            }
        }
    }

    /**
     * Stores CurrentRatingN for the next initCallBanners; logs even when context is null.
     */
    private void updateRating(Context context)
    {
        Log.i("Mahjong", "Update new rating: " + CurrentRatingN);
	    if( context == null )
	        return;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

	    prefs.edit().putInt(getPrefCurrentRating(), CurrentRatingN).apply();

    }

    /**
     * Pops the queue head, applies the same limited or single overrides as initCallBanners to
     * AdMob entries, and loads it on the UI thread.
     */
    private void callRequestNew(AdsHolderInterface adsHolder)
    {
        if( App.getActivity() == null )
            return;

        if( adsHolder == null || !adsHolder.isActive() )
        {
            Log.i("Mahjong", "skeep loadAds");
            return;
        }
        this.adsHolder = adsHolder;

        Log.i("Mahjong", "callRequestNew, callBanners.size()=" + callBanners.size());

        // An empty queue leaves the failure unanswered here.
        if( callBanners.size() == 0 )
        {
            return;
        }

        NextBannerInfo curNextBanner = callBanners.get(0);
        curBanner = curNextBanner.type;
        adsId = curNextBanner.id;

        callBanners.remove(0);

        Log.i("Mahjong", "callRequestNew curBanner=" + curNextBanner);

        App.AdType adType;

        if( CurrentRatingN < 3 )
            adType = App.AdType.BANNER2;
        else
            adType = App.AdType.BANNER1;

        if( curBanner == NextBanner.AdMob ) {
            if (App.getActivity().useLimitedAds()) {
                adType = App.AdType.BANNER1;
                adsId = Mahjong3BannerS0;
                Log.i("Mahjong", "Limited ads, load banner S0");
            } else if (!IsBannerAds6(App.getActivity())) {
                adType = App.AdType.BANNER1;
                adsId = App.bannerSingle;
                Log.i("Mahjong", "Single ads, load banner single");
            }
        }

        AdRequest adRequest = App.getActivity().makeAdRequest(adType);
        if( adRequest == null )
            return;

        // The holder is checked again because it may have gone inactive before this runs.
        adsHolder.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if( adsHolder == null || !adsHolder.isActive() )
                {
                    Log.i("Mahjong", "skeep loadAds2");
                    return;
                }

                String curId;
                // For a Yandex entry createAdsView starts the Yandex load and returns null, so
                // this path returns here.
                if( getAdsView() == null )
                {
                    adsHolder.ReCreateAdView(null);
                    if( getAdsView() == null )
                        return;
                }

                curId = getAdUnitId();
                if( curId == null || curId.isEmpty() )
                {
                    Log.i("Mahjong", "setAdsEmpty, view=" + getAdsView());
                    setAdUnitId(adsId);
                }
                else if( !adsId.equals(curId))
                {
                    Log.i("Mahjong", "ReCreateAdView1, adsId=" + adsId + ", curId=" + curId);

                    adsHolder.ReCreateAdView(getAdsView());

                    curId = getAdUnitId();
                    Log.i("Mahjong", "ReCreateAdView2, adsId="  + adsId + ", curId=" + curId);

                    if( curId != null && !curId.isEmpty() )
                    {
                        adsHolder.ReCreateAdView(getAdsView());
                        curId = getAdUnitId();
                    }

                    if(  curId != null && !curId.isEmpty() )
                    {
                        Log.i("Mahjong", "return1");
                        return;
                    }

                    try {
                        setAdUnitId(adsId);
                    }catch (Exception ex){
                        Log.e("Mahjong", "setAdUnitId afiled",ex);
                        return;
                    }
                }
                if (TRACE_ADS)
                    Log.i("Mahjong", "callRequestNew.adRequest: " + CurrentRatingN + ", local: "+CurrentRatingNLocal+", " + adsId);

                // Arms the next loaded or failed callback.
                SessionStart = true;
                try {
                    loadAd(adRequest);
                    startCall = System.currentTimeMillis();
                }catch (Exception ex)
                {
                    Log.e("Mahjong", "loadAd failed",ex);
                }
            }
        });
    }

    @Override
    public View createAdsView(final AdsHolderInterface adsHolder) {
        this.adsHolder = adsHolder;

        Log.i("Mahjong", "createAdsView: " + curBanner);

        if( adsHolder == null || adsHolder.getContext() == null )
            return null;
        if( adsId == null || adsId.isEmpty() )
            initCallBanners();


        this.adsHolder = adsHolder;

        // curBanner is set by callRequestNew or reset to AdMob by initCallBanners.
        if( curBanner == NextBanner.Yandex )
        {
            Log.i("Mahjong_banner","Next yandex");

            mAdView = null;
            App.getActivity().yandexLoadBanner();
            return null;
        }

        mAdView = new AdView(adsHolder.getContext());
        mAdView.setVisibility(View.VISIBLE);
        mAdView.setAdSize(App.getActivity().getAdSize());
        mAdView.setAdListener(adListener);
        mAdView.setOnPaidEventListener(paidEventListenerBanner);
        final AdView view = mAdView;

        // Registration with AppHarbr runs on a separate thread; a blocked banner moves on to the
        // next queued entry.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run()
            {
                if( App.getActivity().appHarbrActive ) {
                    AppHarbr.addBannerView(AdSdk.ADMOB, view, null, App.getActivity().ahAnalyze, (adIncidentInfo) -> {
                        Log.d("Mahjong_AH", "AppHarbr - On Banner Blocked");
                        for (int i = 0; i < adIncidentInfo.getBlockReasons().length; i++) {
                            Log.d("Mahjong_AH", "AppHarbr Block Reason:" + adIncidentInfo.getBlockReasons()[i].getReason());
                        }
                        callRequestNew(adsHolder);
                    });
                }
            }
        });


        t.start();
        return mAdView;
    }

    /**
     * Destroys the current AdView; safe to call when none exists.
     */
    @Override
    public void freeView() {
        if(mAdView != null) {
            if( TRACE_ADS )
                Log.i("Mahjong", "free mAdView");
            mAdView.destroy();
        }
        mAdView = null;
    }

    @Override
    public View ReCreateAdView(AdsHolderInterface holderInterface)
    {
        Log.i("Mahjong", "ReCreateAdView");
        freeView();
        return createAdsView(holderInterface);
    }

    @Override
    public View getAdsView()
    {
        return mAdView;
    }

    /**
     * Yields an empty string rather than null when no view exists, which callers treat like an
     * unset id.
     */
    private String getAdUnitId()
    {
        return (mAdView != null) ? mAdView.getAdUnitId() : "";
    }

    private void setAdUnitId(String param)
    {
        if( mAdView != null )
            mAdView.setAdUnitId(param);
    }

    private void loadAd(AdRequest adRequest)
    {
        if( mAdView != null )
            mAdView.loadAd(adRequest);
    }

    /**
     * Attached to every AdView that createAdsView builds.
     */
    OnPaidEventListener paidEventListenerBanner = new OnPaidEventListener() {
        @Override
        public void onPaidEvent(AdValue adValue)
        {
            // mAdView is read when the event fires, so the event is reported against the view that
            // is current at that moment, if any has loaded.
            if (mAdView != null && mAdView.getResponseInfo() != null)
                App.logPaidEvent(adValue, "banner", mAdView.getResponseInfo().getLoadedAdapterResponseInfo());
        }
    };
};
