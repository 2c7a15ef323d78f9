// Replacement for mediarouter-v7's MediaRouter: one router per process that keeps the routes added to
// it, selects one at a time and tells the callbacks whose selector matches.
package android.support.v7.media;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MediaRouter {
    public static final int CALLBACK_FLAG_REQUEST_DISCOVERY = 1 << 2;

    private static MediaRouter instance;

    private final List<RouteInfo> routes = new ArrayList<>();
    private final Map<Callback, MediaRouteSelector> callbacks = new LinkedHashMap<>();
    private RouteInfo selectedRoute;

    private MediaRouter() {
    }

    public static synchronized MediaRouter getInstance(Context context) {
        if (instance == null) instance = new MediaRouter();
        return instance;
    }

    /**
     * The flags are ignored, so no discovery is started; the library uses them, for example to
     * request discovery.
     */
    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        callbacks.put(callback, selector);
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /**
     * The library has no public addRoute, since its routes come from route providers; here routes
     * are added directly.
     */
    public void addRoute(RouteInfo route) {
        route.router = this;
        routes.add(route);
    }

    public List<RouteInfo> getRoutes() {
        return new ArrayList<>(routes);
    }

    public RouteInfo getSelectedRoute() {
        return selectedRoute;
    }

    /** Unselects the current route, selects this one, and tells each callback whose selector matches. */
    public void selectRoute(RouteInfo route) {
        if (route == selectedRoute) return;
        RouteInfo old = selectedRoute;
        selectedRoute = route;
        for (Map.Entry<Callback, MediaRouteSelector> entry : new ArrayList<>(callbacks.entrySet())) {
            if (old != null && old.matchesSelector(entry.getValue())) {
                entry.getKey().onRouteUnselected(this, old);
            }
            if (route.matchesSelector(entry.getValue())) {
                entry.getKey().onRouteSelected(this, route);
            }
        }
    }

    public static abstract class Callback {
        public void onRouteSelected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteUnselected(MediaRouter router, RouteInfo route) {
        }
    }

    public static abstract class ControlRequestCallback {
        public void onResult(Bundle data) {
        }

        public void onError(String error, Bundle data) {
        }
    }

    /** A route; subclasses answer the control requests sent to it in onControlRequest. */
    public static class RouteInfo {
        private final String name;
        private final List<IntentFilter> controlFilters;
        private MediaRouter router;

        protected RouteInfo(String name, List<IntentFilter> controlFilters) {
            this.name = name;
            this.controlFilters = controlFilters;
        }

        public String getName() {
            return name;
        }

        public boolean matchesSelector(MediaRouteSelector selector) {
            return selector.matchesControlFilters(controlFilters);
        }

        public boolean supportsControlRequest(Intent intent) {
            for (IntentFilter filter : controlFilters) {
                if (filter.match(null, intent, false, "MediaRouter") >= 0) return true;
            }
            return false;
        }

        public void select() {
            router.selectRoute(this);
        }

        /**
         * This stub sends the request whether or not the route is selected. The library sends
         * control requests only to the selected route and otherwise reports an error.
         */
        public void sendControlRequest(Intent intent, ControlRequestCallback callback) {
            onControlRequest(intent, callback);
        }

        protected void onControlRequest(Intent intent, ControlRequestCallback callback) {
            callback.onError("Request not supported by " + name, null);
        }
    }
}
