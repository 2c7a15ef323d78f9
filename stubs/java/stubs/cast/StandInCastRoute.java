// Stand-in for a cast device (none exists here): a remote-playback route that answers every request
// with success and remembers the last URL and state. A run adds it to MediaRouter (addRoute) and selects it.
package stubs.cast;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.media.MediaControlIntent;
import android.support.v7.media.MediaItemStatus;
import android.support.v7.media.MediaRouter;
import android.support.v7.media.MediaSessionStatus;

import java.util.Collections;

public class StandInCastRoute extends MediaRouter.RouteInfo {
    private String lastUrl;
    private String state = "idle";
    private int sessions;

    public StandInCastRoute() {
        super("Stand-in cast device", Collections.singletonList(filter()));
    }

    private static IntentFilter filter() {
        IntentFilter filter = new IntentFilter();
        filter.addCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK);
        filter.addAction(MediaControlIntent.ACTION_START_SESSION);
        filter.addAction(MediaControlIntent.ACTION_END_SESSION);
        filter.addAction(MediaControlIntent.ACTION_PLAY);
        filter.addAction(MediaControlIntent.ACTION_PAUSE);
        filter.addAction(MediaControlIntent.ACTION_RESUME);
        filter.addAction(MediaControlIntent.ACTION_STOP);
        return filter;
    }

    /** The last URL sent with a play request, or null. */
    public String getLastUrl() {
        return lastUrl;
    }

    /** One of idle, session, playing, paused, stopped, ended. */
    public String getState() {
        return state;
    }

    @Override
    protected void onControlRequest(Intent intent, MediaRouter.ControlRequestCallback callback) {
        String action = intent.getAction();
        Bundle data = new Bundle();
        if (MediaControlIntent.ACTION_START_SESSION.equals(action)) {
            sessions++;
            state = "session";
        } else if (MediaControlIntent.ACTION_END_SESSION.equals(action)) {
            state = "ended";
        } else if (MediaControlIntent.ACTION_PLAY.equals(action)) {
            lastUrl = String.valueOf(intent.getData());
            state = "playing";
            data.putString(MediaControlIntent.EXTRA_ITEM_ID, "item" + sessions);
            data.putBundle(MediaControlIntent.EXTRA_ITEM_STATUS,
                    new MediaItemStatus.Builder(MediaItemStatus.PLAYBACK_STATE_PLAYING).build().asBundle());
        } else if (MediaControlIntent.ACTION_PAUSE.equals(action)) {
            state = "paused";
        } else if (MediaControlIntent.ACTION_RESUME.equals(action)) {
            state = "playing";
        } else if (MediaControlIntent.ACTION_STOP.equals(action)) {
            state = "stopped";
        }
        // Every request, including an action outside the filter, ends in onResult; a real route
        // can answer with onError instead.
        data.putString(MediaControlIntent.EXTRA_SESSION_ID, String.valueOf(sessions));
        data.putBundle(MediaControlIntent.EXTRA_SESSION_STATUS, new MediaSessionStatus.Builder("ended".equals(state)
                ? MediaSessionStatus.SESSION_STATE_ENDED : MediaSessionStatus.SESSION_STATE_ACTIVE).build().asBundle());
        callback.onResult(data);
    }
}
