package com.quatatix.popcornpelis.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.quatatix.popcornpelis.Hosted;
import com.quatatix.popcornpelis.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the genres screen from the home menu, its tabs, search and paging. */
public class CategoryActivityTest extends Hosted {

    static List<String> shown(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            if (name != null && name.isShown()) titles.add(name.getText().toString());
        }
        return titles;
    }

    @Test
    public void explore() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_genres);
        final CategoryActivity genres = follow(home, CategoryActivity.class);
        final TabLayout tabs = genres.findViewById(R.id.tabs);
        final RecyclerView list = genres.findViewById(R.id.items);
        await(() -> list.getAdapter().getItemCount() > 0);
        idleFor(200);
        System.out.println("TABS " + tabs.getTabCount() + " " + tabs.getTabAt(0).getText() + " title=" + genres.getTitle());
        System.out.println("COUNT " + list.getAdapter().getItemCount() + " children " + list.getChildCount() + " shown " + shown(list));
        System.out.println("REQ " + server.requests());
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idleFor(500);
        System.out.println("COUNT " + list.getAdapter().getItemCount() + " children " + list.getChildCount() + " shown " + shown(list));
        System.out.println("REQ " + server.requests());
        MaterialSearchView search = genres.findViewById(R.id.search_view);
        search.setQuery("the", true);
        idleFor(500);
        System.out.println("COUNT " + list.getAdapter().getItemCount() + " shown " + shown(list));
        tabs.getTabAt(1).select();
        idleFor(500);
        System.out.println("COUNT " + list.getAdapter().getItemCount() + " shown " + shown(list) + " title=" + genres.getTitle());
        System.out.println("REQ " + server.requests());
    }
}
