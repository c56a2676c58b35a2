// Stand-in for Google Mobile Ads (an ad service): the listener the ad views report to.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() { }

    public void onAdFailedToLoad(int errorCode) { }
}
