// Replacement for mediarouter-v7's MediaRouteSelector: the control categories a route must support.
package android.support.v7.media;

import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

public final class MediaRouteSelector {
    private final List<String> controlCategories;

    private MediaRouteSelector(List<String> controlCategories) {
        this.controlCategories = controlCategories;
    }

    /** True when one of the filters has one of the selector's categories. */
    public boolean matchesControlFilters(List<IntentFilter> filters) {
        for (IntentFilter filter : filters) {
            for (String category : controlCategories) {
                if (filter.hasCategory(category)) return true;
            }
        }
        return false;
    }

    public static final class Builder {
        private final List<String> controlCategories = new ArrayList<>();

        public Builder addControlCategory(String category) {
            if (!controlCategories.contains(category)) controlCategories.add(category);
            return this;
        }

        public MediaRouteSelector build() {
            return new MediaRouteSelector(new ArrayList<>(controlCategories));
        }
    }
}
