// Stand-in for the Facebook SDK: a me-request that answers, on the main looper, the profile of the
// signed-in user its token was given for.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    /** Makes the next me-request fail as on a network error: it answers no profile. */
    public static boolean failNext;

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /** The fields asked for are not filtered: the whole profile is answered. */
    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        final boolean fail = failNext;
        failNext = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(fail ? null : accessToken.profile, new GraphResponse());
            }
        });
    }
}
