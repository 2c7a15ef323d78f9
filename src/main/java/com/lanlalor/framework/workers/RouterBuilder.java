package com.lanlalor.framework.workers;

import android.content.Context;

import java.util.Locale;

/**
 * Makes a URL from a base URL resource and a route format resource.
 */
public class RouterBuilder {

    private final Context context;
    private final int baseUrlRes;

    public RouterBuilder(Context context, int baseUrlRes) {
        this.context = context;
        this.baseUrlRes = baseUrlRes;
    }

    public String build(int routeRes, Object... args) {
        return context.getString(baseUrlRes) + String.format(Locale.US, context.getString(routeRes), args);
    }
}
