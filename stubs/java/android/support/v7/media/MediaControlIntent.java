// Replacement for mediarouter-v7's MediaControlIntent: the remote-playback category, actions and extras.
package android.support.v7.media;

/**
 * Holds only some of the library's constants; actions such as ACTION_SEEK, ACTION_ENQUEUE and
 * ACTION_GET_STATUS are not defined here.
 */
public final class MediaControlIntent {
    public static final String CATEGORY_REMOTE_PLAYBACK = "android.media.intent.category.REMOTE_PLAYBACK";

    public static final String ACTION_PLAY = "android.media.intent.action.PLAY";
    public static final String ACTION_PAUSE = "android.media.intent.action.PAUSE";
    public static final String ACTION_RESUME = "android.media.intent.action.RESUME";
    public static final String ACTION_STOP = "android.media.intent.action.STOP";
    public static final String ACTION_START_SESSION = "android.media.intent.action.START_SESSION";
    public static final String ACTION_END_SESSION = "android.media.intent.action.END_SESSION";

    public static final String EXTRA_SESSION_ID = "android.media.intent.extra.SESSION_ID";
    public static final String EXTRA_SESSION_STATUS = "android.media.intent.extra.SESSION_STATUS";
    public static final String EXTRA_ITEM_ID = "android.media.intent.extra.ITEM_ID";
    public static final String EXTRA_ITEM_STATUS = "android.media.intent.extra.ITEM_STATUS";
    public static final String EXTRA_ITEM_METADATA = "android.media.intent.extra.ITEM_METADATA";
    public static final String EXTRA_ITEM_CONTENT_POSITION = "android.media.intent.extra.ITEM_POSITION";
    public static final String EXTRA_ERROR_CODE = "android.media.intent.extra.ERROR_CODE";

    private MediaControlIntent() {
    }
}
