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
import com.marcoscg.ratedialog.RateDialog;
import com.cylevel.skippables.SkiAdInterstitial;
import com.quatatix.popcornpelis.R;
import com.quatatix.popcornpelis.core.adapter.MoviesAdapter;
import com.quatatix.popcornpelis.core.holder.MoviesHolder;
import com.quatatix.popcornpelis.core.model.Movie;
import com.quatatix.popcornpelis.core.model.Movies;
import com.quatatix.popcornpelis.core.utils.AddADS;
import com.quatatix.popcornpelis.core.utils.Utils;
import com.quatatix.popcornpelis.core.workers.GetMoviesFeaturedTask;
import com.quatatix.popcornpelis.ui.activity.DetailsMoviesActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Clase que implemeneta SwipeRefreshLayout.OnRefreshListener
 * para realzar el refresco de forma ascincrona, implemeneta
 * BackgroundTaskCallBack<Movies> para realizar las
 * peticiones al servidor en un hilo secundario y mostrar
 * los resultados en el hilo principal, CollectionAdapter.OnItemClickListener<Movie,MoviesHolder>
 * Para capturar un evento de carga de nueva pagina del servidor, prevenir la carga final es optimiza
 * el uso del adaptador y implemeneta la escucha AdapterScrollCallBack para  realzar la carga de la
 * siguiente pagina en el callback onScrollEnded del adaptador
 */
public class FeaturedFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        BackgroundTaskCallBack<Movies>,
        CollectionAdapter.OnItemClickListener<Movie, MoviesHolder>,
        AdapterScrollCallBack {

    private static final String TAG = "FeaturedFragment";
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout emptyView;
    private RecyclerView items;
    private List<Movie> dataSet = new ArrayList<>();
    private MoviesAdapter adapter;
    private boolean isRefreshing = false;
    /**
     * Last page number requested. 0 means nothing has been requested yet, so the next onRefresh
     * asks for page 1.
     */
    private int pagination = 0;


    public static FeaturedFragment newInstance() {
        return new FeaturedFragment();
    }

    private boolean search = false;
    private String querySearch = "";

    private Object objInterstitial;

    private LinearLayout adContainer;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.pull);
        int color = ContextCompat.getColor(getContext(), R.color.bg_red_FB1E6B);
        swipeRefreshLayout.setColorSchemeColors(color, color, color);
        // A pull gesture goes through onPull so the list is cleared first. The initial load, scroll
        // end and search call onRefresh directly and append instead.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onPull();
            }
        });
        items = (RecyclerView) findViewById(R.id.items);

        if(getResources().getInteger(R.integer.type_ads) == 3) {
            objInterstitial = AddADS.addInterstitial(getActivity());
            ((SkiAdInterstitial) objInterstitial).show();
        }

        if (items != null) {
            adapter = new MoviesAdapter(getParent(), dataSet);
            items.setHasFixedSize(true);
            items.setLayoutManager(new GridLayoutManager(getContext(), 2));
            items.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
            adapter.setScrollListener(this);
        }

        emptyView =(LinearLayout)findViewById(R.id.empty_view);
        adContainer = (LinearLayout) findViewById(R.id.banner_container);
        emptyView.setVisibility(View.GONE);
        // Loaded here in the background. onItemClick reads it, so it must exist before any click.
        interstitialAd = new InterstitialAd(getContext(), getString(R.string.facebook_intersticial));
        interstitialAd.loadAd();
        // The first ad row goes at index 3; see SetupAdsHere.
        nextAdPosition =3;
        RateDialog.with(getParent());
        AddADS.addBanner(getActivity(),adContainer);
    }

    private boolean isPullRefresh;
    private void onPull() {
        // If a request is pending, onRefresh does nothing but isPullRefresh stays true. The next
        // onRefresh, from any caller, then clears the list.
        isPullRefresh = true;
        onRefresh();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_recent_movies;
    }

    @Override
    public void onRefresh() {
        if (!isRefreshing) {
            setRefreshing(true);
            // Only a pull clears the list and restarts the ad slots and paging, so it asks for
            // page 1 again.
            if (isPullRefresh) {
                dataSet.clear();
                adapter.changeDataSet(dataSet);
                isPullRefresh = false;
                nextAdPosition = 3;
                pagination = 0;
            }
            if (dataSet.size() > 0 || pagination == 0) {
                pagination++;
            }
            GetMoviesFeaturedTask worker = new GetMoviesFeaturedTask(getContext(), this);
            worker.setPagination(pagination);
            worker.setQuery(querySearch);
            worker.execute();
        }
    }
    //region Helpers

    private void setRefreshing(boolean state) {
        this.isRefreshing = state;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(state);
        }
    }

    /**
     * Index in dataSet where the next ad row goes. It is kept across pages so the ad spacing
     * continues into appended items.
     */
    private int nextAdPosition;

    /**
     * Inserts an ad Movie at nextAdPosition and then every 4 indexes, leaving three movies between
     * ads. The loop reads size() on each pass, so it covers rows shifted by an insert. Example: 20
     * movies starting at slot 3 give ads at 3, 7, 11, 15, 19 and 23, a list of 26 rows, and a next
     * slot of 27.
     */
    private void SetupAdsHere() {
        for (int i = 0; i < dataSet.size(); i++) {
            // An ad already at the slot is left in place, and the slot is not advanced.
            if (i == nextAdPosition && !dataSet.get(i).isIs_ad()) {
                Movie adRow = new Movie();
                adRow.setIs_ad(true);
                // Each ad takes the current Utils.selected_native before ChangeNative is called,
                // so consecutive ads get the value as changed by that call.
                adRow.setNativeBannerSelected(Utils.selected_native);
                Utils.ChangeNative();
                dataSet.add(i, adRow);
                nextAdPosition = nextAdPosition + 4;
            }
        }
    }
    //endregion
    //region Overrides,Interfaces
    //region Activity LifeCyle
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });

    }

    public void showEmptyView(boolean visibility) {
        if (!isAdded() && isDetached())
            return;
        Animation animation = AnimationUtils.loadAnimation(getActivity(), visibility ? android.R.anim.fade_in : android.R.anim.fade_out);
        if (visibility) {
            emptyView.setAnimation(animation);
            emptyView.setVisibility(View.VISIBLE);
        } else if (!visibility && emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setAnimation(animation);
            emptyView.setVisibility(View.GONE);
        }

    }


    @Override
    public void onQueryResult(String query, boolean hasSubmitted) {
        pagination = 0;
        nextAdPosition = 3;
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
        onRefresh();
        super.onQueryResult(query, hasSubmitted);
    }

    @Override
    public void runOnUIThread(Movies result) {
        if (!isAdded() || isDetached())
            return;
        setRefreshing(false);
        // A reset while this page loaded (pagination back to 0) makes it stale: it is dropped and
        // page 1 of the current query loads instead.
        if (pagination == 0) {
            onRefresh();
            return;
        }
        if (result != null && adapter != null && result.results != null) {
            if (result.results.size() > 0) {
                dataSet.addAll(result.results);

                // Ad rows must be in place before the adapter gets the list. onScrollEnded
                // compares against a size that includes them.
                SetupAdsHere();
                adapter.changeDataSet(dataSet);
            } else {
                // An empty page is not counted, so the next onRefresh asks for it again.
                pagination--;
            }
        }
        showEmptyView(dataSet.size()==0);
    }

     @Override
    public void runOnUIThread(Exception ex) {
        if (!isAdded() || isDetached())
            return;
        setRefreshing(false);
        // A stale request loads the current page 1; a failed page is asked again next time.
        if (pagination == 0) onRefresh();
        else pagination--;
        if (ex instanceof InternetAccessException) {
            CommonLogger.log(TAG, "internet error", LogType.WARNING);
        }
        // Whatever failed, an empty list shows the empty view.
        showEmptyView(dataSet.size() == 0);

    }
    //endregion
    //region CollectionAdapter
    /**
     * Evento item click del adaptador,
     * abre el detalle de la pelicula seleccionada
     *
     * @param item      Objeto Movie seleccionado
     * @param holder    Holder view seleccionado
     * @param position  Position dentro de la listas
     **/
    private Movie active;
    private InterstitialAd interstitialAd;
    private int detailOpens = 1;

    @Override
    public void onItemClick(final Movie item, MoviesHolder holder, int position) {
        active = item;
        // Clicks on ad rows do nothing here.
        if(!active.isIs_ad()){
            // detailOpens counts detail openings since the last interstitial. With
            // Utils.Insterstitial_Frecuency at 3, clicks 1 and 2 open directly, and click 3 shows
            // the ad if it is loaded and resets the count to 1. An ad that is not loaded never
            // blocks the click; the count just keeps rising.
            if (interstitialAd.isAdLoaded() && detailOpens >= Utils.Insterstitial_Frecuency) {
                interstitialAd.setAdListener(new InterstitialAdExtendedListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }
                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // The detail opens only after the ad is dismissed. The shown ad is
                        // destroyed and a fresh ad requested for the next click.
                        DetailsMoviesActivity.open(getParent(), active);
                        interstitialAd.destroy();
                        interstitialAd = new InterstitialAd(getContext(), getString(R.string.facebook_intersticial));
                        interstitialAd.loadAd();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                    }
                    @Override
                    public void onAdLoaded(Ad ad) {
                    }
                    @Override
                    public void onAdClicked(Ad ad) {
                    }
                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                    @Override
                    public void onInterstitialActivityDestroyed() {
                    }
                });
                detailOpens = 1;
                interstitialAd.show();
            } else {
                DetailsMoviesActivity.open(getParent(), active);
                detailOpens = detailOpens + 1;
            }
        }

    }

    @Override
    public void onScrollEnded(int latestVisibleItem) {
        if (!isAdded() || isDetached())
            return;
        // Triggers exactly five rows before the end, ad rows included. For example, 26 rows
        // trigger only at position 21.
        if (dataSet.size() - 5 == latestVisibleItem)
            onRefresh();
    }

    //endregion


    @Override
    public void onDestroy() {
        super.onDestroy();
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
    @Override
    public boolean onBackPressed() {
        // The test is true whenever search is set. Back during a search ends the search and
        // consumes the press. The list and paging restart; a search page still loading is dropped
        // when it arrives.
        if (search && querySearch.isEmpty() || (search && querySearch.length() > 0)) {
            getParent().suggestions(new String[]{"close"});
            search = false;
            querySearch = "";
            pagination = 0;
            nextAdPosition = 3;
            dataSet.clear();
            adapter.changeDataSet(dataSet);
            onRefresh();
            return true;
        }
        return super.onBackPressed();
    }
}
