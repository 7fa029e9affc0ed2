/*
 * Base ad helper whose interface hooks do little or nothing: createAdsView only records the holder
 * and getAdsView returns null, so subclasses supply real views. Static state kept in the default
 * SharedPreferences holds a banner flag and decides which helper createAdsHelper builds. The
 * shared adListener forwards SDK load results to the holder last passed to createAdsView or
 * ReCreateAdView, so one of those must run before any result is delivered.
 */
package com.galsatix.mahjong.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.galsatix.mahjong.App;

public class AdsHelperBase implements AdsInterface {

    /**
     * Set by createAdsView; until then it is null and the listener drops every load result.
     */
    protected AdsHolderInterface adsHolder;
    private static AdsType currentAdsType;
    /**
     * Cached across all instances; null means nothing has been read or stored yet.
     */
    private static Boolean isAds6 = null;
    private static final String prefIsAds6 = "prefIsAds6";
    private static final String prefCurrentAdsType = "prefCurrentAdsType";
    private Boolean IsAdsLoaded = null;

    public static AdsType getCurrentAdsType() {
        return currentAdsType;
    }

    /**
     * Returns null, not false, when nothing has been saved; the empty default leaves the cache
     * unset, so each such call reads preferences again. Any stored value other than "1" yields
     * false.
     */
    public static Boolean IsBannerAds6(Context context) {
        if (isAds6 == null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            String is6 = preferences.getString(prefIsAds6, "");
            if (!is6.isEmpty())
                isAds6 = is6.equals("1");
        }
        Log.i("Mahjong", "IsBannerAds6: " + isAds6);
        return isAds6;
    }

    public static void setIsBannerAds6(boolean ads6, Context context) {
        Log.i("Mahjong", "setIsBannerAds6: " + ads6);
        isAds6 = ads6;
        // Stored as "1" or "0" so IsBannerAds6 finds a non-empty string; apply writes in the
        // background while the static cache changes at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(prefIsAds6, isAds6 ? "1" : "0").apply();
    }

    public AdsType getAdsType() {
        return AdsType.Support6;
    }

    @Override
    public void onStartAds(Context context) {
        if (IsAdsLoaded == null) {
            IsAdsLoaded = true;
        }
    }

    @Override
    public void onFinishAds(Context context) {
    }

    @Override
    public void onAdsLoaded(Context context) {
    }

    public View getAdsView() {
        return null;
    }

    @Override
    public void freeView() {
    }

    @Override
    public boolean onAdFailedToLoad(AdsHolderInterface holderInterface) {
        return false;
    }

    @Override
    public void callRequest(AdsHolderInterface holderInterface) {
    }

    public View createAdsView(AdsHolderInterface holderInterface) {
        adsHolder = holderInterface;
        return null;
    }

    public View ReCreateAdView(AdsHolderInterface holderInterface) {
        adsHolder = holderInterface;
        return createAdsView(holderInterface);
    }

    public static AdsHelperBase createAdsHelper(Context context, AdsHelperBase currentAdsHelper) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key reads as -1. Zero or below picks Ads6Helper and leaves currentAdsType at
        // its previous value.
        int adsTypeInt = preferences.getInt(prefCurrentAdsType, -1);
        Log.i("Mahjong", "adsTypeInt=" + adsTypeInt);
        if (adsTypeInt <= 0)
            return new Ads6Helper();

        currentAdsType = AdsType.parse(adsTypeInt);
        // An unparsed value also falls back to Ads6Helper, but currentAdsType is then left null.
        if (currentAdsType == null)
            return new Ads6Helper();

        return AdsType.create(currentAdsType);
    }

    protected AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            if (adsHolder != null && adsHolder.isActive()) {
                Log.i("Mahjong", "AdListener onAdLoaded");
                // Delivery is posted to the UI thread, and adsHolder is read again when the
                // runnable runs.
                App.getActivity().runOnUIThread(new Runnable() {
                    public void run() {
                        onAdsLoaded(adsHolder.getContext());
                        adsHolder.onAdsLoaded(getAdsView());
                    }
                });
            }
        }

        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            super.onAdFailedToLoad(adError);
            if (App.TRACE)
                Log.i("Mahjong", "onAdFailedToLoad:" + adError.getMessage());
            Log.i("Mahjong", "AdListener onAdFailedToLoad: " + adError.getMessage() + ", " + adsHolder);
            if (adsHolder != null && adsHolder.isActive()) {
                // restart is false only for a network error and true for any other failure code.
                adsHolder.onAdFailedToLoad(getAdsView(), adError.getCode() != AdRequest.ERROR_CODE_NETWORK_ERROR);
            }
            else
                Log.i("Mahjong", "onAdFailedToLoad out");
        }
    };
}
