/*
 * Mutable pair of start and end times with getters and setters; nothing here checks that start
 * comes before end.
 */
package app.entity;

public class TimeWindow {

    public long startTime;

    public long endTime;

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
