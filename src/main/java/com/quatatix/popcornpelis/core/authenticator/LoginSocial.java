/*
 * Registers a Facebook login callback on the given CallbackManager. On a successful login it asks
 * the Graph API for the user's profile and turns the reply into an AuthRequest (email, full name,
 * avatar URL), which goes to onSession. Cancellation, SDK errors, a missing profile or email, and
 * JSON parse errors all go to onSessionException instead. The profile request runs with
 * executeAsync, so the session callback arrives after loginWithFacebook has returned. The static
 * GoogleApiClient is only read through its getter; this class never assigns it.
 */
package com.quatatix.popcornpelis.core.authenticator;

import android.content.Context;
import android.os.Bundle;

import com.lanlalor.framework.common.CommonLogger;
import com.lanlalor.framework.enums.LogType;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.quatatix.popcornpelis.core.abstranctions.onReturnSession;
import com.quatatix.popcornpelis.core.exceptions.CancelLogin;
import com.quatatix.popcornpelis.core.model.doRequest.AuthRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginSocial {

    private static final String TAG = "LoginSocial";
    private static GoogleApiClient googleApiClient;
    private static GoogleSignInOptions.Builder gso;

    /**
     * Inicia sesión en facebook
     */
    public static void loginWithFacebook(Context context, CallbackManager callbackManager, final onReturnSession callBack) {
        // This only attaches the callback. The login itself must be started through LoginManager,
        // and the activity result must be fed to callbackManager, or none of these methods run.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // Builds a request for the logged-in user's own profile, authorised by the
                        // access token from this login. Its callback runs once executeAsync below
                        // completes.
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        // A failed request, on a network error say, answers no
                                        // object; the login is then reported as failed.
                                        if (object == null) {
                                            callBack.onSessionException(new FacebookException("No podemos obtener tu perfil"));
                                            return;
                                        }
                                        try {
                                            // The whole profile JSON, email included, is written
                                            // to the log at WARNING level.
                                            CommonLogger.log(TAG, object.toString(), LogType.WARNING);
                                            AuthRequest auth = new AuthRequest();
                                            // Email is absent when the user withholds that
                                            // permission; the login is then reported as failed.
                                            if (!object.isNull("email")) {
                                                auth.email = object.getString("email");
                                            } else {
                                                callBack.onSessionException(new FacebookException("No podemos accerder a tu correo electronico"));
                                                return;
                                            }
                                            // getString throws JSONException when either name
                                            // field is absent, and the catch then reports the
                                            // failure. For example, "first" and "last" become
                                            // "first last".
                                            auth.name = object.getString("first_name") + " " + object.getString("last_name");

                                            if (object.getJSONObject("picture") != null) {
                                                if (object.getJSONObject("picture").getJSONObject("data") != null) {
                                                    // The URL comes from picture.data, which the fields
                                                    // parameter asks for at 200 by 200.
                                                    auth.avatar = object.getJSONObject("picture").getJSONObject("data").getString("url");
                                                }
                                            } else {
                                                auth.avatar = "";
                                            }

                                            callBack.onSession(auth);
                                        } catch (JSONException ex) {
                                            ex.printStackTrace();
                                            callBack.onSessionException(ex);
                                        }
                                    }
                                });
                        // Graph returns only the listed fields. The callback reads email,
                        // first_name, last_name and picture. The id, gender and birthday fields
                        // are requested but not read here.
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "id,first_name,last_name,email,gender,birthday,picture.width(200).height(200)");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        // A user cancel is reported as CancelLogin, so callers can tell it apart
                        // from a failure by its exception type.
                        callBack.onSessionException(new CancelLogin("Cancel into login with facebook"));
                    }

                    @Override
                    public void onError(FacebookException e) {
                        // SDK login errors are passed to the caller unchanged.
                        callBack.onSessionException(e);
                    }
                });
    }

    /**
     * Returns the stored static client, or null if it was never set.
     */
    public static GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }
}
