/*
 * Runs once per start intent on an IntentService worker thread, reads the current Firebase token
 * and passes it to CloudMessagingInstanceIdService.sendRegistrationToServer. A boolean gcm flag in
 * the default shared preferences records whether that hand-off threw.
 */
package com.quatatix.popcornpelis.core.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

public class CloudMessagingRegistrationService extends IntentService {

    private static final String TAG = "RegIntentService";

    public CloudMessagingRegistrationService() {
        super(TAG);
    }

    @Override

    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        try {
            String googleToken = FirebaseInstanceId.getInstance().getToken();
            Log.i(TAG , "GCM Registration Token: " + googleToken);
            CloudMessagingInstanceIdService.sendRegistrationToServer(this, googleToken);
            // True only means the PostDeviceTask was started; its outcome reaches just the logging
            // callback, not this flag.
            sharedPreferences.edit().putBoolean("com.lanlalor.mobile.framework:gcm",  true).apply();
        } catch (Exception e) {
            // A token that is still null arrives here as a NullPointerException, so the flag
            // becomes false.
            sharedPreferences.edit().putBoolean("com.lanlalor.mobile.framework:gcm",  false).apply();
            Log.e(TAG,  "" + e);
        }
    }
}
