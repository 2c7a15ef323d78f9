package com.quatatix.popcornpelis.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.lanlalor.framework.activities.BaseActivity;
import com.lanlalor.framework.adapters.CollectionAdapter;
import com.lanlalor.framework.callbacks.AdapterScrollCallBack;
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack;
import com.crashlytics.android.Crashlytics;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdExtendedListener;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.quatatix.popcornpelis.R;
import com.quatatix.popcornpelis.core.adapter.MoviesAdapter;
import com.quatatix.popcornpelis.core.holder.MoviesHolder;
import com.quatatix.popcornpelis.core.model.Genres;
import com.quatatix.popcornpelis.core.model.Movie;
import com.quatatix.popcornpelis.core.model.Movies;
import com.quatatix.popcornpelis.core.utils.AddADS;
import com.quatatix.popcornpelis.core.utils.MessageUtil;
import com.quatatix.popcornpelis.core.utils.Utils;
import com.quatatix.popcornpelis.core.workers.GetCategoryTask;
import com.quatatix.popcornpelis.core.workers.GetMoviesByGenresTask;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists movies for one genre at a time. Each genre is a tab. Results load page by page into a
 * two-column grid, with native-ad placeholders mixed in and an interstitial shown every few detail
 * opens.
 */
public class CategoryActivity extends BaseActivity implements BackgroundTaskCallBack<List<Genres>>,
        TabLayout.OnTabSelectedListener, SwipeRefreshLayout.OnRefreshListener, AdapterScrollCallBack {
        private boolean isRefreshing = false;
        private LinearLayout emptyView;
        private int pagination = 0;
        private String querySearch = "";
        private int genreId;
        private MoviesAdapter adapter;
        private List<Movie> dataSet = new ArrayList<>();
        /**
         * Counts detail opens since the last interstitial. It starts at 1 and is reset to 1 when
         * an interstitial is shown.
         */
        private int  detailOpens = 1;
        private SwipeRefreshLayout swipeRefreshLayout;
        private TabLayout tabs;
        private RecyclerView items;
        private MaterialSearchView searchView;
        private boolean isPullRefresh;
        private InterstitialAd interstitialAd;
        /**
         * Index in dataSet where the next ad placeholder goes. It is reset to 3 whenever the list
         * restarts from scratch.
         */
        private int nextAdIndex;

        public static void open(final BaseActivity activity) {
            ActivityCompat.startActivity(activity,
                    new Intent(activity, CategoryActivity.class), null);
        }

        @Override
        protected int getLayoutResourceId() {
            return R.layout.activity_category;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Fabric.with(this, new Crashlytics());
            tabs = (TabLayout) findViewById(R.id.tabs);
            searchView = (MaterialSearchView) findViewById(R.id.search_view);
            items = (RecyclerView) findViewById(R.id.items);
            swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.pull);
            int colorProgress = ContextCompat.getColor(this, R.color.bg_red_FB1E6B);
            swipeRefreshLayout.setColorSchemeColors(colorProgress, colorProgress, colorProgress);
            // Pull-to-refresh goes through onPull(), which sets isPullRefresh so that onRefresh()
            // clears the list before loading page 1.
            swipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            onPull();
                        }
                    });
            setTitle("");
            nextAdIndex = 3;
            emptyView = (LinearLayout) findViewById(R.id.empty_view);
            emptyView.setVisibility(View.GONE);
            if (items != null) {
                adapter = new MoviesAdapter(this, dataSet);
                adapter.setScrollListener(this);
                items.setLayoutManager(new GridLayoutManager(this, 2));
                items.setAdapter(adapter);
                interstitialAd = new InterstitialAd(this, getString(R.string.facebook_intersticial));
                interstitialAd.loadAd();
                adapter.setOnItemClickListener(new CollectionAdapter.OnItemClickListener<Movie, MoviesHolder>() {
                    @Override
                    public void onItemClick(final Movie item, MoviesHolder holder, int position) {
                        // Taps on ad placeholders are ignored.
                        if(!item.isIs_ad()) {
                            // The interstitial is shown only when it is loaded and enough detail
                            // opens have passed. Otherwise the details open directly and the
                            // counter grows. When the ad is shown, the details open only after it
                            // is dismissed; it is then destroyed, and a new ad is created and
                            // loaded for the next time.
                            if (interstitialAd.isAdLoaded() && detailOpens>=Utils.Insterstitial_Frecuency) {
                                    interstitialAd.setAdListener(new InterstitialAdExtendedListener() {
                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            DetailsMoviesActivity.open(CategoryActivity.this, item);
                                            interstitialAd.destroy();
                                            interstitialAd = new InterstitialAd(CategoryActivity.this, getString(R.string.facebook_intersticial));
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
                                        public void onInterstitialDisplayed(Ad ad) {

                                        }

                                        @Override
                                        public void onInterstitialActivityDestroyed() {

                                        }

                                    });
                                    detailOpens=1;
                                    interstitialAd.show();
                            } else {
                                DetailsMoviesActivity.open(CategoryActivity.this, item);
                                detailOpens++;
                            }
                        }
                    }
                });
            }
            // Every text change, not only submit, empties the list and reloads from page 1.
            // pagination is set to 0 here and onRefresh() raises it to 1.
            searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    pagination = 0;
                    nextAdIndex = 3;
                    querySearch = query;
                    dataSet.clear();
                    adapter.changeDataSet(dataSet);
                    onRefresh();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    querySearch = newText;
                    pagination = 0;
                    nextAdIndex = 3;
                    dataSet.clear();
                    adapter.changeDataSet(dataSet);
                    onRefresh();
                    return true;
                }
            });

            searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
                @Override
                public void onSearchViewShown() {

                }

                @Override
                public void onSearchViewClosed() {
                    querySearch = "";
                    pagination = 0;
                    nextAdIndex = 3;
                    dataSet.clear();
                    adapter.changeDataSet(dataSet);
                    onRefresh();
                }
            });
            searchView.setSubmitOnClick(true);
            if (tabs != null) {
                tabs.addOnTabSelectedListener(this);
            }
            // Genres load once. Adding the first tab selects it, which triggers the first movie
            // load.
            new GetCategoryTask(this, this).execute();
            AddADS.addBanner(CategoryActivity.this);
        }

        private void onPull(){
            // Without genres (their load failed) a pull asks for them again; the first tab then
            // loads its movies.
            if (tabs.getTabCount() == 0) {
                new GetCategoryTask(this, this).execute();
                return;
            }
            isPullRefresh = true;
            pagination = 0;
            nextAdIndex = 3;
            onRefresh();
        }

        // Inserts a native ad placeholder at every fourth position, starting at index 3
        private void SetupAdsHere() {
            for (int i = 0; i < dataSet.size(); i++) {
                if (i == nextAdIndex) {
                    if(!dataSet.get(i).isIs_ad()) {
                        Movie adRow = new Movie();
                        adRow.setIs_ad(true);
                        // Each placeholder takes the current Utils.selected_native.
                        // Utils.ChangeNative() is then called before the next placeholder is made.
                        adRow.setNativeBannerSelected(Utils.selected_native);
                        Utils.ChangeNative();
                        dataSet.add(i, adRow);
                        nextAdIndex += 4;
                    }
                }
            }
        }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void runOnUIThread(List<Genres> response) {
            if (isFinishing()) return;
            for (int i = 0; i < response.size(); i++) {
                TabLayout.Tab tab = tabs.newTab().setText(response.get(i).name);
                tab.setTag(response.get(i));
                // Only the first tab is selected as it is added.
                tabs.addTab(tab, i == 0);
            }
    }

    @Override
    public void runOnUIThread(Exception e) {
        if (isFinishing()) return;
        // No genres, no tabs: say so and stop the pull's spinner; the next pull asks again.
        swipeRefreshLayout.setRefreshing(false);
        MessageUtil.with(this).show(R.string.error_general, R.string.error_try_again, R.color.bg_red_FB1E6B);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // A tab without a Genres tag keeps the previous genreId and title.
        Genres genres = (Genres) tab.getTag();
        if (genres != null) {
            genreId = genres.id;
            setTitle(genres.name);
        }
        // Switching genre resets the ad slots, the page and the search text before loading page 1.
        nextAdIndex = 3;
        pagination = 0;
        querySearch = "";
        dataSet.clear();
        adapter.changeDataSet(dataSet);
        onRefresh();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    private void setRefreshing(boolean refreshing) {
            isRefreshing = refreshing;
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(refreshing);
            }
        }

        @Override
        public void onRefresh() {
        // isRefreshing lets only one load run at a time. It is cleared when the response or an
        // error arrives.
        if (isRefreshing) return;
            setRefreshing(true);
            if(isPullRefresh) {
                dataSet.clear();
                isPullRefresh = false;
                nextAdIndex = 3;
            }
            // The page advances when items are already shown, or goes from 0 to 1 on a fresh
            // start. With an empty list and pagination above 0, the same page is requested again.
            if (dataSet.size() > 0 || pagination == 0)
                pagination += 1;
            GetMoviesByGenresTask task = new GetMoviesByGenresTask(CategoryActivity.this, responseMovies);
            task.setPagination(pagination);
            task.setQuery(querySearch);
            task.setGenres(genreId);
            task.execute();
        }

    private BackgroundTaskCallBack<Movies> responseMovies = new BackgroundTaskCallBack<Movies>() {
            @Override
            public void runOnUIThread(Movies response) {
                // Nothing is touched once the activity is finishing, so a late response cannot
                // update a closing screen.
                if (isFinishing()) return;
                setRefreshing(false);
                // A reset while this page loaded (pagination back to 0) makes it stale: it is
                // dropped and page 1 of the current genre and query loads instead.
                if (pagination == 0) {
                    onRefresh();
                    return;
                }
                if (adapter != null) {
                    if (response.results != null) {
                        if (response.results.size() > 0) {
                            dataSet.addAll(response.results);
                            SetupAdsHere();
                            adapter.changeDataSet(dataSet);
                        } else {
                            // An empty page leaves the list unchanged and is not counted, so the
                            // next end asks for it again.
                            pagination--;
                        }
                    }
                }
                // Also runs when results is null, so an empty list always shows the empty view.
                showEmptyView(dataSet.size() == 0);
            }

            @Override
            public void runOnUIThread(Exception e) {
                if (isFinishing()) return;
                // Without this, a failed request would leave isRefreshing set and block every
                // later load.
                setRefreshing(false);
                // A stale request loads the current page 1; a failed page is asked again next time.
                if (pagination == 0) onRefresh();
                else pagination--;
                showEmptyView(dataSet.size() == 0);
            }
    };

    @Override
    public void onScrollEnded(int position) {
        if (isFinishing()) return;
        // More items load only when the scroll lands exactly five items from the end. Ad
        // placeholders count toward that. Example: 26 items trigger at position 21.
        if (dataSet.size() - 5 == position) {
            onRefresh();
        }
    }

    public void showEmptyView(boolean show) {
            if (isFinishing()) return;
            Animation animation = AnimationUtils.loadAnimation(
                    this, show ? android.R.anim.fade_in : android.R.anim.fade_out);
            if (show) {
                emptyView.setAnimation(animation);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                // Fades out only if the view is visible, so an already hidden view is not
                // animated.
                if (emptyView.getVisibility() == View.VISIBLE) {
                    emptyView.setAnimation(animation);
                    emptyView.setVisibility(View.GONE);
                }
            }
    }

    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        if (key == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open search. Only a second press closes the screen. The event
            // is always consumed.
            if (searchView.isSearchOpen())
                searchView.closeSearch();
            else
                finish();
            return true;
        }
        return super.onKeyDown(key, event);
    }

    @Override
    protected int getToolbarTitleId() {
        return R.id.title;
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int getAppBarId() {
        return R.id.toolbar_main;
    }

    @Override
    protected boolean hasAccount() {
        return true;
    }

    @Override
    public int getImageId() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        interstitialAd.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The up arrow is set again on every resume, before super.onResume().
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back);
        }
        super.onResume();
    }
}
