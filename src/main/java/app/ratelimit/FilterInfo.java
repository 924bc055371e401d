/*
 * Immutable descriptor pairing a class type with a numeric code, a label, an enabled flag and a
 * priority; every field is public and final, and label has no getter.
 */
package app.ratelimit;

public class FilterInfo {
    public final Class<?> type;
    public final int code;
    public final String label;
    public final boolean enabled;
    public final int priority;

    public FilterInfo(Class<?> type, int code, String label, boolean enabled, int priority) {
        this.type = type;
        this.code = code;
        this.label = label;
        this.enabled = enabled;
        this.priority = priority;
    }

    public int getCode() {
        return code;
    }

    public int getPriority() {
        return priority;
    }

    public Class<?> getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
