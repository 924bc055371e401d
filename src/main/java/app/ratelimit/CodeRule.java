/*
 * Time-window rule keyed by a string and carrying a level, with value-based equality over every
 * field it and its base hold.
 */
package app.ratelimit;

public class CodeRule extends TimeWindowRule {
    public final String key;
    public final int level;

    public CodeRule(Class<?> type, String name, String key, int count, int limit, int level, long startTime, long endTime) {
        super(type, name, count, limit, startTime, endTime);
        this.key = key;
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public String getKey() {
        return key;
    }

    /**
     * type, key and name must be non-null or the comparison throws NullPointerException; count is
     * mutable, so setCount changes equality and hash.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CodeRule codeRule = (CodeRule) o;

        if (count != codeRule.count) {
            return false;
        }
        if (limit != codeRule.limit) {
            return false;
        }
        if (!type.equals(codeRule.type)) {
            return false;
        }
        if (level != codeRule.level) {
            return false;
        }
        if (startTime != codeRule.startTime) {
            return false;
        }
        if (endTime != codeRule.endTime) {
            return false;
        }
        return key.equals(codeRule.key) && name.equals(codeRule.name);
    }

    @Override
    public int hashCode() {
        int result = key.hashCode();
        // level is added without the 31 multiplier, unlike the fields below.
        result = result + level;
        result = 31 * result + type.hashCode();
        result = 31 * result + name.hashCode();
        result = 31 * result + count;
        result = 31 * result + limit;
        // Adds the signed window span, so startTime 1000 and endTime 5000 add -4000; the long sum
        // is then cast to int.
        result = (int)(result + (startTime - endTime));
        return result;
    }
}
