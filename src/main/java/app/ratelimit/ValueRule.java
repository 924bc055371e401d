/*
 * Time-window rule with a mode, a label, an active flag and a mutable extra value. Equality and
 * hash cover mode, label, active and the base fields but leave extra out, so setExtra never
 * changes them, while setCount on the base does.
 */
package app.ratelimit;

public class ValueRule extends TimeWindowRule {
    public final int mode;
    public final String label;
    public final boolean active;
    public int extra;

    /**
     * Shortcut with active false and extra 0.
     */
    public ValueRule(Class<?> type, int mode, String name, String label, int count, int limit, long startTime, long endTime) {
        this(type, mode, name, label, false, count, limit, 0, startTime, endTime);
    }

    public ValueRule(Class<?> type, int mode, String name, String label, boolean active, int count, int limit, int extra, long startTime, long endTime) {
        super(type, name, count, limit, startTime, endTime);
        this.mode = mode;
        this.label = label;
        this.active = active;
        this.extra = extra;
    }

    public int getMode() {
        return mode;
    }

    public int getExtra() {
        return extra;
    }

    public String getLabel() {
        return label;
    }

    public boolean isActive() {
        return active;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    /**
     * type and name must be non-null; label is compared null-safely.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ValueRule valueRule = (ValueRule) o;
        if (count != valueRule.count) {
            return false;
        }
        if (limit != valueRule.limit) {
            return false;
        }
        if (!type.equals(valueRule.type)) {
            return false;
        }
        if (!name.equals(valueRule.name)) {
            return false;
        }
        if (active != valueRule.isActive()) {
            return false;
        }
        if (mode != valueRule.mode) {
            return false;
        }
        if (startTime != valueRule.startTime) {
            return false;
        }
        if (endTime != valueRule.endTime) {
            return false;
        }
        return label != null ? label.equals(valueRule.label) : valueRule.label == null;
    }

    @Override
    public int hashCode() {
        int result = mode;
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + type.hashCode();
        result = 31 * result + name.hashCode();
        result = 31 * result + count;
        result = 31 * result + limit;
        // active adds 0 or 1 without the 31 multiplier.
        result = result + (active ? 1 : 0);
        // Adds startTime minus endTime, so startTime 0 and endTime 60000 add -60000.
        result = (int)(result + (startTime - endTime));
        return result;
    }
}
