// Replacement for mediarouter-v7's RemotePlaybackClient: sends each remote-playback request as a
// MediaControlIntent to its route and hands the route's answer to the callback.
package android.support.v7.media;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class RemotePlaybackClient {
    private final MediaRouter.RouteInfo route;
    private String sessionId;

    public RemotePlaybackClient(Context context, MediaRouter.RouteInfo route) {
        this.route = route;
    }

    public boolean isRemotePlaybackSupported() {
        return supports(MediaControlIntent.ACTION_PLAY);
    }

    public boolean isSessionManagementSupported() {
        return supports(MediaControlIntent.ACTION_START_SESSION) && supports(MediaControlIntent.ACTION_END_SESSION);
    }

    /**
     * Sent even when the route lacks session management; the library throws in that case.
     */
    public void startSession(Bundle extras, SessionActionCallback callback) {
        send(request(MediaControlIntent.ACTION_START_SESSION, extras), callback);
    }

    public void endSession(Bundle extras, SessionActionCallback callback) {
        send(request(MediaControlIntent.ACTION_END_SESSION, extras), callback);
    }

    /**
     * No checks are made here. The library throws when remote playback is unsupported, the Uri is
     * null or the position is negative.
     */
    public void play(Uri contentUri, String mimeType, Bundle metadata, long positionMillis, Bundle extras,
            ItemActionCallback callback) {
        Intent intent = request(MediaControlIntent.ACTION_PLAY, extras);
        intent.setDataAndType(contentUri, mimeType);
        if (metadata != null) intent.putExtra(MediaControlIntent.EXTRA_ITEM_METADATA, metadata);
        intent.putExtra(MediaControlIntent.EXTRA_ITEM_CONTENT_POSITION, positionMillis);
        send(intent, callback);
    }

    /**
     * Sent even with no current session; the library throws IllegalStateException for pause,
     * resume, stop and endSession when no session is current.
     */
    public void pause(Bundle extras, SessionActionCallback callback) {
        send(request(MediaControlIntent.ACTION_PAUSE, extras), callback);
    }

    public void resume(Bundle extras, SessionActionCallback callback) {
        send(request(MediaControlIntent.ACTION_RESUME, extras), callback);
    }

    public void stop(Bundle extras, SessionActionCallback callback) {
        send(request(MediaControlIntent.ACTION_STOP, extras), callback);
    }

    /** Nothing is held between requests, so there is nothing to free. */
    public void release() {
    }

    private boolean supports(String action) {
        return route.supportsControlRequest(
                new Intent(action).addCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK));
    }

    private Intent request(String action, Bundle extras) {
        Intent intent = new Intent(action).addCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK);
        if (sessionId != null) intent.putExtra(MediaControlIntent.EXTRA_SESSION_ID, sessionId);
        if (extras != null) intent.putExtras(extras);
        return intent;
    }

    private void send(final Intent intent, final ActionCallback callback) {
        route.sendControlRequest(intent, new MediaRouter.ControlRequestCallback() {
            @Override
            public void onResult(Bundle data) {
                String id = data.getString(MediaControlIntent.EXTRA_SESSION_ID);
                sessionId = MediaControlIntent.ACTION_END_SESSION.equals(intent.getAction()) ? null : id;
                MediaSessionStatus sessionStatus =
                        MediaSessionStatus.fromBundle(data.getBundle(MediaControlIntent.EXTRA_SESSION_STATUS));
                if (callback instanceof ItemActionCallback) {
                    ((ItemActionCallback) callback).onResult(data, id, sessionStatus,
                            data.getString(MediaControlIntent.EXTRA_ITEM_ID),
                            MediaItemStatus.fromBundle(data.getBundle(MediaControlIntent.EXTRA_ITEM_STATUS)));
                } else {
                    ((SessionActionCallback) callback).onResult(data, id, sessionStatus);
                }
            }

            @Override
            public void onError(String error, Bundle data) {
                callback.onError(error, data == null ? 0 : data.getInt(MediaControlIntent.EXTRA_ERROR_CODE), data);
            }
        });
    }

    public static abstract class ActionCallback {
        public void onError(String error, int code, Bundle data) {
        }
    }

    public static abstract class SessionActionCallback extends ActionCallback {
        public void onResult(Bundle data, String sessionId, MediaSessionStatus sessionStatus) {
        }
    }

    public static abstract class ItemActionCallback extends ActionCallback {
        public void onResult(Bundle data, String sessionId, MediaSessionStatus sessionStatus, String itemId,
                MediaItemStatus itemStatus) {
        }
    }
}
