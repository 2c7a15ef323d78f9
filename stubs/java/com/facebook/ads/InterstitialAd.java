// Stand-in for the Facebook Audience Network SDK: an interstitial that loads at once; show() reports
// displayed, then dismissed, to the listener set at that time; destroy() unloads it.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    /** How many interstitials were shown in this process. */
    public static int shown;

    /** How many interstitials were destroyed in this process. */
    public static int destroyed;

    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        loaded = true;
        if (listener != null) listener.onAdLoaded(this);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        shown++;
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
            listener.onInterstitialDismissed(this);
        }
    }

    public void destroy() {
        loaded = false;
        destroyed++;
    }
}
