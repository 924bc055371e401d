/*
 * Common data for a showcase target: its page class, a tracking id, a shown count with its limit,
 * and a validity window in milliseconds; isInvalid combines the count and time checks.
 */
package com.baidu.hi.widget.showcase.target;

/**
 * 展示的基础需求类
 */
public class BaseTarget {

    public final Class<?> cls;
    public final String buryId;  //target埋点id
    public int frequencyCurrent;
    public final int frequencyLimit;
    public final long validFrom;
    public final long validUntil;

    public BaseTarget(Class<?> cls, String buryId, int frequencyCurrent, int frequencyLimit, long validFrom, long validUntil) {
        this.cls = cls;
        this.buryId = buryId;       //埋点id
        this.frequencyCurrent = frequencyCurrent;
        this.frequencyLimit = frequencyLimit;
        this.validFrom = validFrom;
        this.validUntil = validUntil;
    }

    public String getBuryId() {
        return buryId;
    }

    public Class<?> getCls() {
        return cls;
    }

    public int getFrequencyCurrent() {
        return frequencyCurrent;
    }

    public boolean isInvalid() {
        // Invalid once the count reaches the limit: with a limit of 3, a count of 3 is invalid,
        // and a limit of 0 is invalid from the start.
        if (frequencyCurrent >= frequencyLimit) {
            return true;
        }
        return isTimeout();
    }

    public boolean isTimeout() {
        // Being outside the window on either side counts as a timeout; both bounds are inclusive.
        return validFrom > System.currentTimeMillis() || validUntil < System.currentTimeMillis();
    }

    public void setFrequencyCurrent(int frequencyCurrent) {
        this.frequencyCurrent = frequencyCurrent;
    }
}
