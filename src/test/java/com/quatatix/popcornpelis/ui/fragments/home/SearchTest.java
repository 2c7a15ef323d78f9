/*
 * Robolectric tests of the home search view. They reuse HomeListsTest's static home, show, sent
 * and titles, so each test calls show before search. search opens the toolbar's search action,
 * submits the query and settles. The tests then check the list of the tab that took the query, the
 * request sent to that tab's path and the list once the search closes.
 */
package com.quatatix.popcornpelis.ui.fragments.home;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lanlalor.framework.callbacks.AdapterScrollCallBack;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.quatatix.popcornpelis.Hosted;
import com.quatatix.popcornpelis.R;

import org.junit.Test;

import java.util.List;

import static com.quatatix.popcornpelis.ui.fragments.home.HomeListsTest.home;
import static com.quatatix.popcornpelis.ui.fragments.home.HomeListsTest.sent;
import static com.quatatix.popcornpelis.ui.fragments.home.HomeListsTest.settle;
import static com.quatatix.popcornpelis.ui.fragments.home.HomeListsTest.show;
import static com.quatatix.popcornpelis.ui.fragments.home.HomeListsTest.titles;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Search from home; a query matching nothing shows the empty view. */
public class SearchTest extends Hosted {

    private static MaterialSearchView search(String query) throws Exception {
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        MaterialSearchView view = home.findViewById(R.id.search_view);
        view.setQuery(query, true);
        settle();
        return view;
    }

    @Test
    public void queryReachesTheShownListAndBackRestoresIt() throws Exception {
        // Indexed by tab; only tabs 0 and 2 run, so index 1 is never read.
        String[] paths = {"GET /movies?", null, "GET /movies/featured?"};
        for (int tab = 0; tab <= 2; tab += 2) {
            RecyclerView list = show(tab);
            List<String> all = titles(list);
            MaterialSearchView view = search("neon tide");
            assertEquals(asList("Neon Tide"), titles(list));
            // The first request to the path is show's page 1 load, so the search is the second.
            assertEquals(paths[tab] + "query=neon+tide&page=1", sent(paths[tab]).get(1));
            // Back closes the search from another tab; the tab that took the query is restored.
            ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
            home.onBackPressed();
            settle();
            assertFalse(view.isSearchOpen());
            assertEquals(all, titles(list));
        }
    }

    @Test
    public void aSearchWhileAPageLoadsShowsOnlyItsResults() throws Exception {
        String[] paths = {null, "GET /movies/recents?", "GET /movies/featured?", "GET /movies/premium?"};
        for (int tab = 1; tab <= 3; tab++) {
            RecyclerView list = show(tab);
            ((AdapterScrollCallBack) HomeListsTest.fragment(tab)).onScrollEnded(HomeListsTest.rows(list).size() - 5);
            // A page 2 request was started just before this search, so get(2) below skips it and
            // the page 1 load.
            search("neon tide");
            settle();
            // Only the search result shows; the late page 2 answer must not be added to it.
            assertEquals(asList("Neon Tide"), titles(list));
            assertEquals(paths[tab] + "query=neon+tide&page=1", sent(paths[tab]).get(2));
        }
    }

    @Test
    public void queryMatchingNothingShowsTheEmptyViewUntilSearchCloses() throws Exception {
        RecyclerView list = show(1);
        List<String> all = titles(list);
        // A query no movie matches: the list must be empty and the empty view shown.
        MaterialSearchView view = search("zzz");
        View empty = HomeListsTest.view(1).findViewById(R.id.empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(0, titles(list).size());
        view.closeSearch();
        settle();
        // Closing the search brings back the rows shown before it and hides the empty view.
        assertEquals(all, titles(list));
        assertEquals(View.GONE, empty.getVisibility());
    }
}
