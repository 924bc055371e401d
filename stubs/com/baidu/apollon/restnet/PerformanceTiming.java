// Stand-in for com.baidu.apollon.restnet.PerformanceTiming (wallet base SDK: the timings of one network request).
package com.baidu.apollon.restnet;

public class PerformanceTiming {
    public String url;
    public long startTime;
    public long connectEnd;
    public long responseEnd;

    /** The request's total time in milliseconds. */
    public long getDuration() {
        return responseEnd - startTime;
    }
}
