/*
 * Exercises AddADS and the ad rows of MoviesAdapter as they run under Robolectric. addBanner picks
 * a view class by type number, addInterstitial returns an ad only on certain calls of a repeating
 * count, and an ad row fills from its NativeBannerAd only after that ad reports loaded. Static
 * state in Utils.selected_native, MainActivity.nativeBannerAd and InterstitialAd.shown carries
 * across calls, so the tests either set it first or compare against its current value.
 */
package com.quatatix.popcornpelis.core.utils;

import android.support.v4.app.FragmentActivity;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cylevel.skippables.SkiAdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeBannerAd;
import com.quatatix.popcornpelis.R;
import com.quatatix.popcornpelis.core.adapter.MoviesAdapter;
import com.quatatix.popcornpelis.core.holder.MoviesHolder;
import com.quatatix.popcornpelis.core.model.Movie;
import com.quatatix.popcornpelis.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Banners by type, the interstitial cadence, native ad rows. */
@RunWith(RobolectricTestRunner.class)
public class AddADSTest {

    @Test
    public void bannerOfEachTypeGoesIntoTheContainer() {
        // kinds is indexed by type - 1, so types 1 to 3 expect the com.facebook.ads AdView, the
        // gms AdView and SkiAdView in that order. Type 4 adds no child.
        Class<?>[] kinds = {com.facebook.ads.AdView.class, com.google.android.gms.ads.AdView.class, SkiAdView.class};
        for (int type = 1; type <= 4; type++) {
            LinearLayout box = new LinearLayout(RuntimeEnvironment.getApplication());
            AddADS.addBanner(box.getContext(), box, type);
            if (type == 4) assertEquals(0, box.getChildCount());
            else assertTrue(kinds[type - 1].isInstance(box.getChildAt(0)));
        }
    }

    @Test
    public void interstitialIsRequestedAndShownOnEveryFourthCall() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).get();
        // The call counter is static and may start anywhere in its cycle, so calls repeat until
        // one returns an ad, failing after AD_COUNT + 1 calls.
        int calls = 1;
        while (AddADS.addInterstitial(activity) == null) assertTrue(++calls <= Utils.AD_COUNT + 1);
        int shown = InterstitialAd.shown;
        // After an ad is shown, the next AD_COUNT calls return null and show nothing. The call
        // after that returns an InterstitialAd and shows it once, making each cycle AD_COUNT + 1
        // calls long.
        for (int i = 0; i < Utils.AD_COUNT; i++) assertNull(AddADS.addInterstitial(activity));
        assertEquals(shown, InterstitialAd.shown);
        assertTrue(AddADS.addInterstitial(activity) instanceof InterstitialAd);
        assertEquals(shown + 1, InterstitialAd.shown);
    }

    @Test
    public void nativeAdRowIsBoundOnlyOnceItsAdHasLoaded() {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // All three slots are set because binding reaches beyond the selected slot: slot 0 is
        // found loaded at the end.
        for (int i = 0; i < 3; i++) MainActivity.nativeBannerAd[i] = new NativeBannerAd(context, "n");
        Utils.selected_native = 1;
        Movie ad = new Movie();
        ad.setIs_ad(true);
        // The row uses slot 1, and selected_native starts at 1 so that its change after binding
        // can be seen.
        ad.setNativeBannerSelected(1);
        MoviesAdapter adapter = new MoviesAdapter(context, Collections.singletonList(ad));
        MoviesHolder row = adapter.onCreateViewHolder(new FrameLayout(context), 0);

        String placeholder = row.title_ad.getText().toString();
        // Before loadAd, binding switches the row to its ad layout but keeps the placeholder title
        // and leaves selected_native unchanged.
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.ad_container.getVisibility());
        assertEquals(View.GONE, row.normal_container.getVisibility());
        assertEquals(placeholder, row.title_ad.getText().toString());
        assertEquals(1, Utils.selected_native);

        // Once slot 1 has loaded, a rebind fills the title, the call to action and AdChoices from
        // the ad and moves selected_native from 1 to 2.
        MainActivity.nativeBannerAd[1].loadAd();
        adapter.onBindViewHolder(row, 0);
        assertEquals("Sponsored", row.title_ad.getText().toString());
        assertEquals("Open", row.actioncall.getText().toString());
        assertEquals(2, Utils.selected_native);
        assertTrue(MainActivity.nativeBannerAd[0].isAdLoaded());
        assertNotNull(row.adChoices.getChildAt(0));
    }
}
