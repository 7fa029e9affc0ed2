/*
 * Supplies the settings the AdsNHelper base class asks for through its overridden methods: six
 * banner ids, a start rating of 2, the preference key Ads6CurrentRating and the type Support6.
 */
package com.galsatix.mahjong.ads;

import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class Ads6Helper extends AdsNHelper {
    public static final String Ads6CurrentRating = "Ads6CurrentRating";

    // Banners
    private final String Mahjong3BannerS1 = "YOUR_ADMOB_BANNER_S1_ID";
    private final String Mahjong3BannerS2 = "YOUR_ADMOB_BANNER_S2_ID";
    private final String Mahjong3BannerS3 = "YOUR_ADMOB_BANNER_S3_ID";
    private final String Mahjong3BannerS4 = "YOUR_ADMOB_BANNER_S4_ID";
    private final String Mahjong3BannerS5 = "YOUR_ADMOB_BANNER_S5_ID";
    private final String Mahjong3BannerS6 = "YOUR_ADMOB_BANNER_S6_ID";

    /**
     * Runs from S6 down to S1, so index 0 is S6 and index 5 is S1; getCurrentList returns this
     * same list.
     */
    private final List<String> CurrentList = Arrays.asList(
            Mahjong3BannerS6,
            Mahjong3BannerS5,
            Mahjong3BannerS4,
            Mahjong3BannerS3,
            Mahjong3BannerS2,
            Mahjong3BannerS1);

    @Override
    int getStartCurrentRating() {
        return 2;
    }

    @Override
    public AdsType getAdsType() {
        return AdsType.Support6;
    }


    @Override
    String getPrefCurrentRating() {
        return Ads6CurrentRating;
    }

    @Override
    List<String> getCurrentList() {
        return CurrentList;
    }

    public Ads6Helper() {
        Log.i("Mahjong", "Ads6Helper");
    }
}
