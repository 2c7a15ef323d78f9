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
import com.cylevel.skippables.SkiAdInterstitial;
import com.cylevel.skippables.SkiAdListener;
import com.quatatix.popcornpelis.R;
import com.quatatix.popcornpelis.core.adapter.MoviesAdapter;
import com.quatatix.popcornpelis.core.holder.MoviesHolder;
import com.quatatix.popcornpelis.core.model.Movie;
import com.quatatix.popcornpelis.core.model.Movies;
import com.quatatix.popcornpelis.core.utils.AddADS;
import com.quatatix.popcornpelis.core.workers.GetMoviesPremiunTask;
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
public class ComingSoonFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        BackgroundTaskCallBack<Movies>,
        CollectionAdapter.OnItemClickListener<Movie, MoviesHolder>,
        AdapterScrollCallBack {

    private static final String TAG = "ComingSoonFragment";
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout emptyView;
    private RecyclerView items;
    /**
     * The adapter receives this same list instance. Pages are appended to it and it is cleared for
     * a new query, then handed back through changeDataSet.
     */
    private List<Movie> dataSet = new ArrayList<>();
    private MoviesAdapter adapter;
    /**
     * True while a page request is pending. onRefresh ignores calls until a result or an error
     * clears it, so swipe, scroll end and search cannot start overlapping requests.
     */
    private boolean isRefreshing = false;
    /**
     * Last page number requested. 0 means nothing has been requested yet, so the next onRefresh
     * asks for page 1.
     */
    private int pagination = 0;


    public static ComingSoonFragment newInstance() {
        return new ComingSoonFragment();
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
        swipeRefreshLayout.setOnRefreshListener(this);
        items = (RecyclerView) findViewById(R.id.items);
        adContainer = (LinearLayout) findViewById(R.id.banner_container);
        // A type_ads value of 3 selects the Skippables interstitial. onItemClick casts
        // objInterstitial to SkiAdInterstitial under the same test, so it must be set here.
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
        emptyView = (LinearLayout)findViewById(R.id.empty_view);
        emptyView.setVisibility(View.GONE);
        AddADS.addBanner(getActivity(), adContainer);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_recent_movies;
    }

    @Override
    public void onRefresh() {
        if (!isRefreshing) {
            setRefreshing(true);
            // Advances only when items are loaded or nothing was requested yet. After a failed
            // first page (empty list, pagination 1) the same page is retried. Example: 0 → 1 on
            // the first load, 1 → 2 at scroll end with 20 items.
            if (dataSet.size() > 0 || pagination == 0) {
                pagination++;
            }
            GetMoviesPremiunTask worker = new GetMoviesPremiunTask(getContext(), this);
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

    //endregion
    //region Overrides,Interfaces
    //region Activity LifeCyle
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posting defers the first load until the view is attached, so the refresh indicator can
        // show.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                //Llamado para obtener el origen de datos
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


    //endregion
    @Override
    public void onQueryResult(String query, boolean hasSubmitted) {
        // A new query always starts over: the list is emptied, the adapter is updated, and
        // pagination 0 makes onRefresh request page 1.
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
        onRefresh();
        super.onQueryResult(query, hasSubmitted);
    }

    @Override
    public void runOnUIThread(Movies result) {
        // Results can arrive after the fragment is removed. In that case the views are left
        // untouched.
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
                adapter.changeDataSet(dataSet);
            } else {
                // An empty page keeps the list and is not counted, so the next onRefresh asks for
                // it again.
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
    @Override
    public void onItemClick(final Movie item, MoviesHolder holder, int position) {
        // Kept in a field so the ad close listener opens the item clicked last.
        active = item;
        if(getResources().getInteger(R.integer.type_ads) == 3) {
            SkiAdInterstitial skiInterstitial = (SkiAdInterstitial) objInterstitial;
            skiInterstitial.setAdListener(new SkiAdListener() {
                @Override
                public void onAdClosed() {
                    DetailsMoviesActivity.open(getParent(), active);
                }
            });
            skiInterstitial.show();
        }else{
            DetailsMoviesActivity.open(getParent(), active);
        }
        // A new interstitial is prepared after every click, whichever branch ran, for use on the
        // next click.
        objInterstitial = AddADS.addInterstitial(getActivity());
    }

    @Override
    public void onScrollEnded(int latestVisibleItem) {
        if (!isAdded() || isDetached())
            return;

        // Loads the next page only when the reported position is exactly five before the end. For
        // example, with 20 items only position 15 triggers it.
        if (dataSet.size() - 5 == latestVisibleItem)
            onRefresh();
    }

    //endregion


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
            dataSet.clear();
            adapter.changeDataSet(dataSet);
            onRefresh();
            return true;
        }
        return super.onBackPressed();
    }
}
