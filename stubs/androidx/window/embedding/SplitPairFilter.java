// Stand-in for androidx.window.embedding.SplitPairFilter (window 1.1.0 API): a primary and
// secondary activity pair ("*" wildcards) plus an optional intent action.
package androidx.window.embedding;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import java.util.Objects;

public final class SplitPairFilter {
    private final ComponentName primaryActivityName;
    private final ComponentName secondaryActivityName;
    private final String secondaryActivityIntentAction;

    public SplitPairFilter(ComponentName primaryActivityName, ComponentName secondaryActivityName,
            String secondaryActivityIntentAction) {
        this.primaryActivityName = primaryActivityName;
        this.secondaryActivityName = secondaryActivityName;
        this.secondaryActivityIntentAction = secondaryActivityIntentAction;
    }

    public ComponentName getPrimaryActivityName() {
        return primaryActivityName;
    }

    public ComponentName getSecondaryActivityName() {
        return secondaryActivityName;
    }

    public String getSecondaryActivityIntentAction() {
        return secondaryActivityIntentAction;
    }

    /**
     * Only the primary's own component is checked, and an intent with no component fails even a
     * "*" filter; AndroidX also checks the primary's intent and lets a full wildcard match a
     * missing component.
     */
    public boolean matchesActivityIntentPair(Activity primary, Intent secondary) {
        return ActivityFilter.matches(primaryActivityName, primary.getComponentName())
                && ActivityFilter.matches(secondaryActivityName, secondary.getComponent())
                && (secondaryActivityIntentAction == null
                        || secondaryActivityIntentAction.equals(secondary.getAction()));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SplitPairFilter)) {
            return false;
        }
        SplitPairFilter f = (SplitPairFilter) o;
        return Objects.equals(primaryActivityName, f.primaryActivityName)
                && Objects.equals(secondaryActivityName, f.secondaryActivityName)
                && Objects.equals(secondaryActivityIntentAction, f.secondaryActivityIntentAction);
    }

    @Override
    public int hashCode() {
        return Objects.hash(primaryActivityName, secondaryActivityName, secondaryActivityIntentAction);
    }
}
