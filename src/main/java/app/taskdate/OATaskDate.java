/*
 * Holds start and end times, where zero means unset, and checks a time against them.
 */
package app.taskdate;

public class OATaskDate {

    public long startTime;
    public long endTime;

    public boolean isStartOnly() {
    	return startTime > 0 && endTime == 0;
    }
    
    /**
     * Half-open: with start 100 and end 200, 100 is in range and 200 is not.
     */
    public boolean isInRange(long time) {
    	return endTime > time && time >= startTime;
    }
    
    public boolean isBeforeStart(long time) {
    	return startTime > time;
    }
    
    public boolean isAtOrAfterStart(long time) {
    	return time >= startTime;
    }
    
    /**
     * Needs no start: a start of 0 with an end of 50 passes.
     */
    public boolean hasValidEnd() {
    	return endTime > 0 && endTime > startTime;
    }
    
    public boolean hasValidRange() {
    	return endTime > 0 && startTime > 0 && endTime > startTime;
    }
    
    @Override
    public String toString() {
        return "OATaskDate [startTime=" + startTime + ", endTime=" + endTime + "]";
    }

}
