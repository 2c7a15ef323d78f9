/*
 * Dialog that lets the user pick a player from a horizontal scroll list, then plays a Lottie check
 * animation and hands the video off. The constructor stores the URL as a Uri, plus the title and
 * the owning PlayerActivity. onCreate inflates the layout and wires the adapter and the two
 * buttons. Watch runs Play, which hides the picker and starts the animation. When the animation
 * ends, a loaded interstitial from MainActivity is shown first and the hand-off waits for it to be
 * dismissed; otherwise the hand-off runs at once. The hand-off opens the external player only when
 * item 0 is selected, then closes the dialog and goes back on the activity.
 */
package com.quatatix.popcornpelis.core.utils;

import android.animation.Animator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.quatatix.popcornpelis.R;
import com.quatatix.popcornpelis.core.adapter.playerAdapter;
import com.quatatix.popcornpelis.ui.activity.MainActivity;
import com.quatatix.popcornpelis.ui.activity.PlayerActivity;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

public class PopUpSelect extends AlertDialog {
    public static boolean edit;
    public static long item_id;
    /**
     * Set only by the four-argument constructor; the one-argument constructor leaves it, uri,
     * activity and title null.
     */
    private Context mContext;
    private LottieAnimationView animationView;
    private RelativeLayout buttons;
    private boolean ok_bol;
    private View chooser;
    private View whiteBackground;
    /**
     * Sent as the data of the view intent in OpenWithFLIX.
     */
    private Uri uri;
    private PlayerActivity activity;
    private boolean played;
    private DiscreteScrollView scrollView;
    private String title;

    protected PopUpSelect(@NonNull Context context) {
        super(context);
    }

    /**
     * Uri.parse does not check the URL, so a malformed url only shows up when the player intent is
     * started.
     */
    public PopUpSelect(@NonNull Context context, String url, String name, PlayerActivity activity) {
        super(context);
        mContext = context;
        uri = Uri.parse(url);
        this.activity = activity;
        title = name;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pop_up_layout);
        // These lookups must follow setContentView, because before the layout is set, findViewById
        // finds nothing and returns null.
        animationView = findViewById(R.id.ok_check);
        buttons = findViewById(R.id.kk);
        whiteBackground = findViewById(R.id.white_backg);
        chooser = findViewById(R.id.lin_ss);


        scrollView = findViewById(R.id.reprod);
        // The adapter's item order decides the selection index; OpenWithFLIX runs only for index
        // 0.
        playerAdapter adapter = new playerAdapter(mContext);
        scrollView.setAdapter(adapter);

        // Clearing these flags lets the dialog window take focus and interact with the input
        // method.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Replaces the default dialog frame with the drawable from R.color.tran, so only the
        // layout's own views are drawn.
        getWindow().setBackgroundDrawable(ActivityCompat.getDrawable(getContext(), R.color.tran));
        TextView cancel = findViewById(R.id.cancel_button);
        TextView watch = findViewById(R.id.go_player);


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog and then also calls back on the activity, so cancelling
                // leaves the player screen too.
                onBackPressed();
                activity.onBackPressed();
            }
        });
        watch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Play();

            }
        });


    }

    /**
     * played is set once the animation starts and is never reset. A second tap never adds another
     * listener or restarts the animation, so the dialog handles one play only.
     */
    private void Play() {
        if (!played) {
            // Hides the picker; only the white background and the animation show while it runs.
            whiteBackground.setVisibility(View.VISIBLE);
            chooser.setVisibility(View.GONE);
            buttons.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            animationView.setVisibility(View.VISIBLE);
            animationView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Shows the shared interstitial only if it exists and has finished loading;
                    // otherwise the else branch does the same hand-off with no ad.
                    if (MainActivity.interstitialAd != null && MainActivity.interstitialAd.isAdLoaded()) {
                        InterstitialAdListener listener = new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                // Interstitial displayed callback
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                // The selection is read when the ad is dismissed, not when watch
                                // was tapped.
                                if (scrollView.getCurrentItem() == 0) {
                                    OpenWithFLIX();
                                }
                                dismiss();
                                // If activity is null, onBackPressed throws; the catch logs the
                                // error and sets PlayerActivity.backing instead of leaving the
                                // screen here.
                                try {
                                    activity.onBackPressed();
                                } catch (NullPointerException e) {
                                    Log.e("MAIN", "onAnimationEnd: " + e.getMessage());
                                    PlayerActivity.backing = true; 

                                }
                                // Preload the next interstitial
                                MainActivity.interstitialAd.loadAd();
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // Ad error callback
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                // Interstitial ad is loaded and ready to be displayed
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                // Ad clicked callback
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                                // Ad impression logged callback
                            }
                        };
                        // The listener is set just before show, so this dialog's dismissal steps
                        // replace any earlier listener on the shared ad.
                        MainActivity.interstitialAd.setAdListener(listener);
                        MainActivity.interstitialAd.show();

                    } else {
                        // Same steps as the ad-dismissed path, run at once: optional player
                        // launch, dismiss, then back on the activity.
                        if (scrollView.getCurrentItem() == 0) {
                            OpenWithFLIX();
                        }
                        dismiss();
                        try {
                            activity.onBackPressed();
                        } catch (NullPointerException e) {
                            Log.e("MAIN", "onAnimationEnd: " + e.getMessage());
                            PlayerActivity.backing = true;
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animationView.playAnimation();
            // Set after playAnimation, so taps that arrive while the animation runs do nothing.
            played = true;


        }


    }

    private void OpenWithFLIX() {

        Context context = mContext;
        // The package the intent is restricted to, and also the one the store fallbacks look up.
        String playerPackage = "com.flix.mediaplayer";

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage(playerPackage);
            intent.setDataAndType(uri, "video/*");
            // The title extra names the video for players that read it.
            intent.putExtra("title", title);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("MAIN", "OpenWithMX: " + e.getMessage());
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + playerPackage)));
            } catch (ActivityNotFoundException ex) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + playerPackage)));
            }
        }
    }


}
