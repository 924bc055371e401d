/*
 * Stores a length and an offset as longs; nothing ties them together or keeps either of them
 * non-negative.
 */
package app.entity;

public class RangeEntity {
    public long length;
    public long offset;

    public long getLength() {
        return this.length;
    }

    public long getOffset() {
        return this.offset;
    }


    public void setLength(long length) {
        this.length = length;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }
}
