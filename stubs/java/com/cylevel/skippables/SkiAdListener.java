// Stand-in for the Skippables SDK: the ad listener, every method empty.
package com.cylevel.skippables;

public abstract class SkiAdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
