/*
 * Sends a PATCH with an empty body to the movie-view endpoint for the id set by setId, sends no
 * auth token, and parses the reply as an Integer.
 */
package com.quatatix.popcornpelis.core.workers;

import android.content.Context;

import com.lanlalor.framework.callbacks.BackgroundTaskCallBack;
import com.lanlalor.framework.workers.BackgroundTask;
import com.quatatix.popcornpelis.R;

public class PatchViewMovieTask extends BackgroundTask<Integer> {

    /**
     * Filled into the URL template as given, not encoded, and stays null if setId is not called
     * first.
     */
    private String id;

    public PatchViewMovieTask(Context ctx, BackgroundTaskCallBack<Integer> callBack) {
        super(ctx, callBack);
    }

    @Override
    protected Integer doInBackground() throws Exception {
        String url = getRouterBuilder(R.string.service_base_url).build(R.string.get_movie_view_api,id);
        return getNetworkManager().patch(url,null,"",Integer.class);
    }

    public void setId(String id) {
        this.id = id;
    }
}
