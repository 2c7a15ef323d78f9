// Stand-in for the Skippables SDK: an interstitial that loads at once; show() reports opened, then
// closed, to the listener set at that time.
package com.cylevel.skippables;

import android.content.Context;

public class SkiAdInterstitial {

    /** How many interstitials were shown in this process. */
    public static int shown;

    private SkiAdListener listener;

    public SkiAdInterstitial(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(SkiAdListener listener) {
        this.listener = listener;
    }

    public void load(SkiAdRequest request) {
        if (listener != null) listener.onAdLoaded();
    }

    public void show() {
        shown++;
        if (listener != null) {
            listener.onAdOpened();
            listener.onAdClosed();
        }
    }
}
