/*
 * Mutable holder for encoder progress: a symbol count, a finished flag, a maximum length, a
 * BitMatrix table and a bit offset. The fields are public and can also be reached through plain
 * getter and setter pairs. The setters do no checks, so callers that share an instance read and
 * change the same values directly.
 */
package bitstream;

import com.google.zxing.common.BitMatrix;

public final class EncoderState {

    public int symbolCount;

    public boolean finished;

    public int maxLength;

    public BitMatrix table;

    public int bitOffset;

    public int getSymbolCount() {
        return symbolCount;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public BitMatrix getTable() {
        return table;
    }

    public int getBitOffset() {
        return bitOffset;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setSymbolCount(final int symbolCount) {
        this.symbolCount = symbolCount;
    }

    public void setFinished(final boolean finished) {
        this.finished = finished;
    }

    public void setMaxLength(final int maxLength) {
        this.maxLength = maxLength;
    }

    public void setTable(final BitMatrix table) {
        this.table = table;
    }

    public void setBitOffset(final int bitOffset) {
        this.bitOffset = bitOffset;
    }
}
