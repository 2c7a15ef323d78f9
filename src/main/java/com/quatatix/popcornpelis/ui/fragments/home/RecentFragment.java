/*
 * Shows a two-column grid of recent movies fetched page by page with GetMoviesRecentsTask. The
 * grid supports swipe-to-refresh and search filtering, has ad placeholder rows, and shows an
 * interstitial between detail opens. Every load goes through onRefresh, which does nothing while
 * isRefreshing is set, so at most one request is out at a time. The runOnUIThread callbacks clear
 * that flag, append results or roll back pagination, and show the empty view when no rows remain.
 * A query or the back key sets pagination to 0, which also marks a request still in flight as
 * stale when it returns.
 */
package com.quatatix.popcornpelis.ui.fragments.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.google.android.gms.ads.AdRequest;
import com.marcoscg.ratedialog.RateDialog;
import com.cylevel.skippables.SkiAdInterstitial;
import com.quatatix.popcornpelis.R;
import com.quatatix.popcornpelis.core.adapter.MoviesAdapter;
import com.quatatix.popcornpelis.core.holder.MoviesHolder;
import com.quatatix.popcornpelis.core.model.Movie;
import com.quatatix.popcornpelis.core.model.Movies;
import com.quatatix.popcornpelis.core.utils.AddADS;
import com.quatatix.popcornpelis.core.utils.Utils;
import com.quatatix.popcornpelis.core.workers.GetMoviesRecentsTask;
import com.quatatix.popcornpelis.ui.activity.DetailsMoviesActivity;

import java.util.ArrayList;
import java.util.List;

public class RecentFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BackgroundTaskCallBack<Movies>, CollectionAdapter.OnItemClickListener<Movie, MoviesHolder>,
        AdapterScrollCallBack {

    private static final String TAG = "RecentFragment";
    private SwipeRefreshLayout swipeRefreshLayout;
    private List<Movie> dataSet = new ArrayList<>();
    private RecyclerView items;
    private MoviesAdapter adapter;
    private LinearLayout emptyView;
    private Movie active;
    /**
     * The only guard against a second request; setRefreshing keeps it and the spinner in step.
     */
    private boolean isRefreshing = false;
    private boolean isPullRefresh;
    /**
     * Last page asked for. 0 means none yet, or that the list was reset while a request may still
     * be out.
     */
    private int pagination = 0;
    private boolean search = false;
    private String querySearch = "";
    private com.facebook.ads.InterstitialAd interstitialAd;
    private int detailOpens = 1;

    private LinearLayout adContainer;
    private int nextAdPosition;
    private Object objInterstitial;


    public RecentFragment() {
    }

    public static RecentFragment newInstance() {
        return new RecentFragment();
    }

    @Override
    protected void onCreateView(Bundle bundle) {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.pull);
        int color = ContextCompat.getColor(getContext(), R.color.bg_red_FB1E6B);
        // The same color is passed three times, so the spinner keeps one color.
        swipeRefreshLayout.setColorSchemeColors(color, color, color);
        // A pull goes through onPull so the list is cleared and ad positions restart before
        // loading.
        // pagination is reset with the list, so the pull asks for page 1 again.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onPull();
            }
        });

        items = (RecyclerView) findViewById(R.id.items);

        // When type_ads equals 3, the AddADS interstitial is cast to SkiAdInterstitial and shown
        // while the view is built.
        if(getResources().getInteger(R.integer.type_ads)==3){
            objInterstitial=AddADS.addInterstitial(getActivity());
            ((SkiAdInterstitial)objInterstitial).show();
        }

        if (items != null) {
            adapter = new MoviesAdapter(getParent(), dataSet);
            items.setHasFixedSize(true);
            items.setLayoutManager(new GridLayoutManager(getContext(), 2));
            items.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
            adapter.setScrollListener(this);
        }

        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        // Starts hidden; showEmptyView sets it after each response.
        emptyView.setVisibility(View.GONE);

        adContainer=(LinearLayout) findViewById(R.id.banner_container);

        interstitialAd = new com.facebook.ads.InterstitialAd(getContext(), getString(R.string.facebook_intersticial));
        interstitialAd.loadAd();
        nextAdPosition = 3;


        RateDialog.with(getParent());

        AddADS.addBanner(getActivity(),adContainer);

    }

    private void onPull() {
        isPullRefresh = true;
        // Ad positions restart here. The list and page are reset only inside onRefresh, and only
        // when it actually sends a request.
        nextAdPosition = 3;
        onRefresh();
    }

    //region Interstitial

    private void requestNewInterstitial(int delay) {
        AdRequest adRequest = new AdRequest.Builder()
                .build();


    }


    //endregion

    @Override
    public void onRefresh() {
        // Calls made while a request is out are dropped, not queued. Only a reset to pagination 0
        // is picked up later, by the callbacks.
        if (!isRefreshing) {
            // The clear waits for a call that actually sends a request, so isPullRefresh stays set
            // until then.
            if(isPullRefresh){
                dataSet.clear();
                adapter.changeDataSet(dataSet);
                isPullRefresh=false;
                pagination = 0;
            }
            // Set before the task starts, so a scroll or query during the load cannot send a
            // second request.
            setRefreshing(true);

            // From 0 this asks for page 1; from 3 it asks for page 4.
            pagination++;
            CommonLogger.log(TAG, "PAGINATION: " + pagination, LogType.WARNING);

            GetMoviesRecentsTask getMoviesTask = new GetMoviesRecentsTask(getContext(), this);
            getMoviesTask.setPagination(pagination);
            getMoviesTask.setQuery(querySearch);
            getMoviesTask.execute();
        }
    }

    private void setRefreshing(boolean refreshing) {
        isRefreshing = refreshing;
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(refreshing);
    }


    //region VISTAS

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Posting defers the first load until the view is attached and the current UI work is
        // done.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });

    }


    public void showEmptyView(boolean active) {
        if (!isAdded() && isDetached())
            return;
        // Fade in for showing, fade out for hiding. Hiding animates only if the view is visible,
        // so an already hidden view shows no fade.
        Animation animation = AnimationUtils.loadAnimation(getActivity(),
                active ? android.R.anim.fade_in : android.R.anim.fade_out);
        if (active) {
            emptyView.setAnimation(animation);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            if (emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setAnimation(animation);
                emptyView.setVisibility(View.GONE);
            }
        }
    }


    //endregion

    @Override
    public void onQueryResult(String query, boolean hasSubmitted) {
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
        // If a load is already running, this call does nothing. The pagination of 0 set above then
        // makes that load's callback drop its page and ask for page 1 with the new querySearch.
        onRefresh();

        super.onQueryResult(query, hasSubmitted);
    }

    // Inserts an ad placeholder at the next ad position, then moves that position four items ahead
    private void SetupAdsHere(){
        // Rows before nextAdPosition are not revisited. After a first page of ten, the list has 13
        // rows and the next position is 15. Ten more movies (23 rows) then get ads at 15, 19 and
        // 23.
        for (int i = 0; i < dataSet.size(); i++) {
            if (i == nextAdPosition && !dataSet.get(i).isIs_ad()) {
                Movie adRow = new Movie();
                adRow.setIs_ad(true);
                adRow.setNativeBannerSelected(Utils.selected_native);
                Utils.ChangeNative();
                dataSet.add(i, adRow);
                nextAdPosition += 4;
            }
        }
    }

    @Override
    public void runOnUIThread(Movies movies) {
        if (!isAdded() || isDetached())
            return;

        // Clearing the flag first lets the onRefresh calls below actually send their requests.
        setRefreshing(false);
        // A reset while this page loaded (pagination back to 0) makes it stale: it is dropped and
        // page 1 of the current query loads instead.
        if (pagination == 0) {
            onRefresh();
            return;
        }
        // A null response or null results list changes neither the list nor pagination.
        if (null != movies && null != adapter) {
            if(movies.results != null) {
                if (movies.results.size() > 0) {
                    dataSet.addAll(movies.results);

                    SetupAdsHere();

                    adapter.changeDataSet(dataSet);
                }else {
                    // An empty page is not counted, so the next onRefresh asks for it again.
                    pagination--;
                }
            }
        }
        // Also runs for empty and null responses, so an empty list ends with the empty view shown.
        showEmptyView(dataSet.size() == 0);
    }

    @Override
    public void runOnUIThread(Exception exception) {
        if (!isAdded() || isDetached())
            return;

        setRefreshing(false);
        // A stale request loads the current page 1; a failed page is asked again next time.
        if (pagination == 0) onRefresh();
        else pagination--;
        if (exception instanceof InternetAccessException) {
            CommonLogger.log(TAG, "internet error", LogType.WARNING);

        }
        // Whatever failed, an empty list shows the empty view.
        showEmptyView(dataSet.size() == 0);
    }

    @Override
    public void onItemClick(Movie movie, MoviesHolder holder, int position) {
        active = movie;
        // Ad rows ignore clicks. detailOpens starts at 1 and grows with each direct open. Once it
        // reaches Utils.Insterstitial_Frecuency and the ad has loaded, the ad shows and the
        // counter returns to 1. An unloaded ad lets the count keep growing, so the ad shows on the
        // first click after it loads.
        if(!active.isIs_ad()){
            if (interstitialAd.isAdLoaded() && detailOpens >= Utils.Insterstitial_Frecuency) {
                // The listener is set on the current interstitial before each show; active is read
                // when the dismissal runs, so the last clicked movie opens.
                interstitialAd.setAdListener(new InterstitialAdExtendedListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial displayed callback
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Details open only after the interstitial is closed. The shown one is
                        // destroyed and a fresh instance loaded so a later click has one ready.
                        DetailsMoviesActivity.open(RecentFragment.this.getParent(), active);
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
        // 19 with 24 rows. A repeat while the request is out is ignored by onRefresh.
        if (dataSet.size() - 5 == latestVisibleItem) {
            onRefresh();
        }
    }

    @Override
    public boolean onBackPressed() {

        // Holds whenever search is true, whatever querySearch contains.
        if ((search && querySearch.isEmpty()) || (search && querySearch.length() > 0)) {
            // Passes "close", the text onQueryResult treats as ending a search, to the parent's
            // suggestions.
            getParent().suggestions(new String[]{"close"});
            search = false;
            querySearch = "";
            // The list and paging restart; a search page still loading is dropped when it arrives.
            pagination = 0;
            nextAdPosition = 3;
            dataSet.clear();
            adapter.changeDataSet(dataSet);
            onRefresh();
            return true;
        }
        // With no search active, the base class handles the back press.
        return super.onBackPressed();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_recent_movies;
    }

    /** The interstitial made with the view goes with it. */
    @Override
    public void onDestroyView() {
        interstitialAd.destroy();
        super.onDestroyView();
    }

    /**
     * Stores nothing, so list, page and query are not written to the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }
}
