// Stand-in for the Facebook SDK's login: it cancels unless signInAs(profile) has named the user who
// signs in; the result goes, on the main looper, to the CallbackManager the callback was registered on.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import org.json.JSONObject;

import java.util.Collection;

public class LoginManager {

    public static final int REQUEST_CODE = 64206;
    public static final String EXTRA_PROFILE = "profile";

    private static final LoginManager instance = new LoginManager();
    private static JSONObject profile;

    private CallbackManager callbackManager;

    public static LoginManager getInstance() {
        return instance;
    }

    /** Names the user the next logins sign in as (first_name, last_name, email, picture.data.url); null cancels them. */
    public static void signInAs(JSONObject userProfile) {
        profile = userProfile;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        callbackManager.setLoginCallback(callback);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final CallbackManager target = callbackManager;
        final Intent data = new Intent();
        final int resultCode;
        if (profile != null) {
            data.putExtra(EXTRA_PROFILE, profile.toString());
            resultCode = Activity.RESULT_OK;
        } else {
            resultCode = Activity.RESULT_CANCELED;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) target.onActivityResult(REQUEST_CODE, resultCode, data);
            }
        });
    }
}
