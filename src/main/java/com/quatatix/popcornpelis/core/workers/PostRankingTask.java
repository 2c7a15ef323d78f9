/*
 * Posts a ranking for one movie. The URL comes from the comments endpoint template, filled with
 * the id and the current session's email. The RankingRequest is sent as Gson JSON with the session
 * token, and the reply is parsed as an Integer.
 */
package com.quatatix.popcornpelis.core.workers;

import android.content.Context;

import com.lanlalor.framework.callbacks.BackgroundTaskCallBack;
import com.lanlalor.framework.workers.BackgroundTask;
import com.google.gson.Gson;
import com.quatatix.popcornpelis.R;
import com.quatatix.popcornpelis.core.model.doRequest.RankingRequest;

public class PostRankingTask extends BackgroundTask<Integer> {

    private RankingRequest data;
    private String id;

    public PostRankingTask(Context ctx, BackgroundTaskCallBack<Integer> callBack) {
        super(ctx, callBack);
    }

    @Override
    protected Integer doInBackground() throws Exception {
        // Reads the session from the security manager twice, once for the email and once for the
        // token, so a session must exist before the task runs.
        String url = getRouterBuilder(R.string.service_base_url).build(R.string.post_comments_api,
                id,getSecurityManager().getSession().email);
        return getNetworkManager().post(url,getSecurityManager().getSession().token
                ,new Gson().toJson(data),Integer.class);
    }

    /**
     * Sets the body and the movie id together, because doInBackground needs both.
     */
    public void setData(RankingRequest data,String id) {
        this.data = data;
        this.id = id;
    }
}
