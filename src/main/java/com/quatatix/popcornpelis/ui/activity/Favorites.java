/*
 * Lists the favourite movies stored by DatabaseHelper in a two-column grid, and shows an empty
 * view when there are none. When the type_ads integer resource is 3, an interstitial is created
 * and shown on start. Each item click then shows an interstitial and opens DetailsMoviesActivity
 * from its close callback. Otherwise a click opens the details at once. A new interstitial is
 * created after every click. The search fields are reset by query callbacks and by back presses.
 */
package com.quatatix.popcornpelis.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.lanlalor.framework.activities.BaseActivity;
import com.lanlalor.framework.adapters.CollectionAdapter;
import com.crashlytics.android.Crashlytics;
import com.marcoscg.ratedialog.RateDialog;
import com.cylevel.skippables.SkiAdInterstitial;
import com.cylevel.skippables.SkiAdListener;
import com.quatatix.popcornpelis.R;
import com.quatatix.popcornpelis.core.adapter.MoviesFavoriteAdapter;
import com.quatatix.popcornpelis.core.favorite.DatabaseHelper;
import com.quatatix.popcornpelis.core.holder.FavoritesHolder;
import com.quatatix.popcornpelis.core.model.Movie;
import com.quatatix.popcornpelis.core.utils.AddADS;
import com.quatatix.popcornpelis.ui.fragments.home.RecentFragment;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives item clicks from the favourites adapter, typed with the Movie model and
 * FavoritesHolder.
 */
public class Favorites extends BaseActivity implements CollectionAdapter.OnItemClickListener<Movie, FavoritesHolder> {

    private static final String TAG = "Favorites";

    private List<Movie> dataSet = new ArrayList<>();
    private MoviesFavoriteAdapter adapter;
    private RecyclerView items;
    /**
     * The last clicked movie, kept so the interstitial's close callback opens that movie.
     */
    private Movie active;
    private LinearLayout emptyView;
    private LinearLayout adContainer;
    private DatabaseHelper db;
    private boolean isRefreshing = false;
    private int pagination = 0;
    private boolean search = false;
    private String querySearch = "";
    /**
     * Kept as Object and cast to SkiAdInterstitial only in code paths where type_ads is 3.
     */
    private Object objInterstitial;

    public static RecentFragment newInstance() {
        return new RecentFragment();
    }

    /**
     * Method to create activity and initialize
     *
     * @param activity to open activity
     */
    public static void open(BaseActivity activity, ArrayList<Movie> movies) {
        // Passes the movie list under the offers extra key and opens the screen with a fade
        // animation.
        Intent intent = new Intent(activity, Favorites.class);
        intent.putExtra("com.lanlalor.mobile.framework:offers", movies);
        ActivityCompat.startActivity(activity, intent, ActivityOptionsCompat.makeCustomAnimation(
                activity, android.R.anim.fade_in, android.R.anim.fade_out).toBundle());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());

        items = (RecyclerView) findViewById(R.id.items);
        db = new DatabaseHelper(this);

        // With ads type 3, an interstitial is built and shown as soon as the screen opens.
        if (getResources().getInteger(R.integer.type_ads) == 3) {
            objInterstitial = AddADS.addInterstitial(this);
            ((SkiAdInterstitial) objInterstitial).show();
        }

        if (items != null) {
            // The adapter starts with the empty field list; the stored favourites are handed over
            // after the database read below.
            adapter = new MoviesFavoriteAdapter(this, dataSet);
            items.setHasFixedSize(true);
            items.setLayoutManager(new GridLayoutManager(this, 2));
            items.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
        }

        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        adContainer = (LinearLayout) findViewById(R.id.banner_container);

        // Hidden first; showEmptyView then fades it in only if the database returns no favourites.
        emptyView.setVisibility(View.GONE);

        /**get favourites on db and changed data**/
        dataSet = db.getFavourite();
        // dataSet now points to the list read from the database, not the one the adapter was built
        // with, so it is handed over with changeDataSet when not empty.
        if (dataSet.size() > 0) {
            adapter.changeDataSet(dataSet);
        } else {
            pagination = 0;
        }
        showEmptyView(dataSet.size() == 0);

        RateDialog.with(this);

        AddADS.addBanner(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void showEmptyView(boolean show) {
        // Fades in when showing. Hiding animates only if the view was visible, so a view that is
        // already hidden does not flash.
        Animation animation = AnimationUtils.loadAnimation(this, show ? android.R.anim.fade_in : android.R.anim.fade_out);

        if (show) {
            emptyView.setAnimation(animation);
            emptyView.setVisibility(View.VISIBLE);
        } else if (emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setAnimation(animation);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the list and resets pagination before looking at the query. A null or empty query, or
     * the literal "close", ends search; any other text starts search with that text. The base
     * class then handles the query.
     */
    public void onQueryResult(String query, boolean hasSubmitted) {
        pagination = 0;
        dataSet.clear();
        adapter.changeDataSet(dataSet);

        if (query != null) {
            if (query.isEmpty()) {
                querySearch = "";
                search = false;
                dataSet.clear();
            } else if (!query.equals("close")) {
                querySearch = query;
                search = true;
            } else {
                querySearch = "";
                search = false;
                dataSet.clear();
                pagination = 0;
            }

        } else {
            search = false;
            querySearch = "";
            dataSet.clear();
        }
        super.onQueryResult(query, hasSubmitted);
    }

    @Override
    public void onItemClick(final Movie model, FavoritesHolder holder, int position) {
        // Saved in a field so the listener below opens the movie that was clicked, not one from an
        // earlier listener.
        active = model;
        if (getResources().getInteger(R.integer.type_ads) == 3) {
            SkiAdInterstitial adInterstitial = (SkiAdInterstitial) objInterstitial;
            adInterstitial.setAdListener(new SkiAdListener() {
                @Override
                public void onAdClosed() {
                    DetailsMoviesActivity.open(Favorites.this, active);
                }

            });
            adInterstitial.show();
        } else
            DetailsMoviesActivity.open(this, model);

        // Runs after both branches, so every click leaves a freshly created interstitial for the
        // next one.
        objInterstitial = AddADS.addInterstitial(Favorites.this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The two halves together hold whenever search is true, whatever querySearch contains. In
        // that case "close" is sent as a suggestion and the search state is reset.
        if ((search && querySearch.isEmpty()) || (search && querySearch.length() > 0)) {
            suggestions(new String[]{"close"});

            search = false;
            querySearch = "";

            isRefreshing = false;
            System.out.println("REFRESH");
        }

    }

    @Override
    protected void onResume() {

        // The up arrow, its icon and the favourites title are set on each resume, before the base
        // class's onResume runs.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle(getString(R.string.actions_favorite));
        }

        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getAppBarId() {
        return R.id.appbar;
    }

    @Override
    public int getImageId() {
        return 0;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_favorite;
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int getToolbarTitleId() {
        return R.id.title;
    }

    @Override
    protected boolean hasAccount() {
        return false;
    }
}
