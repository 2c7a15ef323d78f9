/*
 * Places banner and interstitial ads from one of three networks chosen by an integer: 1 for
 * Facebook Audience Network, 2 for Google AdMob and 3 for the Ski classes, taken either from the
 * caller or from the type_ads integer resource. The three addBanner overloads differ only in where
 * the type and the container come from; each builds the network's view with a unit id from string
 * resources, loads it and adds it to a LinearLayout. addInterstitial shares one static counter
 * across all callers in the process and only builds an interstitial when that counter reaches
 * Utils.AD_COUNT, returning it as a plain Object.
 */
package com.quatatix.popcornpelis.core.utils;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.cylevel.skippables.SkiAdInterstitial;
import com.cylevel.skippables.SkiAdListener;
import com.cylevel.skippables.SkiAdRequest;
import com.cylevel.skippables.SkiAdSize;
import com.cylevel.skippables.SkiAdView;
import com.quatatix.popcornpelis.R;

public class AddADS {

    /**
     * Shared by every addInterstitial caller for the life of the process; it counts calls that
     * built no ad and is reset to zero whenever an interstitial is built.
     */
    private static int COUNT_CLIC = 0;

    /**
     * Uses the type passed in instead of the type_ads resource. adContainer receives the banner.
     */
    public static void addBanner(Context context, LinearLayout adContainer, int type){

        // Values other than 1, 2 or 3 fall to default and leave adContainer without a banner.
        switch (type) {
            case 1:
                // The Facebook banner is 50dp high and its placement id comes from the
                // facebook_banner_1 string resource.
                AdView adView = new AdView(context, context.getResources().getString(R.string.facebook_banner_1), AdSize.BANNER_HEIGHT_50);
                adContainer.addView(adView);
                // The view is added before loading, so it already sits in the layout when the ad
                // arrives.
                adView.loadAd();
                break;
            case 2:
                com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(context);
                // AdMob requires the size and unit id to be set before loadAd, so these two calls
                // must stay ahead of it.
                mAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                mAdView.setAdUnitId(context.getResources().getString(R.string.admob_banner_1));

                com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
                adContainer.addView(mAdView);
                break;
            case 3:
                // The Ski banner follows the AdMob order: request built, unit id and size set,
                // load, then add to the container.
                SkiAdRequest skiAdRequest = SkiAdRequest.builder()
                        .setTest(false).build();

                SkiAdView skiAdView = new SkiAdView(context);
                skiAdView.setAdUnitId(context.getResources().getString(R.string.skippables_banner));
                skiAdView.setAdSize(SkiAdSize.BANNER);
                skiAdView.load(skiAdRequest);
                adContainer.addView(skiAdView);
                break;
            default:

                break;
        }

    }

    public static void addBanner(Context context, LinearLayout adContainer){

        // Same three cases as the overload above, but the network comes from the type_ads integer
        // resource, so changing that resource switches every banner placed through this method.
        switch (context.getResources().getInteger(R.integer.type_ads)) {
            case 1:
                AdView adView = new AdView(context, context.getResources().getString(R.string.facebook_banner_1), AdSize.BANNER_HEIGHT_50);
                adContainer.addView(adView);
                adView.loadAd();
                break;
            case 2:
                com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(context);
                mAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                mAdView.setAdUnitId(context.getResources().getString(R.string.admob_banner_1));

                com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
                adContainer.addView(mAdView);
                break;
            case 3:
                SkiAdRequest skiAdRequest = SkiAdRequest.builder()
                        .setTest(false).build();

                SkiAdView skiAdView = new SkiAdView(context);
                skiAdView.setAdUnitId(context.getResources().getString(R.string.skippables_banner));
                skiAdView.setAdSize(SkiAdSize.BANNER);
                skiAdView.load(skiAdRequest);
                adContainer.addView(skiAdView);
                break;
            default:

                break;
        }

    }

    public static void addBanner(final FragmentActivity context){

        // The activity's layout must hold a LinearLayout with id banner_container; without one the
        // lookup gives null and the addView calls below throw.
        final LinearLayout adContainer = (LinearLayout) context.findViewById(R.id.banner_container);

        // Same switch as the other overloads; only the container lookup differs.
        switch (context.getResources().getInteger(R.integer.type_ads)){
            case 1:

                AdView adView = new AdView(context, context.getResources().getString(R.string.facebook_banner_1), AdSize.BANNER_HEIGHT_50);
                adContainer.addView(adView);
                adView.loadAd();
                break;

            case 2:

                com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(context);
                mAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                mAdView.setAdUnitId(context.getResources().getString(R.string.admob_banner_1));

                com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
                adContainer.addView(mAdView);

                break;

            case 3:

                SkiAdRequest skiAdRequest = SkiAdRequest.builder()
                        .setTest(false).build();

                SkiAdView skiAdView = new SkiAdView(context);
                skiAdView.setAdUnitId(context.getResources().getString(R.string.skippables_banner));
                skiAdView.setAdSize(SkiAdSize.BANNER);
                skiAdView.load(skiAdRequest);
                adContainer.addView(skiAdView);

                break;
            default:

                break;
        }

    }

    /**
     * Meant to be called once per user action that may show an ad; the result is the created ad
     * object or null.
     */
    public static Object addInterstitial(final FragmentActivity context){

        Object ad = null;

        // An interstitial is only shown once every Utils.AD_COUNT calls
        if(COUNT_CLIC == Utils.AD_COUNT) {

            // With AD_COUNT 3, calls one to three raise the count from 0 to 3 and return null, and
            // the fourth call enters this switch. If type_ads is not 1, 2 or 3, the count is not
            // reset, so every later call comes here and returns null.
            switch (context.getResources().getInteger(R.integer.type_ads)) {

                case 1:

                    final InterstitialAd interstitialAd = new InterstitialAd(context, context.getResources().getString(R.string.facebook_intersticial));
                    ad = interstitialAd;
                    // Reset before loading, so a failed load still uses up this turn and the next
                    // ad waits for another round of calls.
                    COUNT_CLIC = 0;

                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Load errors reach the user as a long Toast carrying the network's
                            // error message.
                            Toast.makeText(context, "Error: " + adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // The interstitial is shown from onAdLoaded, once loading has
                            // finished.
                            interstitialAd.show();
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                        }
                    });

                    interstitialAd.loadAd();

                    break;

                case 2:

                    final com.google.android.gms.ads.InterstitialAd mInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
                    ad = mInterstitial;

                    mInterstitial.setAdUnitId(context.getResources().getString(R.string.admob_intertestial_id));
                    mInterstitial.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
                    mInterstitial.show();

                    COUNT_CLIC = 0;

                    if (!mInterstitial.isLoaded()) {
                        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                        mInterstitial.loadAd(adRequest);
                    }

                    // This listener shows the interstitial when a requested load completes.
                    mInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            mInterstitial.show();
                        }
                    });
                    break;


                case 3:

                    // Reset first, as in the other cases, so a load failure does not bring the ad
                    // back on the next call.
                    COUNT_CLIC = 0;

                    final SkiAdRequest request = SkiAdRequest.builder()
                            .setTest(false).build();

                    final SkiAdInterstitial skiInterstitial = new SkiAdInterstitial(context);
                    skiInterstitial.setAdUnitId(context.getResources().getString(R.string.skippables_intersticial));
                    skiInterstitial.setAdListener(new SkiAdListener() {

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            Log.d("interstitial3", "error: " + errorCode);
                        }

                        // After the user closes this interstitial the same request loads the next
                        // one into the same object; this listener has no onAdLoaded, so nothing in
                        // it shows that ad.
                        @Override
                        public void onAdClosed() {
                            skiInterstitial.load(request);
                        }

                    });
                    skiInterstitial.load(request);

                    // Returned so the caller holds the interstitial; no code in this method calls
                    // show on it.
                    ad = skiInterstitial;

                    break;

                default:
                    break;
            }

        } else {
            // Counting calls return null without touching any ad network.
            COUNT_CLIC += 1;
        }

        // Callers get null on counting calls or unknown types; otherwise the object's class
        // depends on type_ads, so they must check it before casting.
        return ad;

    }

}
