/*
 * Base rule that counts uses against a limit within a time window; subclasses add identifying
 * fields and equality.
 */
package app.ratelimit;

/**
 * 基类
 */
public class TimeWindowRule {
    public final Class<?> type;
    public final String name;
    /**
     * The only mutable field, changed through setCount.
     */
    public int count;
    public final int limit;
    public final long startTime;
    public final long endTime; //结束时间，毫秒时间戳

    public TimeWindowRule(Class<?> type, String name, int count, int limit, long startTime, long endTime) {
        this.type = type;
        this.name = name;
        this.count = count;
        this.limit = limit;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * True once count reaches limit, so a limit of 0 or less is exhausted at once, or whenever now
     * lies outside the window.
     */
    public boolean isExhausted() {
        return count >= limit || isOutOfWindow();
    }

    public String getName() {
        return name;
    }

    public Class<?> getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    /**
     * Both ends are inclusive: with startTime 1000 and endTime 2000, time 2000 is still inside.
     */
    public boolean isOutOfWindow() {
        return (startTime > System.currentTimeMillis() || endTime < System.currentTimeMillis());
    }

    public void setCount(int count) {
        this.count = count;
    }
}
