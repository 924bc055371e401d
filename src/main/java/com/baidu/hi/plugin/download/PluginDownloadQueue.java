/*
 * Tracks active plugin downloads in a synchronized map keyed by package name, allowing at most one
 * entry per package. queueDownload checks for the package and inserts it while holding the map's
 * lock, so two concurrent calls for one package cannot both succeed.
 */
package com.baidu.hi.plugin.download;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 本类负责存放和处理Downloader的列表。
 */
public class PluginDownloadQueue {

    /**
     * 容纳DownloadInfo
     */

    private Map<String, Object> mActiveJobs;

    public PluginDownloadQueue() {
        mActiveJobs = Collections.synchronizedMap(new HashMap<String, Object>());
    }

    public Map<String, Object> getActivedDownloads() {
        // Returns the live shared map. Callers that iterate over it must synchronize on the map.
        return mActiveJobs;
    }

    public PluginDownloadInfo getActivedDownloadInfo(String packageName) {
        Object result = mActiveJobs.get(packageName);
        return result == null ? null : (PluginDownloadInfo) result;
    }

    public boolean queueDownload(PluginDownloadInfo downloadJob) {
        // Holding the map's lock makes the check and the insert one atomic step.
        synchronized (mActiveJobs) {
            if (!mActiveJobs.containsKey(downloadJob.getPackageName())) {
                mActiveJobs.put(downloadJob.getPackageName(), downloadJob);
                return true;
            }
            // False means a download for this package is already active. The existing entry is
            // kept.
            return false;
        }
    }

    public void removeDownloadInfo(PluginDownloadInfo downloadInfo) {
        mActiveJobs.remove(downloadInfo.getPackageName());
    }

    public void removeDownload(String packageName) {
        mActiveJobs.remove(packageName);
    }

    public void removeAllDownload() {
        mActiveJobs.clear();
    }
}
