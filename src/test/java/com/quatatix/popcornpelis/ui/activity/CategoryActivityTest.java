/*
 * Exercises the genres screen opened from the home menu: one tab per genre, a list of its movies,
 * search within the current genre, paging as the list nears its end, and the alerts and spinner
 * when the server cannot be reached. Helper shown reads the visible titles after letting the UI
 * settle, and open reaches the screen through the home menu. Helper pages filters the server's
 * request log for genre pages after a given point, and nextPage scrolls near the end and waits for
 * the list to grow. The request strings checked against server.requests() show which genre, query
 * and page each load asked for.
 */
package com.quatatix.popcornpelis.ui.activity;

import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.quatatix.popcornpelis.Hosted;
import com.quatatix.popcornpelis.R;
import com.quatatix.popcornpelis.core.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static com.quatatix.popcornpelis.ui.fragments.home.HomeListsTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The genres screen from the home menu, one tab per genre, search in it and paging. */
public class CategoryActivityTest extends Hosted {

    /**
     * After a 100 ms idle for scrolling and binding, this collects the title of each attached row
     * whose name view is shown. Adapter items that are not attached, or rows whose name is hidden,
     * are left out, so 18 items can yield three titles.
     */
    static List<String> shown(RecyclerView list) throws InterruptedException {
        idleFor(100);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            if (name.isShown()) titles.add(name.getText().toString());
        }
        return titles;
    }

    static CategoryActivity open() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_genres);
        // follow returns the CategoryActivity that the menu click started from home.
        return follow(home, CategoryActivity.class);
    }

    @Test
    public void menuOpensGenreTabsWithTheirMoviesAndSearchInTheGenre() throws Exception {
        CategoryActivity genres = open();
        TabLayout tabs = genres.findViewById(R.id.tabs);
        RecyclerView list = genres.findViewById(R.id.items);
        await(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(6, tabs.getTabCount());
        assertEquals("Science Fiction", tabs.getTabAt(4).getText().toString());
        assertEquals("Action", genres.getTitle().toString());
        // The first tab is Action, and its first page gives 18 adapter items.
        assertEquals(18, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Paper Comets", "Last Train to Vela", "Salt and Ember"), shown(list));
        // The menu holds only the search, the one item this screen handles.
        Toolbar toolbar = genres.findViewById(R.id.toolbar);
        // A size of 1 means no other menu item was inflated into this toolbar.
        assertEquals(1, toolbar.getMenu().size());

        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        MaterialSearchView search = genres.findViewById(R.id.search_view);
        // Typed while the first letter's page loads: the list ends with the full query's results.
        search.setQuery("S", false);
        search.setQuery("Salt and", true);
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Salt and Ember"), shown(list));
        assertTrue(server.requests().contains("GET /genres/1/movies?query=Salt+and&page=1"));
        // Closing the search brings the genre back with its ad rows.
        search.closeSearch();
        // 18 is the same count the genre had before the search.
        await(() -> list.getAdapter().getItemCount() == 18);

        // The request logs show tab i loading genre i + 1: tab 1 asks /genres/2 here, and tab 3
        // later asks /genres/4.
        tabs.getTabAt(1).select();
        await(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(Arrays.asList("The Silent Harbor", "Midnight Orchard", "A \"Perfect\" Storm Warning"), shown(list));
        assertTrue(server.requests().contains("GET /genres/2/movies?query=&page=1"));

        // A genre that fails offline stops its spinner; once online, the next genre loads.
        NetworkInfo network = network(genres, null);
        tabs.getTabAt(2).select();
        // The wait is for the refresh spinner to stop, since an offline genre never fills the
        // list.
        await(() -> !((SwipeRefreshLayout) genres.findViewById(R.id.pull)).isRefreshing());
        network(genres, network);
        tabs.getTabAt(3).select();
        await(() -> list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void theShownInterstitialAndTheOneLeftAtCloseAreDestroyed() throws Exception {
        // The screen is built directly, not through the home menu.
        ActivityController<CategoryActivity> screen = Robolectric.buildActivity(CategoryActivity.class).setup();
        RecyclerView list = screen.get().findViewById(R.id.items);
        await(() -> list.getChildCount() > 0);
        // Both counters are static and outlive earlier tests, so only the change from these
        // starting values is checked.
        int shown = InterstitialAd.shown, destroyed = InterstitialAd.destroyed;
        // This many taps on a row shows exactly one interstitial, which is destroyed after it is
        // shown. Destroying the screen then destroys one more, the ad still held at close.
        for (int i = 0; i < Utils.Insterstitial_Frecuency; i++) list.getChildAt(0).performClick();
        assertEquals(shown + 1, InterstitialAd.shown);
        assertEquals(destroyed + 1, InterstitialAd.destroyed);
        screen.destroy();
        assertEquals(destroyed + 2, InterstitialAd.destroyed);
    }

    /** The genre pages asked since the given count of requests. */
    static List<String> pages(int seen) {
        List<String> pages = new ArrayList<>();
        // seen is an index into the request log; subList throws when it is larger than the log's
        // current size.
        for (String r : server.requests().subList(seen, server.requests().size()))
            if (r.startsWith("GET /genres/")) pages.add(r);
        return pages;
    }

    @Test
    public void nextPageIsAskedFiveFromTheEndAndAFailedOrEmptyPageIsAskedAgain() throws Exception {
        CategoryActivity genres = open();
        RecyclerView list = genres.findViewById(R.id.items);
        SwipeRefreshLayout pull = genres.findViewById(R.id.pull);
        await(() -> list.getAdapter().getItemCount() > 0);
        // seen marks the log after the first page, so pages(seen) lists only later genre requests.
        int seen = server.requests().size();
        // Row 11 of 18 is not yet five from the end (18 − 5 = 13), so idling there must not ask
        // for page 2.
        list.scrollToPosition(11);
        Callable<Boolean> paged = () -> pages(seen).contains("GET /genres/1/movies?query=&page=2");
        shown(list);
        assertFalse(paged.call());
        // Offline the next page fails; once online it is the page asked.
        NetworkInfo network = network(genres, null);
        // The scroll end is reported directly at row 13 while offline, and the test waits only for
        // the spinner to stop.
        genres.onScrollEnded(13);
        await(() -> !pull.isRefreshing());
        network(genres, network);
        // Scrolling to 13 (18 − 5) with the network back asks for page 2 again.
        list.scrollToPosition(13);
        // The page must have come back, not only been asked, or the next end is ignored.
        await(() -> paged.call() && !pull.isRefreshing());
        shown(list);
        // The count stays at 18, so page 2 added no rows.
        assertEquals(18, list.getAdapter().getItemCount());
        // That page was empty: the next end asks it again, not page 1.
        genres.onScrollEnded(13);
        await(() -> pages(seen).size() == 2 && !pull.isRefreshing());
        assertEquals(Arrays.asList("GET /genres/1/movies?query=&page=2", "GET /genres/1/movies?query=&page=2"), pages(seen));
        assertEquals(18, list.getAdapter().getItemCount());
    }

    @Test
    public void genresThatFailToLoadShowAnAlertAndAPullAsksAgain() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Going offline before opening makes the first genre load fail. The alert is content child
        // 1, and its second text is the try-again message.
        NetworkInfo network = network(home, null);
        shadowOf(home).clickMenuItem(R.id.action_genres);
        CategoryActivity genres = follow(home, CategoryActivity.class);
        ViewGroup content = genres.findViewById(android.R.id.content);
        await(() -> content.getChildCount() == 2);
        assertEquals(text(R.string.error_try_again), ((TextView) ((ViewGroup) content.getChildAt(1)).getChildAt(1)).getText().toString());
        network(home, network);
        // After the network is restored, a pull alone must load the tabs and the first genre's 18
        // items.
        pull(genres.findViewById(R.id.pull));
        RecyclerView list = genres.findViewById(R.id.items);
        await(() -> list.getAdapter().getItemCount() == 18);
        assertEquals(6, ((TabLayout) genres.findViewById(R.id.tabs)).getTabCount());
    }

    /** Scrolls to five rows from the end and waits for the next page. */
    static void nextPage(RecyclerView list) throws Exception {
        // rows is read before scrolling, so the wait compares against the old count. The final
        // scroll to 0 leaves the top rows attached for later reads of titles.
        int rows = list.getAdapter().getItemCount();
        list.scrollToPosition(rows - 5);
        shown(list);
        await(() -> list.getAdapter().getItemCount() > rows);
        list.scrollToPosition(0);
    }

    @Test
    public void aPullOrClosingAPagedSearchAfterPageTwoShowsPageOneAgain() throws Exception {
        CategoryActivity genres = open();
        RecyclerView list = genres.findViewById(R.id.items);
        await(() -> list.getAdapter().getItemCount() > 0);
        ((TabLayout) genres.findViewById(R.id.tabs)).getTabAt(3).select();
        await(() -> list.getAdapter().getItemCount() > 0);
        List<String> first = titles(list);
        assertEquals(Arrays.asList("The Silent Harbor", "Iron Meadow", "The Baker's Dozen", "(ad)"), first.subList(0, 4));
        nextPage(list);
        // After page 2 was added, the pull must bring back exactly the first page's titles, not
        // page 1 followed by page 2.
        pull(genres.findViewById(R.id.pull));
        await(() -> titles(list).equals(first));

        ((Toolbar) genres.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        MaterialSearchView search = genres.findViewById(R.id.search_view);
        // An unsubmitted query "o" already loads results, and nextPage then asks for page 2 of
        // that query.
        search.setQuery("o", false);
        await(() -> list.getAdapter().getItemCount() > 0);
        nextPage(list);
        assertTrue(server.requests().contains("GET /genres/4/movies?query=o&page=2"));
        search.closeSearch();
        // Closing the search must return to the genre's first page without the query, not the
        // search's paged results.
        await(() -> titles(list).equals(first));
    }
}
