/*
 * Wraps an AsyncTask. execute() starts one that calls the subclass's doInBackground on a worker
 * thread and keeps either the value or the caught Exception. onPostExecute then calls one of the
 * callback's two runOnUIThread overloads on the main thread. The helper methods give subclasses a
 * RouterBuilder, NetworkManager or SecurityManager built on the stored context.
 */
package com.lanlalor.framework.workers;

import android.content.Context;
import android.os.AsyncTask;

import com.lanlalor.framework.callbacks.BackgroundTaskCallBack;
import com.lanlalor.framework.managers.NetworkManager;
import com.lanlalor.framework.managers.SecurityManager;

/**
 * Runs doInBackground() off the main thread and hands its result, or the exception it threw, to
 * the callback on the main thread.
 */
public abstract class BackgroundTask<T> {

    private final Context context;
    private final BackgroundTaskCallBack<T> callBack;

    public BackgroundTask(Context context, BackgroundTaskCallBack<T> callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    protected abstract T doInBackground() throws Exception;

    public void execute() {
        // Each execute() makes a fresh AsyncTask, so one BackgroundTask can be run more than once.
        new AsyncTask<Void, Void, Void>() {
            private T result;
            private Exception exception;

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    result = BackgroundTask.this.doInBackground();
                } catch (Exception e) {
                    exception = e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                // An exception takes precedence. A null result with no exception still goes to the
                // result overload.
                if (exception != null) callBack.runOnUIThread(exception);
                else callBack.runOnUIThread(result);
            }
        }.execute();
    }

    protected RouterBuilder getRouterBuilder(int baseUrlRes) {
        return new RouterBuilder(context, baseUrlRes);
    }

    protected NetworkManager getNetworkManager() {
        return new NetworkManager(context);
    }

    protected SecurityManager getSecurityManager() {
        return new SecurityManager(context);
    }
}
