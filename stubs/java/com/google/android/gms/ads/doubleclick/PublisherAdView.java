// Stand-in for Google Mobile Ads (an ad service): a banner that loads nothing from the network,
// shows a plain box of its first size and reports loaded on the main thread.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends View {
    private String adUnitId;
    private AdSize[] adSizes = new AdSize[0];
    private AdListener adListener;
    private PublisherAdRequest request;

    public PublisherAdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public String getAdUnitId() { return adUnitId; }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public AdSize[] getAdSizes() { return adSizes; }

    public void setAdSizes(AdSize... adSizes) {
        if (adSizes == null || adSizes.length == 0) throw new IllegalArgumentException("At least one ad size is needed.");
        this.adSizes = adSizes;
    }

    public AdListener getAdListener() { return adListener; }

    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    public PublisherAdRequest getRequest() { return request; }

    /**
     * Unlike Google Mobile Ads, which throws IllegalStateException when the ad size or ad unit id
     * is unset, this load needs neither and never calls onAdFailedToLoad.
     */
    public void loadAd(PublisherAdRequest request) {
        this.request = request;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        AdSize size = adSizes.length > 0 ? adSizes[0] : AdSize.BANNER;
        setMeasuredDimension((int) (size.getWidth() * density), (int) (size.getHeight() * density));
    }
}
