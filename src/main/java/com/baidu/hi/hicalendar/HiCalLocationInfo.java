/*
 * Holds one time span, with start and end times taken from start_time and end_time, and the
 * location strings for that span. Instances order by start time, and HiCalLocationResult relies on
 * that order when it sorts.
 */
package com.baidu.hi.hicalendar;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseBean;

import java.util.List;

public class HiCalLocationInfo extends BaseBean implements Comparable<HiCalLocationInfo> {
    @JSONField(name = "start_time")
    private long startTime;
    @JSONField(name = "end_time")
    private long endTime;
    /**
     * May be null or contain empty strings; HiCalLocationResult skips both.
     */
    private List<String> location;

    /**
     * Long.compare avoids the overflow that subtracting two longs could cause; equal start times
     * compare as 0 whatever the end times or locations.
     */
    @Override
    public int compareTo(final HiCalLocationInfo o) {
        return Long.compare(this.startTime, o.startTime);
    }

    public long getEndTime() {
        return endTime;
    }

    public List<String> getLocation() {
        return location;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setEndTime(final long endTime) {
        this.endTime = endTime;
    }

    public void setLocation(final List<String> location) {
        this.location = location;
    }

    public void setStartTime(final long startTime) {
        this.startTime = startTime;
    }
}
