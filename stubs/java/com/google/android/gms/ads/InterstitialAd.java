// Stand-in for Google Mobile Ads: an interstitial that loads at once; show() reports opened, then
// closed, to the listener set at that time.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    /** How many interstitials were shown in this process. */
    public static int shown;

    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        if (listener != null) listener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        shown++;
        if (listener != null) {
            listener.onAdOpened();
            listener.onAdClosed();
        }
    }
}
