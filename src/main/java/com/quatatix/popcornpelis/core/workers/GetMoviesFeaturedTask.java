/*
 * Background task that GETs one page of featured movies. doInBackground fills the featured
 * endpoint template with query and pagination in that order, sends no auth token, and parses the
 * reply into Movies. Both values keep their defaults, an empty query and page 0, unless set first.
 */
package com.quatatix.popcornpelis.core.workers;

import android.content.Context;

import com.lanlalor.framework.callbacks.BackgroundTaskCallBack;
import com.lanlalor.framework.workers.BackgroundTask;
import com.quatatix.popcornpelis.R;
import com.quatatix.popcornpelis.core.model.Movies;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GetMoviesFeaturedTask extends BackgroundTask<Movies> {

    private int pagination = 0;
    private String query = "";

    public GetMoviesFeaturedTask(Context ctx, BackgroundTaskCallBack<Movies> callBack) {
        super(ctx, callBack);
    }

    @Override
    protected Movies doInBackground() throws Exception {
        String url = getRouterBuilder(R.string.service_base_url).build(R.string.get_movies_featured_api,query,pagination);
        return getNetworkManager().get(url,null,Movies.class);
    }

    public void setPagination(int pagination) {
        this.pagination = pagination;
    }

    public void setQuery(String query) {
        this.query = encode(query);
    }

    /**
     * Encodes the query before storing it, so callers pass plain text and never pre-encoded text.
     */
    public void setData(int pagination, String query){
        this.query = encode(query);
        this.pagination = pagination;
    }

    /**
     * Form-encodes with URLEncoder, so "a&b" becomes "a%26b". If the charset is rejected, the raw
     * name is returned after printing the trace.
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
