/*
 * Posts the AuthRequest passed to setData to the auth endpoint, serialized to JSON with Gson, and
 * parses the reply into a Session. No token is sent, and setData must be called before the task
 * runs.
 */
package com.quatatix.popcornpelis.core.workers;

import android.content.Context;

import com.lanlalor.framework.callbacks.BackgroundTaskCallBack;
import com.lanlalor.framework.models.Session;
import com.lanlalor.framework.workers.BackgroundTask;
import com.google.gson.Gson;
import com.quatatix.popcornpelis.R;
import com.quatatix.popcornpelis.core.model.doRequest.AuthRequest;

public class PostAuthTask extends BackgroundTask<Session> {

    private AuthRequest data;

    public PostAuthTask(Context ctx, BackgroundTaskCallBack<Session> callBack) {
        super(ctx, callBack);
    }

    @Override
    protected Session doInBackground() throws Exception {
        String url = getRouterBuilder(R.string.service_base_url).build(R.string.post_auth_api);
        // Gson serializes a null data as the JSON literal null, so an unset request still sends a
        // body.
        return getNetworkManager().post(url,null,new Gson().toJson(data), Session.class);
    }

    public void setData(AuthRequest data) {
        this.data = data;
    }
}
