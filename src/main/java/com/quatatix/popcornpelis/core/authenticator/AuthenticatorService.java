/*
 * Android bound service that builds one Authenticator in onCreate and gives its binder to every
 * client that binds. Verbose log lines are written only when verbose logging is enabled for the
 * tag.
 */
package com.quatatix.popcornpelis.core.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Service to handle Account authentication. It instantiates the authenticator
 * and returns its IBinder.
 */
public class AuthenticatorService extends Service {
    private static final String TAG = "AuthenticatorServiceLog";
    private Authenticator mAuthenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, "Authentication Service started.");
        }
        // Built here because onBind reads this field without a null check, and Android runs
        // onCreate before any onBind call.
        mAuthenticator = new Authenticator(this);
    }

    @Override
    public void onDestroy() {
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, "Authentication Service stopped.");
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, "Returning the AccountAuthenticator binder for intent");
        }
        return mAuthenticator.getIBinder();
    }
}
