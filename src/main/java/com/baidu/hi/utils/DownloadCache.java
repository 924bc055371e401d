package com.baidu.hi.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads by key (FileIdUtil.generate) that the preview screens started or are asking about, and
 * the media file currently playing.
 */
public class DownloadCache {
    public static final Map<String, DownloadTask> TASKS = new ConcurrentHashMap<>();

    public static volatile PlayReportInfo current;

    public static void put(String id, DownloadTask task) {
        if (id != null && task != null) {
            TASKS.put(id, task);
        }
    }

    public static DownloadTask get(String id) {
        return id == null ? null : TASKS.get(id);
    }

    public static DownloadTask remove(String id) {
        return id == null ? null : TASKS.remove(id);
    }

    public static List<DownloadTask> getAll() {
        return new ArrayList<>(TASKS.values());
    }

    public static void clear() {
        TASKS.clear();
    }

    public static PlayReportInfo getCurrent() {
        return current;
    }

    public static void setCurrent(PlayReportInfo info) {
        current = info;
    }

    public static void clearCurrent() {
        current = null;
    }

    /**
     * A file other than id that is still marked as playing is no longer current.
     */
    public static void checkCurrent(String id) {
        PlayReportInfo info = current;
        if (info != null && (info.id == null || !info.id.equals(id))) {
            current = null;
        }
    }
}
