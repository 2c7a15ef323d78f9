/*
 * Shows a horizontally scrolling, paged list of movies from GetMoviesTask. The list can be
 * filtered by a search query, has ad placeholder rows mixed into it, and shows an interstitial
 * between detail opens. onViewCreated starts the first load. onScrollEnded, onQueryResult and
 * onBackPressed start later loads through loadInfo. The task's runOnUIThread callbacks append each
 * page or roll back the page counter. dataSet, pagination, nextAdPosition and querySearch are
 * shared by all these paths, and each place that clears the list also sets pagination to 0 and
 * nextAdPosition to 3 so pages and ad rows start over together.
 */
package com.quatatix.popcornpelis.ui.fragments.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.lanlalor.framework.adapters.CollectionAdapter;
import com.lanlalor.framework.callbacks.AdapterScrollCallBack;
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack;
import com.lanlalor.framework.common.CommonLogger;
import com.lanlalor.framework.enums.LogType;
import com.lanlalor.framework.exceptions.InternetAccessException;
import com.lanlalor.framework.fragments.BaseFragment;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdExtendedListener;
import com.marcoscg.ratedialog.RateDialog;
import com.cylevel.skippables.SkiAdInterstitial;
import com.quatatix.popcornpelis.R;
import com.quatatix.popcornpelis.core.adapter.MoviesAdapter;
import com.quatatix.popcornpelis.core.holder.MoviesHolder;
import com.quatatix.popcornpelis.core.model.Movie;
import com.quatatix.popcornpelis.core.model.Movies;
import com.quatatix.popcornpelis.core.utils.AddADS;
import com.quatatix.popcornpelis.core.utils.Utils;
import com.quatatix.popcornpelis.core.workers.GetMoviesTask;
import com.quatatix.popcornpelis.ui.activity.DetailsMoviesActivity;

import java.util.ArrayList;
import java.util.List;

public class ForYourFragment extends BaseFragment implements BackgroundTaskCallBack<Movies>,
        CollectionAdapter.OnItemClickListener<Movie, MoviesHolder>,AdapterScrollCallBack {

    private static final String TAG = "ForYourFragment";
    /**
     * Holds movies and inserted ad rows in display order, so ad positions and the scroll threshold
     * count ad rows too.
     */
    private List<Movie> dataSet = new ArrayList<>();
    private RecyclerView items;
    private MoviesAdapter adapter;
    private Movie active;
    private boolean isPullRefresh;
    /**
     * Last page number asked for; 0 means none yet. loadInfo raises it, and an empty or failed
     * page lowers it again.
     */
    private int pagination = 0;
    private boolean search = false;
    private String querySearch = "";
    private InterstitialAd interstitialAd;
    private int detailOpens = 1;

    private LinearLayout adContainer;
    /**
     * Index in dataSet where SetupAdsHere puts the next ad row; starts at 3 and moves 4 ahead
     * after each insert.
     */
    private int nextAdPosition;
    private Object objInterstitial;

    public ForYourFragment() {
    }

    public static ForYourFragment newInstance() {
        return new ForYourFragment();
    }

    @Override
    protected void onCreateView(Bundle bundle) {
        items = (RecyclerView) findViewById(R.id.items);

        adContainer=(LinearLayout) findViewById(R.id.banner_container);


        // When the integer resource type_ads equals 3, the object from AddADS.addInterstitial is
        // cast to SkiAdInterstitial and shown at once, while the view is being built.
        if(getResources().getInteger(R.integer.type_ads)==3){
            objInterstitial=AddADS.addInterstitial(getActivity());
            ((SkiAdInterstitial)objInterstitial).show();
        }

        if (items != null) {
            // This fragment becomes the adapter's click and scroll listener, which is how
            // onItemClick and onScrollEnded are reached.
            adapter = new MoviesAdapter(getParent(),dataSet);
            adapter.setResource(R.layout.cardview_home_movies_items);
            items.setHasFixedSize(true);
            items.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            items.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
            adapter.setScrollListener(this);
        }

        // Loading starts here so the interstitial can be ready by the time enough details have
        // been opened.
        interstitialAd = new com.facebook.ads.InterstitialAd(getContext(), getString(R.string.facebook_intersticial));
        interstitialAd.loadAd();
        nextAdPosition = 3;



        RateDialog.with(getParent());

        AddADS.addBanner(getActivity(),adContainer);

    }


    /**
     * The page counter moves only when the list already has rows or nothing was asked yet, so with
     * an empty list and a nonzero page the same page is asked again. From 0 it goes to 1.
     */
    private void loadInfo() {
        if (dataSet.size() > 0 || pagination == 0) {
            pagination++;
        }

        GetMoviesTask getMoviesTask = new GetMoviesTask(getContext(), this);
        getMoviesTask.setPagination(pagination);
        getMoviesTask.setQuery(querySearch);
        getMoviesTask.execute();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /** The interstitial made with the view goes with it. */
    @Override
    public void onDestroyView() {
        interstitialAd.destroy();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    //region VISTAS
    private void onPull(){
        isPullRefresh = true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Posting defers the first load until the RecyclerView is attached and the current UI work
        // is done.
        items.post(new Runnable() {
            @Override
            public void run() {
                loadInfo();
            }
        });

    }


    //endregion

    // Inserts an ad placeholder at the next ad position, then moves that position four items ahead
    private void SetupAdsHere(){
        // dataSet.size() is read on each pass, so inserted rows extend the loop. With
        // nextAdPosition 3 and ten movies, an ad goes in at 3 (next 7) and the list grows to 11.
        // Another goes in at 7 (next 11) and the list grows to 12. A third goes in at 11 (next
        // 15). Ads end up at 3, 7 and 11, with three movies between neighbours.
        for (int i = 0; i < dataSet.size(); i++) {
            if (i == nextAdPosition && !dataSet.get(i).isIs_ad()) {
                Movie adRow = new Movie();
                adRow.setIs_ad(true);
                // Utils.selected_native is read for this row before Utils.ChangeNative is called.
                adRow.setNativeBannerSelected(Utils.selected_native);
                Utils.ChangeNative();
                dataSet.add(i, adRow);
                nextAdPosition += 4;
            }
        }
    }

    @Override
    public void onQueryResult(String query, boolean hasSubmitted) {
        // Any query change empties the list and restarts paging and ad positions before loadInfo
        // asks for page 1.
        pagination = 0;
        nextAdPosition = 3;
        dataSet.clear();
        adapter.changeDataSet(dataSet);


        // A null query, an empty one and the text "close" all end the search with an empty
        // querySearch; any other text becomes the filter.
        if (query == null) {
            search = false;
            querySearch = "";
            dataSet.clear();
        }else {

            if (query.isEmpty()) {
                querySearch = "";
                search = false;
                dataSet.clear();
            } else {
                if (!query.equals("close")) {
                    querySearch = query;
                    search = true;
                } else {
                    querySearch = "";
                    search = false;
                    dataSet.clear();
                    pagination = 0;
                }
            }
        }
        loadInfo();

        super.onQueryResult(query, hasSubmitted);
    }

    @Override
    public void runOnUIThread(Movies movies) {
        // Results that arrive after the fragment has left its activity are dropped.
        if (!isAdded() || isDetached())
            return;

        // A null response or null results list changes neither the list nor pagination.
        if (null != movies && null != adapter) {
            if(movies.results != null) {
                if (movies.results.size() > 0) {
                    dataSet.addAll(movies.results);

                    SetupAdsHere();

                    adapter.changeDataSet(dataSet);
                }else {
                    // An empty page is not counted, so the next load asks for it again.
                    pagination--;
                }
            }
        }
    }

    @Override
    public void runOnUIThread(Exception exception) {
        if (!isAdded() || isDetached())
            return;

        // A failed page is asked again by the next load.
        pagination--;
        // Only a missing internet connection is logged; other exceptions just roll back the page.
        if (exception instanceof InternetAccessException) {
            CommonLogger.log(TAG, "internet error", LogType.WARNING);

        }
    }

    @Override
    public void onItemClick(Movie movie, MoviesHolder holder, int position) {
        // active is a field because the dismissal callback opens it later.
        active = movie;
        // Clicks on ad rows do nothing.
        if(!active.isIs_ad()){
            // With a frequency of 3, clicks one and two open details directly (detailOpens becomes
            // 2, then 3). Click three shows the interstitial if it has loaded.
            if (interstitialAd.isAdLoaded() && detailOpens >= Utils.Insterstitial_Frecuency) {
                interstitialAd.setAdListener(new InterstitialAdExtendedListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial displayed callback
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Details open only after the interstitial is closed. The shown one is
                        // destroyed and a fresh instance loaded so a later click has one ready.
                        DetailsMoviesActivity.open(ForYourFragment.this.getParent(), active);
                        interstitialAd.destroy();
                        interstitialAd = new com.facebook.ads.InterstitialAd(getContext(), getString(R.string.facebook_intersticial));
                        interstitialAd.loadAd();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }

                    @Override
                    public void onInterstitialActivityDestroyed() {

                    }
                });

                // The counter restarts as soon as the ad is shown. While the ad is not loaded, the
                // else branch keeps counting, so the ad shows on the first click after it loads.
                detailOpens = 1;
                interstitialAd.show();
            }else {
                DetailsMoviesActivity.open(getParent(),active);
                detailOpens++;
            }
        }
    }


    @Override
    public void onScrollEnded(int latestVisibleItem) {
        if (!isAdded() || isDetached())
            return;
        // Fires only when the last visible index is exactly five below the row count, e.g. index
        // 19 with 24 rows.
        if (dataSet.size() - 5 == latestVisibleItem) {
            loadInfo();
        }
    }

    @Override
    public boolean onBackPressed() {

        // Holds whenever search is true, whatever querySearch contains.
        if ((search && querySearch.isEmpty()) || (search && querySearch.length() > 0)) {
            // Passes "close", the same text onQueryResult treats as ending a search, to the
            // parent's suggestions.
            getParent().suggestions(new String[]{"close"});
            search = false;
            querySearch = "";
            // The list and paging restart with the unfiltered page 1.
            pagination = 0;
            nextAdPosition = 3;
            dataSet.clear();
            adapter.changeDataSet(dataSet);
            loadInfo();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_main_for_your;
    }
}
