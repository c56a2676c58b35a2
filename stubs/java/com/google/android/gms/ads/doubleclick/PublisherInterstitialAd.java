// Stand-in for Google Mobile Ads (an ad service): an interstitial that loads nothing from the
// network, reports loaded on the main thread and records that it was shown.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;

public class PublisherInterstitialAd {
    /** the last interstitial asked to load */
    public static PublisherInterstitialAd lastRequested;

    private String adUnitId;
    private AdListener adListener;
    private boolean shown;

    public PublisherInterstitialAd(Context context) { }

    public String getAdUnitId() { return adUnitId; }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public AdListener getAdListener() { return adListener; }

    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    public boolean isShown() { return shown; }

    public void loadAd(PublisherAdRequest request) {
        lastRequested = this;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    /**
     * Only records the call and displays nothing, unlike the SDK.
     */
    public void show() { shown = true; }
}
