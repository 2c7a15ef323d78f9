// Replacement for mediarouter-v7's MediaSessionStatus: a remote session's state, kept in a Bundle.
package android.support.v7.media;

import android.os.Bundle;

public final class MediaSessionStatus {
    public static final int SESSION_STATE_ACTIVE = 0;
    public static final int SESSION_STATE_ENDED = 1;

    private final Bundle bundle;

    private MediaSessionStatus(Bundle bundle) {
        this.bundle = bundle;
    }

    public static MediaSessionStatus fromBundle(Bundle bundle) {
        return bundle == null ? null : new MediaSessionStatus(bundle);
    }

    public Bundle asBundle() {
        return bundle;
    }

    public static final class Builder {
        private final Bundle bundle = new Bundle();

        /**
         * The library's builder also stores a timestamp; this one stores only the session state.
         */
        public Builder(int sessionState) {
            bundle.putInt("sessionState", sessionState);
        }

        public MediaSessionStatus build() {
            return new MediaSessionStatus(bundle);
        }
    }
}
