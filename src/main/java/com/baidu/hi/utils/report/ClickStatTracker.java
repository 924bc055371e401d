/*
 * Collects click-tracking state for one session and sends it as a single "click" big-data event.
 * Callers get the shared instance through getInstance. They set a source id, OR in operation and
 * location bits, then call reportClick (or trackSelectedNum) to send the event. reportClick drops
 * the shared instance, so the next getInstance builds a new tracker with a fresh startTime and
 * cleared flags.
 */
package com.baidu.hi.utils.report;

/**
 * 点击埋点打点
 */
public class ClickStatTracker {

    public static final int FLAG_ONE = 1 << 0;

    public static final int FLAG_TWO = 1 << 1;

    public static final int FLAG_FOUR = 1 << 2;

    public static final int BIT_1 = FLAG_ONE;

    public static final int BIT_2 = FLAG_TWO;

    public static final int BIT_4 = FLAG_FOUR;

    public static final int BIT_8 = 1 << 3;

    public static final int BIT_16 = 1 << 4;

    public static final int BIT_32 = 1 << 5;

    public static final int BIT_64 = 1 << 6;

    /**
     * Position in this array defines the 1-based index that is reported for each bit: BIT_1 is
     * index 1, BIT_2 is index 2, BIT_4 is index 3.
     */
    public static final int[] ACTION_BITS = new int[] {
            BIT_1, BIT_2, BIT_4
    };

    public static final int[] LOCAL_BITS = new int[] {
            BIT_1, BIT_2, BIT_4, BIT_8, BIT_16,
            BIT_32, BIT_64
    };

    /**
     * Shared tracker. It is volatile so the double-checked creation in getInstance sees a fully
     * built object, and reportClick sets it back to null to end a session.
     */
    public static volatile ClickStatTracker instance = null;

    public int operationFlags = 0;

    public int localFlags = 0;

    public int sourceId = 0;

    public final long startTime = System.currentTimeMillis();

    /**
     * Checks once without locking and again under the class lock, so concurrent first callers
     * build only one tracker.
     */
    public static ClickStatTracker getInstance() {
        if (null == instance) {
            synchronized (ClickStatTracker.class) {
                if (null == instance) {
                    instance = new ClickStatTracker();
                }
            }
        }

        return instance;
    }

    /**
     * Adds b only when none of its bits are already present. Example: flags 1 plus 2 gives 3, and
     * adding 2 again leaves 3.
     */
    public void addOperationFlag(int b) {
        if (0 == (operationFlags & b)) {
            operationFlags += b;
        }
    }

    public void addLocalFlag(int b) {
        if (0 == (localFlags & b)) {
            localFlags += b;
        }
    }

    // Converts set flags to a comma-separated list of 1-based positions in maps
    public final String bitsToIndices(int flags, int[] maps) {
        // Example: flags 5 (bits 1 and 4) with ACTION_BITS gives "1,3". Flags 0 gives an empty
        // string.
        StringBuilder sb = new StringBuilder();
        for (int t = 0; t < maps.length; ++t) {
            int b = maps[t];
            if (0 != (flags & b)) {
                if (sb.length() > 0) {
                    sb.append(',');
                }

                sb.append(t + 1);
            }
        }

        return sb.toString();
    }

    /**
     * Sends nothing until a positive source id has been set. For source 4 the number field is
     * empty, and for source 2 the local field is empty. total_time is measured from this tracker's
     * creation.
     */
    public void reportClick(int pureNumber) {
        if (sourceId > 0) {
            new SoBigDataReport.Builder()
                    .withId("10008.1.9")
                    .setType("click")
                    .putInt("name", sourceId)
                    .putLong("total_time", System.currentTimeMillis() - startTime)
                    .putString("number", sourceId == 4 ? "" : String.valueOf(pureNumber))
                    .putString("type", getOperationIndices())
                    .putString("local", sourceId != 2 ? getLocalIndices() : "")
                    .send();
        }

        // Runs whether or not an event was sent, so every call ends the current session.
        instance = null;
    }

    /**
     * The first positive id wins and later calls are ignored. A zero or negative id leaves the
     * field open for a later value.
     */
    public void setSourceId(int sourceId) {
        if (this.sourceId <= 0) {
            this.sourceId = sourceId;
        }
    }

    public void trackClick(int b) {
        addOperationFlag(b);
    }

    public void trackSource(int b) {
        addLocalFlag(b);
    }

    public void trackEntry(int sourceId) {
        setSourceId(sourceId);
    }

    public void setSelectSource(int sourceId) {
        setSourceId(sourceId);
    }

    public void trackSelectedNum(int pureNumber) {
        reportClick(pureNumber);
    }

    public final String getOperationIndices() {
        return bitsToIndices(operationFlags, ACTION_BITS);
    }

    public final String getLocalIndices() {
        return bitsToIndices(localFlags, LOCAL_BITS);
    }

}
