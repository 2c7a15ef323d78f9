/*
 * Registers a device: the DevicesRequest passed to setGoogleToken is serialized with Gson and
 * POSTed without a token to the device registration endpoint, and the reply is parsed as an
 * Integer.
 */
package com.quatatix.popcornpelis.core.workers;

import android.content.Context;

import com.lanlalor.framework.callbacks.BackgroundTaskCallBack;
import com.lanlalor.framework.workers.BackgroundTask;
import com.google.gson.Gson;
import com.quatatix.popcornpelis.R;
import com.quatatix.popcornpelis.core.model.doRequest.DevicesRequest;

public class PostDeviceTask extends BackgroundTask<Integer> {

    private DevicesRequest token;

    public PostDeviceTask(Context context, BackgroundTaskCallBack<Integer> callBack) {
        super(context, callBack);
    }

    @Override
    protected Integer doInBackground() throws Exception {
        String url = getRouterBuilder(R.string.service_base_url).build(R.string.post_register_devices_api);
        return getNetworkManager().post(url,null,new Gson().toJson(token),Integer.class);
    }

    /**
     * Must be called before the task runs, because doInBackground reads the field only then.
     */
    public void setGoogleToken(DevicesRequest token) {
        this.token = token;
    }
}
