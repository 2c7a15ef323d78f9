// Stand-in for the Facebook Audience Network SDK: the extended interstitial listener, as the app implements it.
package com.facebook.ads;

public interface InterstitialAdExtendedListener extends InterstitialAdListener {

    void onInterstitialActivityDestroyed();
}
