/*
 * Background task that GETs one page from the premium movies endpoint. The template receives query
 * and then pagination, and the reply is parsed as Movies without an auth token. Setters must run
 * before the task starts, because doInBackground reads the fields only then.
 */
package com.quatatix.popcornpelis.core.workers;

import android.content.Context;

import com.lanlalor.framework.callbacks.BackgroundTaskCallBack;
import com.lanlalor.framework.workers.BackgroundTask;
import com.quatatix.popcornpelis.R;
import com.quatatix.popcornpelis.core.model.Movies;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GetMoviesPremiunTask extends BackgroundTask<Movies> {

    private int pagination = 0;
    /**
     * Holds the already URL-encoded query; the empty default encodes to nothing in the URL.
     */
    private String query = "";

    public GetMoviesPremiunTask(Context ctx, BackgroundTaskCallBack<Movies> callBack) {
        super(ctx, callBack);
    }

    @Override
    protected Movies doInBackground() throws Exception {
        String url = getRouterBuilder(R.string.service_base_url).build(R.string.get_movies_premiun_api, query, pagination);
        return getNetworkManager().get(url, null, Movies.class);
    }

    public void setPagination(int pagination) {
        this.pagination = pagination;
    }

    public void setQuery(String query) {
        this.query = encode(query);
    }

    public void setData(int pagination, String query){
        this.query = encode(query);
        this.pagination = pagination;
    }

    /**
     * URLEncoder form encoding: spaces become "+" and reserved characters become %XX. If it fails,
     * the raw name is returned after printing the trace.
     */
    private String encode(String name){
        try {
            name = URLEncoder.encode(name,"utf-8");
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
        return name;
    }
}
