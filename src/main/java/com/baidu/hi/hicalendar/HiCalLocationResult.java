/*
 * Wraps a list of location spans and a total count, and turns the spans into one ordered array of
 * room names with duplicates removed.
 */
package com.baidu.hi.hicalendar;

import android.text.TextUtils;

import com.baidu.hi.BaseBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HiCalLocationResult extends BaseBean {
    private List<HiCalLocationInfo> locations;
    private int total;

    /**
     * 按开始时间排序后，去重、只保留会议室信息
     *
     * @return 排序、去重后的会议室数组，没有数据时返回null
     */
    public String[] fetchSortMeetingRoom() {
        if (locations == null || locations.isEmpty()) {
            return null;
        }
        final List<String> sortedMeetingRoom = new ArrayList<>();
        // Sorts the held list itself in place by start time, so getLocations returns the new order
        // afterwards.
        Collections.sort(locations);
        for (final HiCalLocationInfo info : locations) {
            if (info == null || info.getLocation() == null || info.getLocation().isEmpty()) {
                continue;
            }
            for (final String s : info.getLocation()) {
                if (TextUtils.isEmpty(s)) {
                    continue;
                }
                // List.contains keeps each name at its first-seen position; for example, spans
                // {t=20, [B]} and {t=10, [A, B]} sort t=10 first and give [A, B].
                if (!sortedMeetingRoom.contains(s)) {
                    sortedMeetingRoom.add(s);
                }
            }
        }
        // When spans exist but none has a non-empty name, this returns an empty array, not null.
        return sortedMeetingRoom.toArray(new String[0]);
    }

    public List<HiCalLocationInfo> getLocations() {
        return locations;
    }

    public int getTotal() {
        return total;
    }

    public void setLocations(final List<HiCalLocationInfo> locations) {
        this.locations = locations;
    }

    public void setTotal(final int total) {
        this.total = total;
    }
}
