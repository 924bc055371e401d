/*
 * Tracks in-progress downloads in a list plus a URL-keyed map, and rejects a second download of a
 * URL that is already active.
 */
package download;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadQueue {
    public final HashMap<String, Object> taskMap;
    public final CopyOnWriteArrayList<DownloadItem> activeTasks;
    public final ArrayList<DownloadItem> finishedTasks;

    public DownloadQueue(DownloadManager manager) {
        taskMap = new HashMap<>();
        activeTasks = new CopyOnWriteArrayList<>();
        finishedTasks = new ArrayList<>();
    }

    public void remove(DownloadItem task) {
        activeTasks.remove(task);
        taskMap.remove(task.getUrl());
    }

    /**
     * The duplicate check compares URLs with equals and skips entries whose URL is null. A
     * rejected item is not added to either collection.
     */
    public synchronized boolean add(DownloadItem task) {
        for (DownloadItem item : activeTasks) {
            if (item != null && item.getUrl() != null && item.getUrl().equals(task.getUrl())) {
                return false;
            }
        }
        activeTasks.add(task);
        taskMap.put(task.getUrl(), task);
        return true;
    }

    public void clear() {
        activeTasks.clear();
        taskMap.clear();
    }

    /**
     * Below 100 percent, the item is cancelled through its task (so it must have been submitted)
     * and dropped from both collections. A completed item stays listed and gets finish again,
     * which calls onComplete once more.
     */
    public void finish(DownloadItem item) {
        if (item.getProgress() < 100) {
            item.cancel();
            activeTasks.remove(item);
            taskMap.remove(item.getUrl());
        } else {
            item.finish();
        }


    }

    public HashMap<String, Object> getTaskMap() {
        return this.taskMap;
    }

    public ArrayList<DownloadItem> getFinished() {
        return this.finishedTasks;
    }

    public List<DownloadItem> getActive() {
        return this.activeTasks;
    }
}
