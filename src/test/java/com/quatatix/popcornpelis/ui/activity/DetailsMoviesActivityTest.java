/*
 * Opens a movie's details by tapping its title in the first home fragment's list, then checks the
 * details text, the comment list, the view count the server keeps, and rating through a signed-in
 * account. Helpers home and tap are public so FavoritesTest can reuse them. Helper text reads one
 * TextView under a root, and shows searches a whole view tree for a given text, so alerts are
 * found without knowing their position. Server values are read before each action and compared as
 * differences afterwards.
 */
package com.quatatix.popcornpelis.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quatatix.popcornpelis.Hosted;
import com.quatatix.popcornpelis.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A movie's details from a home list; rating and commenting it. */
public class DetailsMoviesActivityTest extends Hosted {

    public static MainActivity home() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fragment 0 of the home screen holds the list, and this waits until its adapter has rows.
        RecyclerView list = home.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.items);
        await(() -> list.getAdapter().getItemCount() > 0);
        return home;
    }

    /** Scrolls the home list to the movie with that title and taps it. */
    public static DetailsMoviesActivity tap(MainActivity home, String title) throws Exception {
        RecyclerView list = home.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.items);
        // Each adapter position is scrolled to in turn, with a 20 ms idle so rows bind. Every
        // attached child is checked, not only position i, so a title already on screen is found on
        // the first pass. A title never seen ends in an AssertionError.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idleFor(20);
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView name = list.getChildAt(c).findViewById(R.id.name);
                if (name.isShown() && title.equals(name.getText().toString())) {
                    list.getChildAt(c).performClick();
                    return follow(home, DetailsMoviesActivity.class);
                }
            }
        }
        throw new AssertionError("not listed: " + title);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static boolean shows(View v, String text) {
        // The search is depth-first and stops at the first TextView whose text equals the target.
        // For a view that is not a ViewGroup the loop condition fails at once.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void tappedMovieShowsItsDetailsAndCountsTheView() throws Exception {
        // The view count is read before opening, so the label and the later wait can be compared
        // with it.
        int views = server.movie("m10").get("views").getAsInt();
        DetailsMoviesActivity details = tap(home(), "Salt and Ember");
        View root = details.getWindow().getDecorView();
        assertEquals("Salt and Ember", text(root, R.id.title));
        assertEquals("2010", text(root, R.id.date));
        // The pattern accepts either the 10th or the 11th of November.
        assertTrue(text(root, R.id.category).matches("Science Fiction, Action - 1[01] Nov 2010"));
        assertEquals(details.getString(R.string.comments_total, 221), text(root, R.id.comments));
        // The label shows 120 plus the count read before this visit, without the increment it
        // causes.
        assertEquals(details.getString(R.string.views_total, 120 + views), text(root, R.id.views));
        assertEquals("Friends on the run.", text(root, R.id.sypnosis));
        RecyclerView comments = details.findViewById(R.id.items);
        assertEquals(1, comments.getAdapter().getItemCount());
        assertEquals("Loved the ending", text(comments.getChildAt(0), R.id.comments));
        // The report is asynchronous, so the test waits until the server count rises by exactly
        // one.
        await(() -> server.movie("m10").get("views").getAsInt() == views + 1);
    }

    @Test
    public void withoutInternetTheViewReportShowsAnAlert() throws Exception {
        MainActivity home = home();
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connection is cleared before the tap, so the details screen's view report runs with
        // no network.
        shadowOf(cm).setActiveNetworkInfo(null);
        DetailsMoviesActivity details = tap(home, "Iron Meadow");
        View content = details.findViewById(android.R.id.content);
        await(() -> shows(content, details.getString(R.string.error_internet)));
    }

    @Test
    public void signedInRatingIsStoredSignedOutOpensSignIn() throws Exception {
        int before = server.movie("m06").getAsJsonArray("rating").size();
        DetailsMoviesActivity details = tap(home(), "Last Train to Vela");
        // While signed out, the rating button opens the sign-in screen instead of a dialog.
        details.findViewById(R.id.ranking_movie).performClick();
        AuthenticatorActivity auth = follow(details, AuthenticatorActivity.class);
        LoginManager.signInAs(new JSONObject("{first_name:Tess,last_name:D,email:'tess@example.com',picture:{data:{url:a}}}"));
        auth.findViewById(R.id.btn_facebook).performClick();
        await(auth::isFinishing);
        // The queued profile is reset once sign-in has finished.
        LoginManager.signInAs(null);

        // Now that the user is signed in, the same button opens the rating dialog.
        details.findViewById(R.id.ranking_movie).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.ranking)).setRating(4);
        ((EditText) dialog.findViewById(R.id.comments)).setText("Worth it");
        dialog.findViewById(R.id.send).performClick();
        JsonArray rating = server.movie("m06").getAsJsonArray("rating");
        // The test holds the array itself and waits for it to grow, so the server's append must
        // land in this same array.
        await(() -> rating.size() == before + 1);
        JsonObject r = rating.get(before).getAsJsonObject();
        assertEquals(4, r.get("value").getAsInt());
        assertEquals("Worth it", r.get("comment").getAsString());
        assertEquals("tess@example.com", r.getAsJsonObject("user").get("email").getAsString());

        // Once the server no longer takes the session, the rating is refused and the screen says so.
        server.session("tess@example.com").addProperty("token", "expired");
        details.findViewById(R.id.ranking_movie).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.send).performClick();
        View content = details.findViewById(android.R.id.content);
        await(() -> shows(content, details.getString(R.string.error_try_again)));
        // The refused rating leaves the array at the size it had after the first rating.
        assertEquals(before + 1, rating.size());
    }
}
