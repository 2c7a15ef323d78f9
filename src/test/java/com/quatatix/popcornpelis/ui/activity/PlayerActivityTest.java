/*
 * Opens the player from a details screen built for movie m01 and checks three paths. Confirming
 * playback shows an interstitial and hands the first video URL to an external player. The other
 * paths are a missing player, a cancelled chooser or an empty source, and the cast menu, whose
 * play, pause and stop items follow the selected media route's state. The movie field is set by
 * details, so the assertions that read it run after player.
 */
package com.quatatix.popcornpelis.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.media.MediaControlIntent;
import android.support.v7.media.MediaRouter;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;
import com.google.gson.Gson;
import com.quatatix.popcornpelis.Hosted;
import com.quatatix.popcornpelis.R;
import com.quatatix.popcornpelis.core.model.Movie;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.cast.StandInCastRoute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playing a video from the details screen, and the cast controls. */
public class PlayerActivityTest extends Hosted {

    private Movie movie;

    private DetailsMoviesActivity details() {
        // The movie is parsed from the server's JSON with Gson and passed under the extra key the
        // details screen reads.
        movie = new Gson().fromJson(server.movie("m01"), Movie.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsMoviesActivity.class)
                .putExtra("com.lanlalor.mobile.framework:offers", movie);
        return Robolectric.buildActivity(DetailsMoviesActivity.class, intent).setup().get();
    }

    private PlayerActivity player(String url) {
        DetailsMoviesActivity details = details();
        // A null url starts playback as a user would, by clicking the collapsing toolbar. Any
        // other url, including the empty one used for a refused source, goes through
        // PlayerActivity.open.
        if (url == null) details.findViewById(R.id.collapse_toolbar).performClick();
        else PlayerActivity.open(details, url);
        return follow(details, PlayerActivity.class);
    }

    @Test
    public void confirmPlaysTheAnimationThenTheInterstitialThenTheExternalPlayer() throws Exception {
        // The interstitial is a static field on MainActivity and its shown counter is static too,
        // so the test sets a loaded ad and compares against the counter's starting value.
        MainActivity.interstitialAd = new InterstitialAd(RuntimeEnvironment.getApplication(), "i");
        MainActivity.interstitialAd.loadAd();
        int shown = InterstitialAd.shown;
        PlayerActivity player = player(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.go_player).performClick();
        // Two seconds of idle lets the animation run, then the ad, then the player start.
        idleFor(2000);

        assertEquals(shown + 1, InterstitialAd.shown);
        // After one ad is shown, another must already be loaded.
        assertTrue(MainActivity.interstitialAd.isAdLoaded());
        Intent play = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.parse(movie.videos.get(0)), play.getData());
        assertEquals("video/*", play.getType());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(player.isFinishing());
    }

    @Test
    public void withoutAPlayerTheStoreOpensAndCancelOrARefusedSourceLeaves() throws Exception {
        MainActivity.interstitialAd = new InterstitialAd(RuntimeEnvironment.getApplication(), "i");
        // With activity checking on, Robolectric's startActivity throws for an intent nothing
        // resolves, so the video has no player. Only the store link resolves, through the browser
        // entry registered below. The finally block turns the check back off.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent store = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.flix.mediaplayer"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(store, browser);
        try {
            PlayerActivity player = player(null);
            ShadowDialog.getLatestDialog().findViewById(R.id.go_player).performClick();
            idleFor(2000);
            // With no player, the started activity is the store page for the player app.
            assertEquals(store.getData(), shadowOf(player).getNextStartedActivity().getData());
            assertTrue(player.isFinishing());
        } finally {
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        }

        // A cancelled chooser closes the dialog and finishes the screen without starting anything.
        PlayerActivity cancelled = player(null);
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.cancel_button).performClick();
        assertFalse(chooser.isShowing());
        assertTrue(cancelled.isFinishing());
        assertNull(shadowOf(cancelled).getNextStartedActivity());

        // The empty source's alert is the last child of content, with the general error as its
        // first text.
        PlayerActivity refused = player("");
        ViewGroup content = refused.findViewById(android.R.id.content);
        ViewGroup alert = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertEquals(text(R.string.error_general), ((TextView) alert.getChildAt(0)).getText().toString());
        assertFalse(refused.isFinishing());
        // The screen stays open with the alert and has finished by 2100 ms.
        idleFor(2100);
        assertTrue(refused.isFinishing());
    }

    @Test
    public void castMenuSendsPlayPauseResumeStopToTheSelectedRoute() throws Exception {
        PlayerActivity player = player(null);
        // Idling the main looper lets the toolbar menu inflate before its items are read.
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) player.findViewById(R.id.action_bar)).getMenu();
        assertVisible(menu, false, false, false);
        // This device answers the end of a session only when the test says so.
        List<Runnable> late = new ArrayList<>();
        StandInCastRoute route = new StandInCastRoute() {
            @Override
            protected void onControlRequest(Intent intent, MediaRouter.ControlRequestCallback callback) {
                if (MediaControlIntent.ACTION_END_SESSION.equals(intent.getAction()))
                    late.add(() -> super.onControlRequest(intent, callback));
                else super.onControlRequest(intent, callback);
            }
        };
        MediaRouter.getInstance(player).addRoute(route);
        route.select();
        assertEquals("session", route.getState());
        assertVisible(menu, true, false, false);

        // Play sends the first video and shows pause and stop, and pause shows play and stop. A
        // second play resumes the stream. Stop leaves only play.
        shadowOf(player).clickMenuItem(R.id.play);
        assertEquals(movie.videos.get(0), route.getLastUrl());
        assertEquals("playing", route.getState());
        assertVisible(menu, false, true, true);
        shadowOf(player).clickMenuItem(R.id.pause);
        assertEquals("paused", route.getState());
        assertVisible(menu, true, false, true);
        shadowOf(player).clickMenuItem(R.id.play);
        assertEquals("playing", route.getState());
        assertVisible(menu, false, true, true);
        shadowOf(player).clickMenuItem(R.id.stop);
        assertEquals("stopped", route.getState());
        assertVisible(menu, true, false, false);

        // Another device: the first one's late answer to the end of its session keeps the new
        // device's controls.
        StandInCastRoute next = new StandInCastRoute();
        MediaRouter.getInstance(player).addRoute(next);
        next.select();
        late.get(0).run();
        assertEquals("ended", route.getState());
        assertVisible(menu, true, false, false);
        // Play now reaches the new route, so the late end of the first session left the new
        // route's controls in place.
        shadowOf(player).clickMenuItem(R.id.play);
        assertEquals("playing", next.getState());
    }

    /**
     * The expected visibility of the three items is checked in order: play, pause, stop.
     */
    private static void assertVisible(Menu menu, boolean play, boolean pause, boolean stop) {
        assertEquals(play, menu.findItem(R.id.play).isVisible());
        assertEquals(pause, menu.findItem(R.id.pause).isVisible());
        assertEquals(stop, menu.findItem(R.id.stop).isVisible());
    }
}
