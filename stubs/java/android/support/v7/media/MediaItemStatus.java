// Replacement for mediarouter-v7's MediaItemStatus: a remote item's playback state, kept in a Bundle.
package android.support.v7.media;

import android.os.Bundle;

public final class MediaItemStatus {
    public static final int PLAYBACK_STATE_PLAYING = 1;

    private final Bundle bundle;

    private MediaItemStatus(Bundle bundle) {
        this.bundle = bundle;
    }

    public static MediaItemStatus fromBundle(Bundle bundle) {
        return bundle == null ? null : new MediaItemStatus(bundle);
    }

    public Bundle asBundle() {
        return bundle;
    }

    public static final class Builder {
        private final Bundle bundle = new Bundle();

        /**
         * The library's builder also stores a timestamp; this one stores only the playback state.
         */
        public Builder(int playbackState) {
            bundle.putInt("playbackState", playbackState);
        }

        public MediaItemStatus build() {
            return new MediaItemStatus(bundle);
        }
    }
}
