// Stand-in for com.hpplay.sdk.source.bean.StrategyBean of the screen-cast SDK (not served):
// the send strategy: timeout, checks per interval, interval duration, toast switch and how many
// send times to keep.
package com.hpplay.sdk.source.bean;

public class StrategyBean {
    /** The strategy in force. */
    public static StrategyBean instance = new StrategyBean();

    private int timeout;
    private int intervalCount;
    private int duration;
    private int toastStatus;
    private int cumulativeNumber = 10;

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getIntervalCount() {
        return intervalCount;
    }

    public void setIntervalCount(int intervalCount) {
        this.intervalCount = intervalCount;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getToastStatus() {
        return toastStatus;
    }

    public void setToastStatus(int toastStatus) {
        this.toastStatus = toastStatus;
    }

    public int getCumulativeNumber() {
        return cumulativeNumber;
    }

    public void setCumulativeNumber(int cumulativeNumber) {
        this.cumulativeNumber = cumulativeNumber;
    }
}
