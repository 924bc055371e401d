// Stand-in for androidx.window.embedding.SplitPlaceholderRule (window 1.1.0 API with its
// Builder): shows a placeholder activity beside a lone primary activity in a wide window.
package androidx.window.embedding;

import android.content.Intent;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Equals is identity here, unlike AndroidX, which compares the rule's fields.
 */
public final class SplitPlaceholderRule extends SplitRule {
    private final Set<ActivityFilter> filters;
    private final Intent placeholderIntent;
    private final SplitRule.FinishBehavior finishPrimaryWithPlaceholder;
    private final boolean sticky;

    SplitPlaceholderRule(Builder b) {
        super(b.minWidthDp, b.minSmallestWidthDp, b.defaultSplitAttributes);
        filters = Collections.unmodifiableSet(new HashSet<>(b.filters));
        placeholderIntent = b.placeholderIntent;
        finishPrimaryWithPlaceholder = b.finishPrimaryWithPlaceholder;
        sticky = b.sticky;
    }

    public Set<ActivityFilter> getFilters() {
        return filters;
    }

    public Intent getPlaceholderIntent() {
        return placeholderIntent;
    }

    public SplitRule.FinishBehavior getFinishPrimaryWithPlaceholder() {
        return finishPrimaryWithPlaceholder;
    }

    public boolean isSticky() {
        return sticky;
    }

    public static final class Builder {
        final Set<ActivityFilter> filters;
        final Intent placeholderIntent;
        int minWidthDp = 600;
        int minSmallestWidthDp = 600;
        SplitAttributes defaultSplitAttributes = new SplitAttributes.Builder().build();
        SplitRule.FinishBehavior finishPrimaryWithPlaceholder = SplitRule.FinishBehavior.ALWAYS;
        boolean sticky;

        public Builder(Set<ActivityFilter> filters, Intent placeholderIntent) {
            this.filters = filters;
            this.placeholderIntent = placeholderIntent;
        }

        /**
         * Negative widths are kept here, while AndroidX rejects them.
         */
        public Builder setMinWidthDp(int minWidthDp) {
            this.minWidthDp = minWidthDp;
            return this;
        }

        public Builder setMinSmallestWidthDp(int minSmallestWidthDp) {
            this.minSmallestWidthDp = minSmallestWidthDp;
            return this;
        }

        public Builder setDefaultSplitAttributes(SplitAttributes attributes) {
            this.defaultSplitAttributes = attributes;
            return this;
        }

        /**
         * NEVER is accepted here, whereas AndroidX rejects it for a placeholder rule and allows
         * only ALWAYS or ADJACENT.
         */
        public Builder setFinishPrimaryWithPlaceholder(SplitRule.FinishBehavior behavior) {
            this.finishPrimaryWithPlaceholder = behavior;
            return this;
        }

        public Builder setSticky(boolean sticky) {
            this.sticky = sticky;
            return this;
        }

        public SplitPlaceholderRule build() {
            return new SplitPlaceholderRule(this);
        }
    }
}
