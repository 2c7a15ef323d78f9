package com.quatatix.popcornpelis.core.favorite;

import com.google.gson.JsonObject;
import com.quatatix.popcornpelis.Hosted;
import com.quatatix.popcornpelis.R;
import com.quatatix.popcornpelis.core.model.Movie;
import com.quatatix.popcornpelis.core.model.Rating;
import com.quatatix.popcornpelis.ui.activity.DetailsMoviesActivity;
import com.quatatix.popcornpelis.ui.activity.DetailsMoviesActivityTest;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 10's rules: DatabaseHelper keeps what the details screen saves and deletes every copy by id. */
public class DatabaseHelperTest extends Hosted {

    @Test
    public void savedMovieComesBackEscapedWithItsCommentsVideosAndGenresAndDeletesWithDuplicates() throws Exception {
        DetailsMoviesActivity details = DetailsMoviesActivityTest.tap(DetailsMoviesActivityTest.home(), "Under the \"Red\" Sky");
        details.findViewById(R.id.lay_fav).performClick();
        details.findViewById(R.id.lay_fav).performClick();
        DatabaseHelper db = new DatabaseHelper(details);
        List<Movie> rows = db.getFavourite();
        assertEquals(2, rows.size());
        Movie m = rows.get(1);
        assertEquals("Under the &quot;Red&quot; Sky", m.title);
        assertEquals("m05", m.id);
        assertEquals(Arrays.asList("http://localhost:" + server.movie("m05").get("videos").getAsJsonArray().get(0).getAsString().split(":")[2].split("/")[0] + "/videos/51.mp4",
                server.movie("m05").getAsJsonArray("videos").get(1).getAsString()), m.videos);
        assertEquals(6, m.genres.get(0).id);
        assertEquals("Animation animation", m.genres.get(0).name + " " + m.genres.get(0).permanLink);
        assertEquals(2, m.rating.size());
        for (int i = 0; i < 2; i++) {
            Rating r = m.rating.get(i);
            JsonObject s = server.movie("m05").getAsJsonArray("rating").get(i).getAsJsonObject();
            JsonObject u = s.getAsJsonObject("user");
            assertEquals(s.get("comment").getAsString() + s.get("value") + s.get("createdAt").getAsString(), r.comment + r.value + r.createdAt);
            assertEquals(u.get("accountId").getAsString() + u.get("name").getAsString() + u.get("avatar").getAsString()
                    + u.get("email").getAsString() + u.get("token").getAsString() + u.get("status") + u.get("createdAt").getAsString(),
                    r.user.accountId + r.user.name + r.user.avatar + r.user.email + r.user.token + r.user.status + r.user.createdAt);
        }
        db.removeFavouriteById("m05");
        assertTrue(db.getFavourite().isEmpty());
    }
}
