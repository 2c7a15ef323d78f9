/*
 * Uses the details screen, reached from the home list, to favourite movie m05 twice. It then reads
 * the rows back with DatabaseHelper and compares them with the server's JSON for that movie, down
 * to videos, genres and ratings with their users. Finally it deletes by id and expects no rows
 * left, so removal covers the duplicate too.
 */
package com.quatatix.popcornpelis.core.favorite;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quatatix.popcornpelis.Hosted;
import com.quatatix.popcornpelis.R;
import com.quatatix.popcornpelis.core.model.Genres;
import com.quatatix.popcornpelis.core.model.Movie;
import com.quatatix.popcornpelis.core.model.Rating;
import com.quatatix.popcornpelis.ui.activity.DetailsMoviesActivity;
import com.quatatix.popcornpelis.ui.activity.DetailsMoviesActivityTest;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** DatabaseHelper gives back what the details screen saves and deletes every copy by id. */
public class DatabaseHelperTest extends Hosted {

    @Test
    public void savedMovieComesBackUnchangedWithCommentsVideosAndGenresAndDeletesWithItsDuplicates() throws Exception {
        JsonObject json = server.movie("m05");
        // The title contains quotes, which the stored row must keep intact.
        DetailsMoviesActivity details = DetailsMoviesActivityTest.tap(DetailsMoviesActivityTest.home(), "Under the \"Red\" Sky");
        // Two clicks must give two rows, so a click adds a copy instead of toggling the favourite
        // off.
        details.findViewById(R.id.lay_fav).performClick();
        details.findViewById(R.id.lay_fav).performClick();
        DatabaseHelper db = new DatabaseHelper(details);
        List<Movie> rows = db.getFavourite();
        assertEquals(2, rows.size());
        // rows.get(1) is the second copy. sent is the same JSON parsed by Gson and serves as the
        // reference for every nested field.
        Movie saved = rows.get(1), sent = new Gson().fromJson(json, Movie.class);
        assertEquals("m05 Under the \"Red\" Sky", saved.id + " " + saved.title);
        assertEquals(sent.videos, saved.videos);
        assertEquals(1, saved.genres.size());
        Genres g = saved.genres.get(0);
        assertEquals("6 Animation animation", g.id + " " + g.name + " " + g.permanLink);
        assertEquals(2, saved.rating.size());
        for (int i = 0; i < 2; i++) {
            Rating a = sent.rating.get(i), b = saved.rating.get(i);
            // Fields are joined into one string per side, so a single assertion compares them all
            // without relying on equals for Rating or its user.
            assertEquals(a.comment + a.value + a.createdAt, b.comment + b.value + b.createdAt);
            assertEquals(a.user.accountId + a.user.name + a.user.avatar + a.user.email + a.user.token + a.user.status + a.user.createdAt,
                    b.user.accountId + b.user.name + b.user.avatar + b.user.email + b.user.token + b.user.status + b.user.createdAt);
        }
        // Deleting by the one id must remove both copies.
        db.removeFavouriteById("m05");
        assertTrue(db.getFavourite().isEmpty());
    }
}
