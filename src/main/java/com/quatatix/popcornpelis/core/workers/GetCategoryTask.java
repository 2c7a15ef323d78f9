/*
 * Fetches the genre list in the background. It builds the URL from the base-URL resource and the
 * genres endpoint resource, sends a GET with no token, and has the network manager parse the body.
 */
package com.quatatix.popcornpelis.core.workers;

import android.content.Context;

import com.lanlalor.framework.callbacks.BackgroundTaskCallBack;
import com.lanlalor.framework.workers.BackgroundTask;
import com.google.gson.reflect.TypeToken;
import com.quatatix.popcornpelis.R;
import com.quatatix.popcornpelis.core.model.Genres;

import java.util.List;

public class GetCategoryTask extends BackgroundTask<List<Genres>> {

    public GetCategoryTask(Context ctx, BackgroundTaskCallBack<List<Genres>> callBack) {
        super(ctx, callBack);
    }

    @Override
    protected List<Genres> doInBackground() throws Exception {
        String url = getRouterBuilder(R.string.service_base_url).build(R.string.get_genres_api);
        // The anonymous TypeToken subclass keeps the generic element type, so the body is parsed
        // as a list of Genres objects.
        return getNetworkManager().get(url,null,new TypeToken<List<Genres>>(){}.getType());
    }
}
