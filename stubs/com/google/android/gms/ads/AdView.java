// Stand-in for Google Mobile Ads (not served here): a banner view that loads when the device has a network and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private ResponseInfo responseInfo;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
        adSize = size;
        requestLayout();
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /** The stand-in earns nothing, so it never calls listener. */
    public void setOnPaidEventListener(OnPaidEventListener listener) {
    }

    /** Null until a load succeeds. */
    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void loadAd(AdRequest request) {
        LoadAdError error = FullScreenAd.loadError(getContext());
        FullScreenAd.post(() -> {
            if (destroyed) return;
            if (error == null) responseInfo = new ResponseInfo();
            if (adListener == null) return;
            if (error != null) adListener.onAdFailedToLoad(error);
            else adListener.onAdLoaded();
        });
    }

    public void destroy() {
        destroyed = true;
        adListener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        else setMeasuredDimension(adSize.getWidthInPixels(getContext()), adSize.getHeightInPixels(getContext()));
    }
}
