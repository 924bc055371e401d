/*
 * Mutable record of start, end and elapsed values plus a checkpoint; elapsed is stored directly,
 * not computed from start and end.
 */
package app.entity;

public class TimingEntity {
    public long start;
    public long end;
    public long elapsed;
    /**
     * Holds -1 until setCheckpoint is called, while the other three fields start at 0.
     */
    public long checkpoint = -1;

    public long getElapsed() {
        return this.elapsed;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public long getCheckpoint() {
        return checkpoint;
    }

    public void setElapsed(long elapsed) {
        this.elapsed = elapsed;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setCheckpoint(long checkpoint) {
        this.checkpoint = checkpoint;
    }
}
