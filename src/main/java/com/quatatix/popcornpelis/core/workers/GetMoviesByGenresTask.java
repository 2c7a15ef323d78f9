/*
 * Background task that GETs one page of movies for a genre. Callers set genres, the query and the
 * page before the task runs. doInBackground fills the get_movies_by_genre template with genres,
 * query and pagination in that order, sends no auth token, and parses the reply as Movies.
 */
package com.quatatix.popcornpelis.core.workers;

import android.content.Context;

import com.lanlalor.framework.callbacks.BackgroundTaskCallBack;
import com.lanlalor.framework.workers.BackgroundTask;
import com.quatatix.popcornpelis.R;
import com.quatatix.popcornpelis.core.model.Movies;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GetMoviesByGenresTask extends BackgroundTask<Movies> {

    /**
     * Defaults to 0 when setGenres is never called.
     */
    private int genres;
    private int pagination = 0;
    private String query = "";

    public GetMoviesByGenresTask(Context ctx, BackgroundTaskCallBack<Movies> callBack) {
        super(ctx, callBack);
    }

    @Override
    protected Movies doInBackground() throws Exception {
        String url = getRouterBuilder(R.string.service_base_url).build(R.string.get_movies_by_genre,
                genres,query,pagination);
        return getNetworkManager().get(url,null,Movies.class);
    }

    public void setPagination(int pagination) {
        this.pagination = pagination;
    }

    public void setQuery(String query) {
        this.query = encode(query);
    }

    /**
     * Sets query and page in one call; the query is encoded on the way in, so the stored value is
     * already URL-safe.
     */
    public void setData(int pagination, String query){
        this.query = encode(query);
        this.pagination = pagination;
    }

    public void setGenres(int genres) {
        this.genres = genres;
    }

    /**
     * Form-encodes with URLEncoder, so "star wars" becomes "star+wars". If the charset were
     * rejected, the exception is printed and the raw name is returned.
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
