/*
 * Builds the home screen in onCreate. After BaseActivity sets the layout and toolbar, it loads
 * three native banners and one interstitial into static fields that other screens read. It fills a
 * ViewPager with four fragments linked to the tabs and wires the search bar to the fragment on the
 * current tab. Submitted queries go to that fragment, which is remembered in searched; closing the
 * bar sends "close" to each remembered fragment. The menu shows login or logout according to
 * SecurityManager.isLogged.
 */
package com.quatatix.popcornpelis.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeBannerAd;
import com.lanlalor.framework.activities.BaseActivity;
import com.lanlalor.framework.fragments.BaseFragment;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.quatatix.popcornpelis.R;
import com.quatatix.popcornpelis.core.favorite.DatabaseHelper;
import com.quatatix.popcornpelis.core.services.CloudMessagingRegistrationService;
import com.quatatix.popcornpelis.core.utils.AccountUtil;
import com.quatatix.popcornpelis.ui.fragments.home.ComingSoonFragment;
import com.quatatix.popcornpelis.ui.fragments.home.FeaturedFragment;
import com.quatatix.popcornpelis.ui.fragments.home.ForYourFragment;
import com.quatatix.popcornpelis.ui.fragments.home.RecentFragment;

import java.util.HashSet;
import java.util.Set;

/**
 * Home screen: one tab per home list, a search handed to the shown list, and the menu to the other
 * screens. It also holds the Facebook ads the other screens share.
 */
public class MainActivity extends BaseActivity {

    /**
     * The array length also sets the page count, the size of the fragments array and the offscreen
     * limit, so a new tab also needs a case in getItem.
     */
    private static final int[] TITLES = {R.string.tab_for_you, R.string.tab_recent,
            R.string.tab_featured, R.string.tab_premium};

    /**
     * Native banners for the ad placeholders, indexed by Utils.selected_native.
     */
    public static NativeBannerAd[] nativeBannerAd = new NativeBannerAd[3];
    /**
     * Static so that other screens can show it without a reference to this activity; it is created
     * and loaded in onCreate.
     */
    public static InterstitialAd interstitialAd;

    private ViewPager pager;
    private MaterialSearchView searchView;
    /**
     * The fragment at each tab, as the pager adapter instantiates (or restores) it.
     */
    private BaseFragment[] fragments = new BaseFragment[TITLES.length];
    /**
     * The tabs that took a query while the search bar was open; closing it restores each of them.
     */
    private Set<BaseFragment> searched = new HashSet<>();

    /**
     * Loads every native banner again, after one has been shown.
     */
    public static void reloadNativeBanners() {
        // loadAd fetches a new ad into each existing object rather than creating new ones.
        for (NativeBannerAd ad : nativeBannerAd) {
            ad.loadAd();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Since the array is static, a new MainActivity (after a rotation, for example) replaces
        // the earlier objects with new ones.
        for (int i = 0; i < nativeBannerAd.length; i++) {
            nativeBannerAd[i] = new NativeBannerAd(this, getString(R.string.facebook_native_banner));
            nativeBannerAd[i].loadAd();
        }
        interstitialAd = new InterstitialAd(this, getString(R.string.facebook_intersticial));
        interstitialAd.loadAd();

        pager = (ViewPager) findViewById(R.id.pager);
        // Every tab keeps its view, so a tab that comes back shows its list as it was.
        pager.setOffscreenPageLimit(TITLES.length - 1);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions follow TITLES: 0 gives ForYour, 1 Recent, 2 Featured, and any other
                // position (here only 3) ComingSoon.
                switch (position) {
                    case 0:
                        return ForYourFragment.newInstance();
                    case 1:
                        return RecentFragment.newInstance();
                    case 2:
                        return FeaturedFragment.newInstance();
                    default:
                        return ComingSoonFragment.newInstance();
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // FragmentPagerAdapter can return a fragment the manager restored instead of
                // calling getItem. Storing the result here, not in getItem, keeps the array on the
                // live fragments.
                fragments[position] = (BaseFragment) super.instantiateItem(container, position);
                return fragments[position];
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);

        searchView = (MaterialSearchView) findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The tab is recorded before it gets the query, so it is still restored on close
                // if the user then switches tabs.
                searched.add(fragments[pager.getCurrentItem()]);
                fragments[pager.getCurrentItem()].onQueryResult(query, true);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves text changes to the search view; only submitted queries
                // reach the fragments.
                return false;
            }
        });
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
            }

            @Override
            public void onSearchViewClosed() {
                // The fragments take "close" as leaving the search.
                for (BaseFragment fragment : searched) {
                    fragment.onQueryResult("close", false);
                }
                // Cleared so the next search session starts with no tabs to restore.
                searched.clear();
            }
        });
        searchView.setSubmitOnClick(true);

        startService(new Intent(this, CloudMessagingRegistrationService.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        // The two resources merge into one menu, so the ids looked up here and in
        // onPrepareOptionsMenu may come from either.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        searchView.setMenuItem(menu.findItem(R.id.action_search));
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Checked each time the menu is prepared, so after an invalidateOptionsMenu the login and
        // logout items follow the current account state.
        boolean logged = getSecurityManager().isLogged();
        menu.findItem(R.id.action_login).setVisible(!logged);
        menu.findItem(R.id.action_logout).setVisible(logged);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_genres:
                CategoryActivity.open(this);
                return true;
            case R.id.action_favorites:
                // Favourites are read from the database at tap time, so the screen opens with the
                // current list.
                Favorites.open(this, new DatabaseHelper(this).getFavourite());
                return true;
            case R.id.action_terms:
                TermsAndPoliciesActivity.open(this);
                return true;
            case R.id.action_login:
                AuthenticatorActivity.open(this);
                return true;
            case R.id.action_logout:
                AccountUtil.logout(this);
                return true;
        }
        // Ids not handled above go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // An open search closes first; otherwise BaseActivity asks the shown fragment.
        if (searchView.isSearchOpen())
            searchView.closeSearch();
        else
            super.onBackPressed();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_main;
    }

    @Override
    protected int getAppBarId() {
        return R.id.toolbar_main;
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
    public int getImageId() {
        // Zero means no app bar image, so BaseActivity hides the default title only because a
        // toolbar title view exists.
        return 0;
    }

    @Override
    protected boolean hasAccount() {
        // False skips making the SecurityManager in onCreate; getSecurityManager creates it the
        // first time onPrepareOptionsMenu calls it.
        return false;
    }
}
