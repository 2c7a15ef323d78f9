/*
 * Background task that GETs one page of recent movies. doInBackground fills the recents endpoint
 * template with the encoded query and the page number, in that order, sends no auth token, and
 * parses the reply into Movies. Unset values default to an empty query and page 0.
 */
package com.quatatix.popcornpelis.core.workers;

import android.content.Context;

import com.lanlalor.framework.callbacks.BackgroundTaskCallBack;
import com.lanlalor.framework.workers.BackgroundTask;
import com.quatatix.popcornpelis.R;
import com.quatatix.popcornpelis.core.model.Movies;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GetMoviesRecentsTask extends BackgroundTask<Movies> {

    private int pagination = 0;
    private String query = "";

    public GetMoviesRecentsTask(Context ctx, BackgroundTaskCallBack<Movies> callBack) {
        super(ctx, callBack);
    }

    @Override
    protected Movies doInBackground() throws Exception {
        String url = getRouterBuilder(R.string.service_base_url).build(R.string.get_movies_recents_api,query,pagination);
        return getNetworkManager().get(url,null,Movies.class);
    }

    public void setPagination(int pagination) {
        this.pagination = pagination;
    }

    public void setQuery(String query) {
        this.query = encode(query);
    }

    /**
     * Updates query and page together; the query is URL-encoded before it is stored.
     */
    public void setData(int pagination, String query){
        this.query = encode(query);
        this.pagination = pagination;
    }

    /**
     * Form-encodes with URLEncoder, for example "año" becomes "a%C3%B1o" in UTF-8. If it fails,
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
