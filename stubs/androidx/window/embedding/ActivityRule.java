// Stand-in for androidx.window.embedding.ActivityRule (window 1.1.0 API with its Builder):
// activities matching the filters, optionally always expanded to the whole task window.
package androidx.window.embedding;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Equals is identity here, unlike AndroidX, which compares filters and the expand flag, so equal
 * rules don't merge in sets.
 */
public final class ActivityRule extends EmbeddingRule {
    private final Set<ActivityFilter> filters;
    private final boolean alwaysExpand;

    ActivityRule(Set<ActivityFilter> filters, boolean alwaysExpand) {
        this.filters = Collections.unmodifiableSet(new HashSet<>(filters));
        this.alwaysExpand = alwaysExpand;
    }

    public Set<ActivityFilter> getFilters() {
        return filters;
    }

    public boolean getAlwaysExpand() {
        return alwaysExpand;
    }

    public static final class Builder {
        private final Set<ActivityFilter> filters;
        private boolean alwaysExpand;

        public Builder(Set<ActivityFilter> filters) {
            this.filters = filters;
        }

        public Builder setAlwaysExpand(boolean alwaysExpand) {
            this.alwaysExpand = alwaysExpand;
            return this;
        }

        public ActivityRule build() {
            return new ActivityRule(filters, alwaysExpand);
        }
    }
}
