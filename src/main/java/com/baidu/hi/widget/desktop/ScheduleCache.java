/*
 * Keeps the schedules from two sources in one shared singleton and gives the widget a merged view
 * sorted by time. Callers replace each source through the two update methods, which drop cancelled
 * or deleted entries. getAllSchedule then rebuilds mergedSchedules, and getToadyScheduleLeft
 * counts over that list, so its result reflects only the last getAllSchedule call. The lists have
 * no locking.
 */
package com.baidu.hi.widget.desktop;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScheduleCache {
    public static final String TAG = "ScheduleCache";
    /**
     * Volatile, so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    public static volatile ScheduleCache instance = null;

    /**
     * 如流日程
     */
    public final List<ScheduleEntity> ruliuSchedules = new ArrayList<>();

    /**
     * outlook日程
     */
    public final List<ScheduleEntity> outlookSchedules = new ArrayList<>();

    /**
     * 合并后的日程列表
     */
    public final List<ScheduleEntity> mergedSchedules = new ArrayList<>();

    public static ScheduleCache getInstance() {
        if (instance == null) {
            synchronized (ScheduleCache.class) {
                if (instance == null) {
                    instance = new ScheduleCache();
                }
            }
        }
        return instance;
    }

    public void clearCache() {
        ruliuSchedules.clear();
        outlookSchedules.clear();
        mergedSchedules.clear();
    }

    /**
     * Rebuilds mergedSchedules on each call and returns that same shared list. The sort is stable,
     * so entries with equal start and create times keep ruliu-before-outlook order. Example: two
     * starts of 100 with create times 5 and 3 put the create-time-3 entry first.
     */
    public List<ScheduleEntity> getAllSchedule() {
        mergedSchedules.clear();
        mergedSchedules.addAll(ruliuSchedules);
        mergedSchedules.addAll(outlookSchedules);
        Collections.sort(mergedSchedules, (o1, o2) -> {
            int order = Long.compare(o1.getStartTime(), o2.getStartTime());
            if (order != 0) {
                //时间不同，按时间顺序
                return order;
            }
            //时间相同则按创建顺序
            return Long.compare(o1.getCreateTime(), o2.getCreateTime());
        });
        return mergedSchedules;
    }

    /**
     * Counts merged entries whose start second falls on today's date in the system zone, including
     * ones already past; an empty list gives "0".
     */
    public String getToadyScheduleLeft() {
        LocalDate today = LocalDate.now();
        int leftTime = 0;
        for (ScheduleEntity entity : mergedSchedules) {
            LocalDate localDate = Instant.ofEpochSecond(entity.getStartTime())
                    .atZone(ZoneId.systemDefault())
                    .toLocalDate();
            if (localDate.isEqual(today)) {
                leftTime++;
            }
        }
        return "" + leftTime;
    }

    public void updateOutLookScheduleList(List<ScheduleEntity> outlookSchedules) {
        this.outlookSchedules.clear();
        // Walks backwards so that removing index i does not shift entries still to be checked; the
        // removals change the caller's list itself.
        for (int i = outlookSchedules.size() - 1; i >= 0; i--) {
            ScheduleEntity entity = outlookSchedules.get(i);
            if (entity.getCancelled() || entity.getDeleted()) {
                outlookSchedules.remove(i);
            }
        }
        this.outlookSchedules.addAll(outlookSchedules);
    }

    public void updateRuliuScheduleList(List<ScheduleEntity> ruliuSchedules) {
        this.ruliuSchedules.clear();
        for (int i = ruliuSchedules.size() - 1; i >= 0; i--) {
            ScheduleEntity entity = ruliuSchedules.get(i);
            if (entity.getCancelled() || entity.getDeleted()) {
                ruliuSchedules.remove(i);
            }
        }
        this.ruliuSchedules.addAll(ruliuSchedules);
    }
}
