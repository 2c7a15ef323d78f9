/*
 * Follows one movie from the details screen into the favourites store and back out. The favourite
 * button saves it and shows a toast, the Favorites screen lists it, a row tap opens its details,
 * and the delete button removes it from both the list and the DatabaseHelper store. The home and
 * tap helpers come from DetailsMoviesActivityTest.
 */
package com.quatatix.popcornpelis.ui.activity;

import android.support.v7.widget.RecyclerView;

import com.quatatix.popcornpelis.Hosted;
import com.quatatix.popcornpelis.R;
import com.quatatix.popcornpelis.core.favorite.DatabaseHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A favourite saved from the details, listed in Favorites, opened and deleted there. */
public class FavoritesTest extends Hosted {

    @Test
    public void savedFavouriteIsListedOpensItsDetailsAndDeletes() throws Exception {
        MainActivity home = DetailsMoviesActivityTest.home();
        DetailsMoviesActivityTest.tap(home, "Paper Comets").findViewById(R.id.lay_fav).performClick();
        assertEquals(text(R.string.favorite_success), ShadowToast.getTextOfLatestToast());

        shadowOf(home).clickMenuItem(R.id.action_favorites);
        Favorites favorites = follow(home, Favorites.class);
        RecyclerView list = favorites.findViewById(R.id.items);
        idleFor(100);
        // Exactly one row means the store held only this movie.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Paper Comets", DetailsMoviesActivityTest.text(list.getChildAt(0), R.id.name));
        list.getChildAt(0).performClick();
        DetailsMoviesActivity details = follow(favorites, DetailsMoviesActivity.class);
        assertEquals("Paper Comets", DetailsMoviesActivityTest.text(details.getWindow().getDecorView(), R.id.title));

        // The delete control sits inside the row; after it, both the adapter and the database are
        // empty.
        list.getChildAt(0).findViewById(R.id.deleted).performClick();
        idleFor(100);
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(new DatabaseHelper(favorites).getFavourite().isEmpty());
        // A query handed to the screen empties its list and returns.
        favorites.onQueryResult("close", false);
    }
}
