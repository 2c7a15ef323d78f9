/*
 * Shows the details of one movie passed in through the intent: poster, year, genres, counts,
 * rating, synopsis, a list of ratings with comments, and one tab per video. It also reports a view
 * of the movie through a background task. One onClick handles every button. Rating opens a dialog
 * that posts through PostRankingTask, or sends signed-out users to sign in. Share goes to Utils.
 * The favourite button turns ratings, videos and genres into JSON strings for DatabaseHelper. The
 * toolbar or a tab opens PlayerActivity. Both background tasks report to the two runOnUIThread
 * callbacks.
 */
package com.quatatix.popcornpelis.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lanlalor.framework.activities.BaseActivity;
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack;
import com.lanlalor.framework.common.CommonLogger;
import com.lanlalor.framework.enums.LogType;
import com.lanlalor.framework.exceptions.InternetAccessException;
import com.lanlalor.framework.views.EditText;
import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAd;
import com.quatatix.popcornpelis.R;
import com.quatatix.popcornpelis.core.adapter.CommentsAdapter;
import com.quatatix.popcornpelis.core.favorite.DatabaseHelper;
import com.quatatix.popcornpelis.core.model.Genres;
import com.quatatix.popcornpelis.core.model.Movie;
import com.quatatix.popcornpelis.core.model.Rating;
import com.quatatix.popcornpelis.core.model.doRequest.RankingRequest;
import com.quatatix.popcornpelis.core.utils.AddADS;
import com.quatatix.popcornpelis.core.utils.DateUtil;
import com.quatatix.popcornpelis.core.utils.MessageUtil;
import com.quatatix.popcornpelis.core.utils.Utils;
import com.quatatix.popcornpelis.core.workers.PatchViewMovieTask;
import com.quatatix.popcornpelis.core.workers.PostRankingTask;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance is the click listener, the tab listener and the background task callback, so all
 * three kinds of event arrive at these same fields.
 */
public class DetailsMoviesActivity extends BaseActivity
        implements View.OnClickListener, TabLayout.OnTabSelectedListener,
        BackgroundTaskCallBack<Integer> {

    private static final String TAG = DetailsMoviesActivity.class.getSimpleName();

    private TabLayout tabs;
    private ImageView header;
    public TextView description;
    private com.lanlalor.framework.views.TextView title, synopsis, date, category, comments, views, ranking, textDview;
    private CommentsAdapter commentsAdapter;
    private RecyclerView items;
    private ProgressDialog dialogLoad;
    private Movie movie;
    /**
     * Starts empty and is set from the intent's movie in onCreate; the favourite click only logs
     * it.
     */
    private String movieId = "";
    /*****************************************************FACEBOOK*****************************************************/
    private View ad;
    private LinearLayout nativeAdContainer;
    private LinearLayout adView;
    private NativeAd nativeAd;
    public RelativeLayout adChoices;
    private AdIconView ad_icon;
    public CardView button_action;
    public TextView title_ad, actioncall;
    /*****************************************************END FACEBOOK*****************************************************/
    private MaterialDialog dialog;
    private DatabaseHelper db;
    private LinearLayout adContainer;
    /**************************************************PARAMETERS TO HASHMAP*********************************************/
    private Map<String, Object> contentRating, contentSession, contentGenres;
    /**
     * Scratch maps rebuilt on every favourite click. The content maps hold one inner map per item,
     * keyed by its index as a string.
     */
    private Map<String, Object> dataRating, dataSession, dataGenres;

    /**
     * Points to the same object as movie once onCreate reads the extra; the favourite click reads
     * ratings, videos and genres from it.
     */
    private Movie movieFav;

    /**
     * Stores the movie under the same extra key that onCreate reads back with getSerializable, so
     * the two keys must match and Movie must stay Serializable. The screen opens with a
     * fade-in/fade-out animation.
     */
    public static void open(BaseActivity activity, Movie movie) {
        Intent intent = new Intent(activity, DetailsMoviesActivity.class);
        intent.putExtra("com.lanlalor.mobile.framework:offers", movie);
        ActivityCompat.startActivity(activity, intent, ActivityOptionsCompat.makeCustomAnimation(
                activity, android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts Crashlytics reporting for this screen before any views are touched.
        Fabric.with(this, new Crashlytics());

        tabs = (TabLayout) findViewById(R.id.tabs);
        header = (ImageView) findViewById(R.id.header);
        date = (com.lanlalor.framework.views.TextView) findViewById(R.id.date);
        title = (com.lanlalor.framework.views.TextView) findViewById(R.id.title);
        category = (com.lanlalor.framework.views.TextView) findViewById(R.id.category);
        comments = (com.lanlalor.framework.views.TextView) findViewById(R.id.comments);
        views = (com.lanlalor.framework.views.TextView) findViewById(R.id.views);
        textDview = (com.lanlalor.framework.views.TextView) findViewById(R.id.text_dview);
        ranking = (com.lanlalor.framework.views.TextView) findViewById(R.id.ranking);
        synopsis = (com.lanlalor.framework.views.TextView) findViewById(R.id.sypnosis);

        items = (RecyclerView) findViewById(R.id.items);
        adContainer = (LinearLayout) findViewById(R.id.banner_container);

        db = new DatabaseHelper(this);

        // Each click target is optional in the layout, so a listener is attached only where the
        // view exists; all of them go to the single onClick below.
        if (findViewById(R.id.ranking_movie) != null)
            findViewById(R.id.ranking_movie).setOnClickListener(this);

        if (findViewById(R.id.lay_share) != null)
            findViewById(R.id.lay_share).setOnClickListener(this);

        if (findViewById(R.id.lay_fav) != null)
            findViewById(R.id.lay_fav).setOnClickListener(this);

        // All filling of the screen depends on a non-null movie under the offers key; without one
        // the views keep their layout defaults.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("com.lanlalor.mobile.framework:offers")) {
                movie = (Movie) getIntent().getExtras().getSerializable(
                        "com.lanlalor.mobile.framework:offers");

                if (movie != null) {

                    movieId = movie.id;

                    movieFav = movie;
                    Log.e("MOVIE_ID", movie.id);

                    // Reports a view of this movie by id; the task's result arrives in
                    // runOnUIThread(Integer), which only dismisses any progress dialog and logs
                    // it.
                    PatchViewMovieTask task = new PatchViewMovieTask(this, this);
                    task.setId(movie.id);
                    task.execute();

                    if (findViewById(R.id.collapse_toolbar) != null)
                        findViewById(R.id.collapse_toolbar).setOnClickListener(this);


                    if (header != null) {
                        // A Glide failure here is caught and printed, so the remaining views still
                        // get filled.
                        try {
                            Glide.with(this)
                                    .load(movie.poster)
                                    .into(header);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (date != null)
                        date.setText(DateUtil.getDate(movie.releaseDate, "yyyy"));
                    if (title != null)
                        title.setText(movie.title);
                    // Joins the genre names with commas and appends the full release date. For
                    // example, the genres Action and Drama give "Action, Drama - " followed by the
                    // date in dd MMM yyyy form. With no genres this step is skipped and the view
                    // keeps its layout text.
                    if (category != null && movie.genres.size() > 0) {
                        String txt = movie.genres.get(0).name;

                        for (int i = 1; i < movie.genres.size(); i++) {
                            txt += ", " + movie.genres.get(i).name;
                        }


                        txt += " - " + DateUtil.getDate(movie.releaseDate, "dd MMM yyyy");
                        category.setText(txt);
                    }
                    if (comments != null) {
                        // The shown count is 220 plus the number of ratings, so a movie with three
                        // ratings shows 223.
                        comments.setText(getString(R.string.comments_total, 220 + movie.rating.size()));
                    }
                    if (views != null) {
                        // Both texts add 120 to movie.views, so 5 recorded views display as 125.
                        views.setText(getString(R.string.views_total, 120 + movie.views));
                        textDview.setText(getString(R.string.views_total_2, 120 + movie.views));
                    }
                    if (ranking != null)
                        ranking.setText(movie.average);
                    if (synopsis != null)
                        synopsis.setText(movie.overview);
                    if (items != null) {
                        // Ratings scroll sideways. setHasFixedSize tells the RecyclerView that its
                        // own size does not depend on the adapter's contents.
                        items.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                        items.setHasFixedSize(true);

                        commentsAdapter = new CommentsAdapter(this, movie.rating);
                        items.setAdapter(commentsAdapter);
                    }

                    if (tabs != null) {
                        // With no videos the tab strip is hidden. Otherwise there is one tab per
                        // video, labelled with its 1-based number, so tab position i matches
                        // movie.videos.get(i) in the tab callbacks.
                        if (movie.videos.size() == 0)
                            tabs.setVisibility(View.GONE);
                        else {
                            for (int i = 0; i < movie.videos.size(); i++) {
                                TabLayout.Tab tab = tabs.newTab().setText(getString(R.string.options, (i + 1)));
                                tabs.addTab(tab);
                            }
                        }
                        // The listener is added only after the tabs exist. Adding the first tab to
                        // an empty TabLayout selects it, and that selection must not start the
                        // player on entry.
                        tabs.addOnTabSelectedListener(this);
                    }

                }
            }
        }
        // Adds the banner ad for this screen; the native ad setup follows.
        AddADS.addBanner(this);

        // Native FB
        SetupNativeAds();


    }

    /**
     * Looks up the ad views first, so these fields are set even when no ad shows. It returns early
     * when the shared native ad is missing or not yet loaded, which leaves the layout as it is.
     * Otherwise it copies the advertiser name, body and call-to-action text into the views. It
     * then adds an AdChoices view and registers the container, with the icon and four views, for
     * clicks.
     */
    private void SetupNativeAds(){

        // Used without a null check, so the layout must contain native_ad_container.
        ad = findViewById(R.id.native_ad_container);
        title_ad = ad.findViewById(R.id.title_ad);
        adChoices = ad.findViewById(R.id.ad_choices_cont);
        ad_icon = ad.findViewById(R.id.ad_icon_fb);
        button_action = ad.findViewById(R.id.action_button);
        actioncall = ad.findViewById(R.id.action);
        description = ad.findViewById(R.id.descr_ad);

        if (MainActivity.nativeBannerAd[0] == null || !MainActivity.nativeBannerAd[0].isAdLoaded()) {
            return;
        }

        String titleAd = MainActivity.nativeBannerAd[0].getAdvertiserName();
        String adBody = MainActivity.nativeBannerAd[0].getAdBodyText();
        String actionCallToAction = MainActivity.nativeBannerAd[0].getAdCallToAction();

        title_ad.setText(titleAd);
        description.setText(adBody);
        actioncall.setText(actionCallToAction);

        ArrayList<View> adViews = new ArrayList<>();
        adViews.add(title_ad);
        adViews.add(description);
        adViews.add(adChoices);
        adViews.add(button_action);

        AdChoicesView adChoicesView = new AdChoicesView(this, MainActivity.nativeBannerAd[0], true);
        adChoices.addView(adChoicesView);

        MainActivity.nativeBannerAd[0].registerViewForInteraction(ad, ad_icon, adViews);

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        // The toolbar's up arrow closes this screen instead of going up to a parent activity.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // The up arrow and its icon are set on every resume, before the base class's onResume
        // runs.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back);
        }

        super.onResume();
    }

    @Override
    protected int getAppBarId() {
        return R.id.toolbar_details;
    }

    @Override
    public int getImageId() {
        return 0;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_details;
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int getToolbarTitleId() {
        return 0;
    }

    @Override
    protected boolean hasAccount() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ranking_movie:
                // Only signed-in users get the rating dialog; anyone else is sent to
                // AuthenticatorActivity.
                if (getSecurityManager().isLogged())
                    showRanking();
                else
                    AuthenticatorActivity.open(this);
                break;
            case R.id.lay_share:
                Utils.sharedApp(this);
                break;
            case R.id.lay_fav:
                Log.e("MOVIE IDDD", movie.id);
                Log.e("MOVIEID STRIGN", movieId);


                boolean addedMovie;
                int i = 0;
                Log.e("movieFav", movieFav.id);
                //get object rating
                contentRating = new HashMap<>();
                // Each rating becomes a map holding comment, createdAt, the value as a string, and
                // the author's fields nested under "sesion". Entries are keyed "0", "1" and so on,
                // so two ratings serialise as an object {"0":{...},"1":{...}}, not an array.
                for (Rating rating : movieFav.rating) {
                    dataRating = new HashMap<>();
                    dataSession = new HashMap<>();
                    dataSession.put("accountId", rating.user.accountId);
                    dataSession.put("name", rating.user.name);
                    dataSession.put("avatar", rating.user.avatar);
                    dataSession.put("email", rating.user.email);
                    dataSession.put("token", rating.user.token);
                    dataSession.put("status", rating.user.status);
                    dataSession.put("createdAt", rating.user.createdAt);
                    dataRating.put("comment", rating.comment);
                    dataRating.put("createdAt", rating.createdAt);
                    dataRating.put("value", String.valueOf(rating.value));
                    dataRating.put("sesion", dataSession);
                    contentRating.put(String.valueOf(i), dataRating);
                    i++;
                }
                // The counter is reset so the genre keys also start at "0".
                i = 0;
                JSONObject rating = new JSONObject(contentRating);
                // The rating object holds user tokens and e-mails, so only its size is logged
                Log.e("ratin", "object count: " + contentRating.size());


                //get object video
                JSONArray video = new JSONArray(movieFav.videos);
                // The video list is wrapped as a plain JSON array, in list order.
                Log.e("video", "object: " + video.toString());


                //get object genres
                i = 0;
                contentGenres = new HashMap<>();
                // Genres follow the same shape as ratings: an object keyed by index, each entry
                // holding id, name and permanLink.
                for (Genres genres : movieFav.genres) {
                    dataGenres = new HashMap<>();
                    dataGenres.put("id", genres.id);
                    dataGenres.put("name", genres.name);
                    dataGenres.put("permanLink", genres.permanLink);
                    contentGenres.put(String.valueOf(i), dataGenres);
                    i++;
                }
                JSONObject generos = new JSONObject(contentGenres);
                Log.e("genres", "object: " + generos.toString());


                // Saves the movie together with the three JSON strings; the boolean returned by
                // addFavourite picks the success or the error toast.
                addedMovie = db.addFavourite(movie, rating.toString(), video.toString(), generos.toString());
                if (addedMovie) {
                    Toast.makeText(DetailsMoviesActivity.this, getResources().getString(R.string.favorite_success), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(DetailsMoviesActivity.this, getResources().getString(R.string.favorite_error), Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.collapse_toolbar:
                // Tapping the collapsing toolbar plays the first video, and does nothing when the
                // movie has none.
                if (movie.videos.size() > 0)
                    loadVideo(movie.videos.get(0));
                break;
        }
    }

    private void loadVideo(String video) {
        PlayerActivity.open(this, video);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tab position maps straight to the video list, because the tabs were created in list
        // order.
        PlayerActivity.open(this, movie.videos.get(tab.getPosition()));
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Reselecting a tab opens the player again, so tapping the current tab replays its video.
        PlayerActivity.open(this, movie.videos.get(tab.getPosition()));
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void runOnUIThread(Integer result) {
        // Results arriving after the screen has started finishing are dropped, so no dialog or log
        // runs for a closing activity.
        if (isFinishing()) return;

        dismissDialogProgress();
        CommonLogger.log(TAG, "result view: " + result, LogType.WARNING);
    }

    /**
     * InternetAccessException tells of the missing connection; any other error, a rejected rating
     * say, asks to try again.
     */
    @Override
    public void runOnUIThread(Exception result) {
        // Dropped in the same way once the activity is finishing.
        if (isFinishing()) return;

        dismissDialogProgress();
        if (result instanceof InternetAccessException)
            MessageUtil.with(this).show(R.string.error_general, R.string.error_internet, R.color.bg_red_FB1E6B);
        else
            MessageUtil.with(this).show(R.string.error_general, R.string.error_try_again, R.color.bg_red_FB1E6B);
    }

    /**
     * Show dialog to add ranking
     */
    private void showRanking() {
        // The ranking layout is used as the dialog body; false means MaterialDialog does not wrap
        // it in a scroll view.
        dialog = new MaterialDialog.Builder(this)
                .customView(R.layout.layout_ranking, false)
                .build();

        final View view = dialog.getCustomView();

        // If the custom view cannot be read, the dialog is still shown, but without cancel or send
        // handlers.
        if (view != null) {
            final AppCompatRatingBar ratingBar = (AppCompatRatingBar) view.findViewById(R.id.ranking);
            final EditText comments = (EditText) view.findViewById(R.id.comments);

            view.findViewById(R.id.cancel).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }
            );

            view.findViewById(R.id.send).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The star value and the comment are read at the moment of sending.
                            // The rating is posted for the movie's permanLink, and the dialog
                            // closes without waiting; success or failure arrives in the
                            // runOnUIThread callbacks.
                            RankingRequest request = new RankingRequest();
                            request.comment = comments.getText().toString();
                            request.value = ratingBar.getRating();

                            // The task gets the base context for its work and this activity as the
                            // callback for its result.
                            PostRankingTask task = new PostRankingTask(getBaseContext(), DetailsMoviesActivity.this);
                            task.setData(request, movie.permanLink);
                            task.execute();

                            dialog.dismiss();
                        }
                    }
            );
        }

        dialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void showDialogProgress() {
        // A new non-cancelable dialog is created on each call and kept in dialogLoad so
        // dismissDialogProgress can close it.
        dialogLoad = new ProgressDialog(this);
        dialogLoad.setMessage(getString(R.string.app_please_wait));
        dialogLoad.setCancelable(false);
        dialogLoad.show();
    }

    /**
     * Clears the field after dismissing, so calling it again, or when no dialog was shown, does
     * nothing.
     */
    public void dismissDialogProgress() {
        if (dialogLoad == null) return;

        dialogLoad.dismiss();
        dialogLoad = null;
    }
}
