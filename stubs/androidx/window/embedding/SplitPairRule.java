// Stand-in for androidx.window.embedding.SplitPairRule (window 1.1.0 API with its Builder):
// splits a primary activity with a secondary one started from it.
package androidx.window.embedding;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Equals is identity here, unlike AndroidX, which compares filters, widths, attributes and finish
 * behaviours.
 */
public final class SplitPairRule extends SplitRule {
    private final Set<SplitPairFilter> filters;
    private final SplitRule.FinishBehavior finishPrimaryWithSecondary;
    private final SplitRule.FinishBehavior finishSecondaryWithPrimary;
    private final boolean clearTop;

    SplitPairRule(Builder b) {
        super(b.minWidthDp, b.minSmallestWidthDp, b.defaultSplitAttributes);
        filters = Collections.unmodifiableSet(new HashSet<>(b.filters));
        finishPrimaryWithSecondary = b.finishPrimaryWithSecondary;
        finishSecondaryWithPrimary = b.finishSecondaryWithPrimary;
        clearTop = b.clearTop;
    }

    public Set<SplitPairFilter> getFilters() {
        return filters;
    }

    public SplitRule.FinishBehavior getFinishPrimaryWithSecondary() {
        return finishPrimaryWithSecondary;
    }

    public SplitRule.FinishBehavior getFinishSecondaryWithPrimary() {
        return finishSecondaryWithPrimary;
    }

    public boolean getClearTop() {
        return clearTop;
    }

    public static final class Builder {
        final Set<SplitPairFilter> filters;
        int minWidthDp = 600;
        int minSmallestWidthDp = 600;
        SplitAttributes defaultSplitAttributes = new SplitAttributes.Builder().build();
        SplitRule.FinishBehavior finishPrimaryWithSecondary = SplitRule.FinishBehavior.NEVER;
        SplitRule.FinishBehavior finishSecondaryWithPrimary = SplitRule.FinishBehavior.ALWAYS;
        boolean clearTop;

        public Builder(Set<SplitPairFilter> filters) {
            this.filters = filters;
        }

        /**
         * There is no range check here; AndroidX rejects negative widths, while this builder keeps
         * them.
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

        public Builder setFinishPrimaryWithSecondary(SplitRule.FinishBehavior behavior) {
            this.finishPrimaryWithSecondary = behavior;
            return this;
        }

        public Builder setFinishSecondaryWithPrimary(SplitRule.FinishBehavior behavior) {
            this.finishSecondaryWithPrimary = behavior;
            return this;
        }

        public Builder setClearTop(boolean clearTop) {
            this.clearTop = clearTop;
            return this;
        }

        public SplitPairRule build() {
            return new SplitPairRule(this);
        }
    }
}
