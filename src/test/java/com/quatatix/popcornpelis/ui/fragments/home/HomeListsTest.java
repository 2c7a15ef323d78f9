/*
 * Robolectric tests of the four home tabs, checked against the requests recorded by the server
 * object inherited from Hosted. show launches home on a tab and waits with settle, rows reads the
 * adapter's private list by reflection, and sent filters the requests made since that launch. The
 * static home and from fields are shared with SearchTest, so a test must call show before
 * fragment, view, sent or pull. The For You list puts an ad row at indexes 3, 7, 11 and so on, and
 * check covers each tab's first page.
 */
package com.quatatix.popcornpelis.ui.fragments.home;

import android.content.Intent;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;
import com.lanlalor.framework.adapters.CollectionAdapter;
import com.lanlalor.framework.callbacks.AdapterScrollCallBack;
import com.quatatix.popcornpelis.Hosted;
import com.quatatix.popcornpelis.R;
import com.quatatix.popcornpelis.core.model.Movie;
import com.quatatix.popcornpelis.core.utils.Utils;
import com.quatatix.popcornpelis.ui.activity.DetailsMoviesActivity;
import com.quatatix.popcornpelis.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home lists; their paging, ad rows, pull to refresh and detail-open interstitial. */
public class HomeListsTest extends Hosted {

    /**
     * Marker that titles() puts in place of each ad row, so a whole list compares as strings.
     */
    static final String AD = "(ad)";
    /**
     * Home activity from the latest show(); static so SearchTest can import it with the helpers.
     */
    static MainActivity home;
    /**
     * Count of server requests before the latest show(), so sent() looks only at requests made
     * after it.
     */
    static int from;

    /** Lets queued requests answer and their results reach the main thread. */
    static void settle() throws Exception {
        // Drains the main looper first, so any task posted from it is queued ahead of the marker
        // task below.
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so when this countDown runs every
        // task queued earlier has finished; the wait returns after ten seconds at most.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await(10, TimeUnit.SECONDS);
        // Idles again so results that the finished tasks posted back to the main thread are
        // delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches home and selects the tab; its list once the first page is in. */
    static RecyclerView show(int tab) throws Exception {
        // Settles first so requests still running from an earlier test are counted before from is
        // taken.
        settle();
        from = server.requests().size();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(tab).select();
        settle();
        return (RecyclerView) view(tab).findViewById(R.id.items);
    }

    static Fragment fragment(int tab) {
        // Matches the tag FragmentPagerAdapter gives each page, so the tab's fragment is found
        // without a reference to the adapter; null if the page was never created.
        return home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
    }

    static View view(int tab) {
        // Throws NullPointerException when the tab has no fragment yet, so callers use it only
        // after show().
        return fragment(tab).getView();
    }

    /** A pull on the tab's list. */
    private static void pull(int tab) throws Exception {
        pull(view(tab).findViewById(R.id.pull));
        settle();
    }

    @SuppressWarnings("unchecked")
    static List<Movie> rows(RecyclerView list) throws Exception {
        // CollectionAdapter's private items field holds every row, ad rows and rows never bound to
        // a view included. Renaming that field breaks these tests.
        Field items = CollectionAdapter.class.getDeclaredField("items");
        items.setAccessible(true);
        return (List<Movie>) items.get(list.getAdapter());
    }

    public static List<String> titles(RecyclerView list) throws Exception {
        List<String> out = new ArrayList<>();
        // Ad rows become AD, so a list's order, including where its ads sit, shows in one list of
        // strings.
        for (Movie m : rows(list)) out.add(m.isIs_ad() ? AD : m.title);
        return out;
    }

    /** Requests starting with the prefix since the last show(). */
    static List<String> sent(String prefix) {
        List<String> out = new ArrayList<>();
        // Each entry is a string such as GET /movies?query=&page=1; only entries from index from
        // onward are searched.
        for (String r : server.requests().subList(from, server.requests().size())) if (r.startsWith(prefix)) out.add(r);
        return out;
    }

    @SuppressWarnings("unchecked")
    static View bind(RecyclerView list, int position) throws Exception {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creates a holder of the row's own view type and binds it as scrolling would, without the
        // row being on screen; binding a row near the end is what asks for the next page.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        // Settles so any page request started by the binding has answered before the caller checks
        // the rows.
        settle();
        return holder.itemView;
    }

    private static void check(int tab, String path, int size, String... first) throws Exception {
        RecyclerView list = show(tab);
        assertEquals(asList(first), titles(list).subList(0, first.length));
        assertEquals(size, rows(list).size());
        TextView name = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name);
        assertEquals(first[0], name.getText().toString());
        // Exactly one page 1 request to the tab's path: showing the list must not load it twice.
        assertEquals(asList("GET /movies" + path + "?query=&page=1"), sent("GET /movies" + path + "?"));

        // A far tab, then this one again: the same rows, and nothing is sent.
        List<String> shown = titles(list);
        List<String> before = sent("GET /movies");
        ViewPager pager = home.findViewById(R.id.pager);
        // (tab + 2) % 4 picks the tab two away, for example 0 to 2 or 3 to 1. That tab is not next
        // to this one, and the rows must still come back unchanged without any new request.
        pager.setCurrentItem((tab + 2) % 4, false);
        pager.setCurrentItem(tab, false);
        // Lets delayed work run before the tab's view is looked up again, since that view may have
        // been recreated.
        idleFor(500);
        settle();
        assertEquals(shown, titles((RecyclerView) view(tab).findViewById(R.id.items)));
        assertEquals(before, sent("GET /movies"));
    }

    @Test
    public void forYouListShowsPageOneWithAdRows() throws Exception {
        // 26 rows here are 20 movies plus ads at indexes 3, 7, 11, 15, 19 and 23.
        check(0, "", 26, "The Silent Harbor", "Iron Meadow", "The Baker's Dozen", AD, "Paper Comets");
    }

    @Test
    public void recentListShowsTheNewestFirst() throws Exception {
        check(1, "/recents", 26, "Copper Sparrow", "Last Train to Vela", "Salt and Ember", AD);
    }

    @Test
    public void featuredListShowsFeaturedMoviesWithAdRows() throws Exception {
        check(2, "/featured", 26, "Iron Meadow", "Paper Comets", "Last Train to Vela", AD, "Glass Mountain");
    }

    @Test
    public void premiumListShowsPremiumMovies() throws Exception {
        check(3, "/premium", 15, "The Baker's Dozen", "Last Train to Vela", "The Clockmaker's Daughter", "Neon Tide");
    }

    @Test
    public void nextPageOnlyAtSizeMinusFiveAndAdsContinue() throws Exception {
        RecyclerView list = show(0);
        // Binding rows 20 and 22 asks for nothing; only row 21, the size 26 minus 5, starts the
        // next page.
        bind(list, 20);
        bind(list, 22);
        assertEquals(26, rows(list).size());
        bind(list, 21);
        // 53 is 26 plus 27 new rows, 20 movies and ads at 27, 31 up to 51, so the every-fourth
        // pattern holds across the join.
        assertEquals(53, rows(list).size());
        for (int i = 0; i < 53; i++) assertEquals("row " + i, i % 4 == 3, rows(list).get(i).isIs_ad());
        // The first request is the page 1 load from show, so the second must be page 2.
        assertEquals(asList("GET /movies?query=&page=2"), sent("GET /movies?").subList(1, 2));
    }

    @Test
    public void aFailedOrEmptyPageIsAskedAgainSoNoMovieShowsTwice() throws Exception {
        String[] paths = {"GET /movies?", "GET /movies/recents?", "GET /movies/featured?", "GET /movies/premium?"};
        for (int tab = 0; tab <= 3; tab++) {
            RecyclerView list = show(tab);
            AdapterScrollCallBack fragment = (AdapterScrollCallBack) fragment(tab);
            // Takes the activity offline and keeps the previous network info so it can be restored
            // after the failed request.
            NetworkInfo online = network(home, null);
            // Asks for the next page as the scroll callback would, at size minus five, while
            // offline. That page must be asked for again, so the second request below is still
            // page 2.
            fragment.onScrollEnded(rows(list).size() - 5);
            settle();
            network(home, online);
            // Past the last page: every list here ends within four more pages.
            for (int i = 0; i < 4; i++) {
                fragment.onScrollEnded(rows(list).size() - 5);
                settle();
            }
            assertEquals(paths[tab] + "query=&page=2", sent(paths[tab]).get(1));
            List<String> movies = titles(list);
            movies.removeAll(asList(AD));
            // A set of the movie titles is as large as the list only if no movie appears twice;
            // the tab's path is the failure message.
            assertEquals(paths[tab], new HashSet<>(movies).size(), movies.size());
        }
    }

    @Test
    public void aReboundAdRowKeepsOneChoicesMarkAndItsTapsGoToItsOwnAd() throws Exception {
        RecyclerView list = show(0);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(3));
        // Binding the same holder twice at ad row 3 must not add a second view to ad_choices_cont.
        adapter.bindViewHolder(holder, 3);
        adapter.bindViewHolder(holder, 3);
        assertEquals(1, ((ViewGroup) holder.itemView.findViewById(R.id.ad_choices_cont)).getChildCount());
        // Binding another ad row in between must not redirect row 3's holder; its tap must count
        // on the nativeBannerAd entry that row 3 selected.
        bind(list, 7);
        holder.itemView.findViewById(R.id.title_ad).performClick();
        assertEquals(1, MainActivity.nativeBannerAd[rows(list).get(3).getNativeBannerSelected()].clicks);
    }

    @Test
    public void pullToRefreshClearsTheListAndShowsPageOneAgain() throws Exception {
        for (int tab = 1; tab <= 2; tab++) {
            RecyclerView list = show(tab);
            List<String> first = titles(list);
            // Binding at size minus five loads page two, so the refresh has extra rows to drop.
            bind(list, first.size() - 5);
            assertTrue(rows(list).size() > first.size());
            pull(tab);
            // After the pull the list holds page one alone, not page one added to the rows already
            // there.
            assertEquals(first, titles(list));

            // Offline, the pull empties the list; a scroll after it must not crash the list.
            NetworkInfo online = network(home, null);
            pull(tab);
            idleFor(100);
            list.scrollBy(0, 300);
            idleFor(100);
            network(home, online);
        }
    }

    @Test
    public void aPullWhileAPageLoadsLeavesTheAdRowsSingle() throws Exception {
        RecyclerView list = show(1);
        ((RecentFragment) fragment(1)).onScrollEnded(21);
        // The page 2 request from row 21 (26 minus 5) is still unanswered when this pull starts.
        // In whatever order both answers land, the first 26 rows must keep one ad every fourth
        // row.
        pull(1);
        for (int i = 0; i < 26; i++) assertEquals("row " + i, i % 4 == 3, rows(list).get(i).isIs_ad());
    }

    @Test
    public void everyFrecuencyThDetailOpenShowsTheInterstitialFirst() throws Exception {
        for (int tab = 0; tab <= 2; tab++) {
            RecyclerView list = show(tab);
            int shown = InterstitialAd.shown, destroyed = InterstitialAd.destroyed;
            // Row 3 is an ad row, and tapping it starts no details screen.
            bind(list, 3).performClick();
            assertNull(shadowOf(home).getNextStartedActivity());
            // Taps rows 0, 1 and so on. Integer division raises the expected shown and destroyed
            // counts by one only on the tap numbered Insterstitial_Frecuency, while every tap
            // still starts DetailsMoviesActivity with the tapped movie.
            for (int i = 1; i <= Utils.Insterstitial_Frecuency; i++) {
                bind(list, i - 1).performClick();
                assertEquals(shown + i / Utils.Insterstitial_Frecuency, InterstitialAd.shown);
                assertEquals(destroyed + i / Utils.Insterstitial_Frecuency, InterstitialAd.destroyed);
                Intent next = shadowOf(home).getNextStartedActivity();
                assertEquals(DetailsMoviesActivity.class.getName(), next.getComponent().getClassName());
                assertEquals(titles(list).get(i - 1), ((Movie) next.getSerializableExtra("com.lanlalor.mobile.framework:offers")).title);
            }
            // The tab's next interstitial goes with its view.
            home.getSupportFragmentManager().beginTransaction().remove(fragment(tab)).commitNow();
            // Two in all: one destroyed after it was shown, and the tab's next one when its
            // fragment is removed.
            assertEquals(destroyed + 2, InterstitialAd.destroyed);
        }
    }
}
