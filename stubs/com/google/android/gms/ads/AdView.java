// Stand-in for Google Mobile Ads (not served here): a banner view that loads when the device has a network and then shows a plain strip with the word "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * This AdView extends View, while the Google Mobile Ads AdView is a ViewGroup.
 */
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

    /**
     * No size or unit id is needed here, while Google Mobile Ads throws IllegalStateException when
     * either is unset; the outcome depends only on the network check.
     */
    public void loadAd(AdRequest request) {
        LoadAdError error = FullScreenAd.loadError(getContext());
        FullScreenAd.post(() -> {
            if (destroyed) return;
            if (error == null) responseInfo = new ResponseInfo();
            invalidate();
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
    protected void onDraw(Canvas c) {
        if (responseInfo == null) return;
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(0xFFFFD54F);
        c.drawRect(0, 0, getWidth(), getHeight(), p);
        p.setColor(0xFF202020);
        p.setTextSize(getHeight() / 2f);
        p.setTextAlign(Paint.Align.CENTER);
        c.drawText("Ad", getWidth() / 2f, getHeight() * 0.67f, p);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        else setMeasuredDimension(adSize.getWidthInPixels(getContext()), adSize.getHeightInPixels(getContext()));
    }
}
