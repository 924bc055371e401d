/*
 * An immutable grid cell that holds a start and end time, a column and row position, and an
 * enabled flag. The constructor sets every field once, because all of them are final.
 */
package app.voice.request;

/**
 * 空闲槽
 */
public class GridSlot {
    public final long startTime;
    public final long endTime;
    public final int column;
    public final int row;
    public final boolean enabled;

    public GridSlot(long startTime, long endTime, int column, int row, boolean enabled) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.column = column;
        this.row = row;
        this.enabled = enabled;
    }

    public int getColumn() {
        return column;
    }

    public int getRow() {
        return row;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }


    public boolean isEnabled() {
        return enabled;
    }
}
