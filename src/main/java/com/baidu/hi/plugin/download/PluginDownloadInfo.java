/*
 * Mutable state for one plugin download, keyed by a package name fixed at construction; the name,
 * notification id, status and byte counts are changed through setters. currentSize and totalSize
 * have setters but no getters, so outside this class they can be seen only through toString, which
 * prints every field.
 */
package com.baidu.hi.plugin.download;

/**
 * 一个插件的下载任务：包名、插件名、通知id、当前状态与下载进度。
 */
public class PluginDownloadInfo {

    /**
     * Final, and the only field that can't change after construction.
     */
    private final String packageName;
    private String pluginName;
    private int notificationId;
    private int currentStatus;
    private long currentSize;
    private long totalSize;

    public PluginDownloadInfo(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public String toString() {
        return "PluginDownloadInfo{packageName=" + packageName + ", pluginName=" + pluginName
                + ", notificationId=" + notificationId + ", currentStatus=" + currentStatus
                + ", currentSize=" + currentSize + ", totalSize=" + totalSize + '}';
    }
}
