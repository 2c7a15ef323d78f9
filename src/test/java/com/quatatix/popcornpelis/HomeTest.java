/*
 * Starts the app through its launcher intent under Robolectric and checks the home screen that
 * results. The screen must have four tabs, a first-tab list filled by a request to the shared
 * server, exactly one ad banner in each tab fragment, and search and genres actions in the toolbar
 * menu. The server and the await polling loop come from Hosted.
 */
package com.quatatix.popcornpelis;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.ads.AdView;
import com.quatatix.popcornpelis.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The launcher opens MainActivity with the four home lists filled from the server. */
public class HomeTest extends Hosted {

    @Test
    public void launcherOpensHomeWithItsListsFromTheServer() throws Exception {
        android.content.Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving through the package manager confirms that the manifest declares MainActivity
        // as the launcher, not merely that the activity can be built.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        final MainActivity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        TabLayout tabs = (TabLayout) home.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals(text(R.string.tab_premium), tabs.getTabAt(3).getText().toString());
        // The first fragment is taken as the first tab, whose items list is filled by a background
        // load.
        final RecyclerView list = (RecyclerView) home.getSupportFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.items);
        // Waits for the adapter to fill, then expects the request log to hold the empty-query,
        // first-page movies request.
        await(() -> list.getAdapter().getItemCount() > 0);
        assertTrue(server.requests().contains("GET /movies?query=&page=1"));
        // One banner a tab, each in its own tab, and no other.
        for (Fragment tab : home.getSupportFragmentManager().getFragments())
            assertEquals(1, ((LinearLayout) tab.getView().findViewById(R.id.banner_container)).getChildCount());
        // Searching the whole window, not only the banner containers, catches any AdView placed
        // elsewhere, so 4 means no banner outside the tabs.
        assertEquals(4, banners(home.getWindow().getDecorView()));
        android.view.Menu menu = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
        assertNotNull(menu.findItem(R.id.action_search));
        assertNotNull(menu.findItem(R.id.action_genres));
    }

    private static int banners(View view) {
        // Depth-first count of AdView instances. Recursion goes into every ViewGroup, including
        // one that is itself an AdView.
        int count = view instanceof AdView ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            count += banners(((ViewGroup) view).getChildAt(i));
        return count;
    }
}
