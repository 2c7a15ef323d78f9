package com.quatatix.popcornpelis.core.utils;

import android.app.Activity;
import android.content.Intent;

import com.quatatix.popcornpelis.R;
import com.quatatix.popcornpelis.ui.activity.MainActivity;

/**
 * Ad counters shared by the screens, and the share action.
 */
public class Utils {

    /**
     * Calls to AddADS.addInterstitial skipped between two interstitials.
     */
    public static int AD_COUNT = 3;

    /**
     * Detail opens between two interstitials.
     */
    public static int Insterstitial_Frecuency = 3;

    /**
     * Index in MainActivity.nativeBannerAd of the native banner the next ad placeholder takes.
     */
    public static int selected_native = 0;

    public static void ChangeNative() {
        selected_native = (selected_native + 1) % MainActivity.nativeBannerAd.length;
    }

    /**
     * Opens a chooser to share the app's name and its store link.
     */
    public static void sharedApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + " "
                + activity.getString(R.string.store_url) + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_with)));
    }
}
