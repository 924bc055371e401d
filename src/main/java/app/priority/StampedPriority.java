/*
 * Pairs an int priority with a long stamp; both can be changed after construction.
 */
package app.priority;

public class StampedPriority {
    public int priority;
    public long stamp;

    /**
     * Takes the stamp first and the priority second, the reverse of the order in which the fields
     * are declared.
     */
    public StampedPriority(long stamp, int priority) {
        this.stamp = stamp;
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public long getStamp() {
        return stamp;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setStamp(long stamp) {
        this.stamp = stamp;
    }
}
