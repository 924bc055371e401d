// Stand-in for androidx.window.embedding.ActivityFilter (window 1.1.0 API): matches activities
// by component name ("*" wildcards) and an optional intent action.
package androidx.window.embedding;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import java.util.Objects;

/**
 * This stub checks no names in its constructor, whereas AndroidX rejects empty names and a "*"
 * placed anywhere but at the end.
 */
public final class ActivityFilter {
    private final ComponentName componentName;
    private final String intentAction;

    public ActivityFilter(ComponentName componentName, String intentAction) {
        this.componentName = componentName;
        this.intentAction = intentAction;
    }

    public ComponentName getComponentName() {
        return componentName;
    }

    public String getIntentAction() {
        return intentAction;
    }

    /**
     * A component match alone passes here whatever the action is, whereas AndroidX also requires
     * the intent action to match.
     */
    public boolean matchesActivity(Activity activity) {
        return matchesIntent(activity.getIntent()) || matches(componentName, activity.getComponentName());
    }

    public boolean matchesIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        if (!matches(componentName, intent.getComponent())) {
            return false;
        }
        return intentAction == null || intentAction.equals(intent.getAction());
    }

    static boolean matches(ComponentName rule, ComponentName name) {
        if (rule == null || name == null) {
            return rule == null;
        }
        return wildcard(rule.getPackageName(), name.getPackageName())
                && wildcard(rule.getClassName(), name.getClassName());
    }

    private static boolean wildcard(String pattern, String value) {
        if ("*".equals(pattern)) {
            return true;
        }
        if (pattern.endsWith("*")) {
            return value.startsWith(pattern.substring(0, pattern.length() - 1));
        }
        return pattern.equals(value);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ActivityFilter)) {
            return false;
        }
        ActivityFilter f = (ActivityFilter) o;
        return Objects.equals(componentName, f.componentName) && Objects.equals(intentAction, f.intentAction);
    }

    @Override
    public int hashCode() {
        return Objects.hash(componentName, intentAction);
    }
}
