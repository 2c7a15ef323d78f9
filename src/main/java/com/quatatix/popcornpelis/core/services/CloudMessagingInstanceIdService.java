/*
 * Hands this device's Firebase messaging token, paired with the device id from SecurityManager, to
 * a PostDeviceTask. onTokenRefresh and CloudMessagingRegistrationService both go through
 * sendRegistrationToServer, which rejects empty tokens, builds the task with a callback that only
 * logs the Integer result or the exception, binds the request and executes. Nothing here retries a
 * failed task or stores the token.
 */
package com.quatatix.popcornpelis.core.services;

import android.content.Context;
import android.util.Log;

import com.lanlalor.framework.callbacks.BackgroundTaskCallBack;
import com.lanlalor.framework.common.CommonLogger;
import com.lanlalor.framework.enums.LogType;
import com.lanlalor.framework.managers.SecurityManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.quatatix.popcornpelis.core.model.doRequest.DevicesRequest;
import com.quatatix.popcornpelis.core.workers.PostDeviceTask;

import java.io.IOException;

public class CloudMessagingInstanceIdService extends FirebaseInstanceIdService {

    private static final String TAG = "CloudMessagingInstance";

    @Override
    public void onTokenRefresh() {
        // getToken can return null while no token has been generated yet, which the check below
        // handles.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.i(TAG, "Refreshed token:" + refreshedToken);
        // Returning early for null or empty tokens keeps sendRegistrationToServer's
        // NullPointerException, which the catch below does not handle, from being thrown here.
        if (refreshedToken == null || refreshedToken.isEmpty()) return;
        try {
            sendRegistrationToServer(this, refreshedToken);
        } catch (IOException e) {
            Log.i(TAG, "" + e);
        }
    }

    public static void sendRegistrationToServer(Context context, String googleToken) throws IOException, NullPointerException {

        // Null and empty tokens are both reported as NullPointerException;
        // CloudMessagingRegistrationService catches it as a general Exception to record the
        // failure.
        if (googleToken == null || googleToken.isEmpty()) {
            throw new NullPointerException("google cloud messaging is null or empty");
        }

        // Both callback methods only log, so the Integer result and any exception never reach the
        // caller of this method.
        PostDeviceTask backgroundTask = new PostDeviceTask(
                context,
                new BackgroundTaskCallBack<Integer>() {
                    @Override
                    public void runOnUIThread(Integer result) {
                        CommonLogger.log(TAG, "RESUTL-----> : " + result, LogType.WARNING);
                    }

                    @Override
                    public void runOnUIThread(Exception exception) {
                        CommonLogger.log(TAG, "ERRRRORRR", LogType.WARNING);
                        CommonLogger.log(TAG, exception, LogType.ERROR);
                    }
                }
        );

        // The request must be set before execute so the task already holds the token and device id
        // when it starts.
        backgroundTask.setGoogleToken(bind(googleToken, context));
        backgroundTask.execute();
    }

    /**
     * Builds the device payload from the given token and the device id SecurityManager returns for
     * this context; it does not check the token itself.
     */
    public static DevicesRequest bind(String googleToken, Context context ) {
        DevicesRequest request = new DevicesRequest();
        request.token = googleToken;
        request.id = SecurityManager.getDeviceId(context);
        return request;
    }
}
