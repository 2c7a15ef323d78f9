// Stand-in for the Facebook SDK: takes the login's activity result and answers the registered callback.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class CallbackManager {

    private FacebookCallback<LoginResult> loginCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Called by LoginManager.registerCallback. */
    public void setLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE || loginCallback == null) return false;
        if (resultCode != Activity.RESULT_OK) {
            loginCallback.onCancel();
            return true;
        }
        try {
            JSONObject profile = new JSONObject(data.getStringExtra(LoginManager.EXTRA_PROFILE));
            // Unlike the Facebook SDK, the access token here is a random UUID, and the profile is
            // read from the intent extra that this stub's LoginManager puts there.
            loginCallback.onSuccess(new LoginResult(new AccessToken(UUID.randomUUID().toString(), profile)));
        } catch (JSONException e) {
            loginCallback.onError(new FacebookException(e.getMessage()));
        }
        return true;
    }
}
