// Stand-in for the Facebook Audience Network SDK: a native banner that loads at once with plain labels;
// a tap on a view registered for it counts for it.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.List;

public class NativeBannerAd implements Ad {

    /** Taps that reached this ad through the clickable views registered for it. */
    public int clicks;

    private boolean loaded;

    public NativeBannerAd(Context context, String placementId) {
    }

    @Override
    public void loadAd() {
        loaded = true;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public String getAdvertiserName() {
        return "Sponsored";
    }

    public String getAdBodyText() {
        return "Ad";
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public void registerViewForInteraction(View view, AdIconView adIconView, List<View> clickableViews) {
        if (adIconView != null) adIconView.setBackgroundColor(Color.LTGRAY);
        for (View clickable : clickableViews) clickable.setOnClickListener(v -> clicks++);
    }
}
