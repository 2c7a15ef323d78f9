// Replacement for mediarouter-v7's MediaRouteActionProvider: a "Cast" button that selects the first
// route matching its selector.
package android.support.v7.app;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.view.View;
import android.widget.Button;

public class MediaRouteActionProvider extends ActionProvider {
    private MediaRouteSelector selector;

    public MediaRouteActionProvider(Context context) {
        super(context);
    }

    public void setRouteSelector(MediaRouteSelector selector) {
        this.selector = selector;
    }

    @Override
    public View onCreateActionView() {
        // Unlike the library, whose MediaRouteButton opens a route chooser dialog, this stub's
        // plain button selects the first matching route at once.
        Button button = new Button(getContext(), null, android.R.attr.borderlessButtonStyle);
        button.setText("Cast");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaRouter router = MediaRouter.getInstance(getContext());
                for (MediaRouter.RouteInfo route : router.getRoutes()) {
                    if (selector != null && route.matchesSelector(selector)) {
                        router.selectRoute(route);
                        return;
                    }
                }
            }
        });
        return button;
    }
}
