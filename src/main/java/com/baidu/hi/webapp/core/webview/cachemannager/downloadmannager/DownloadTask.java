/*
 * Describes one download as a DownloadTaskInfo (url, target directory, file name, headers, size,
 * state, id) plus an optional state listener. Tasks are made by DownloadTaskBuilder, which fills a
 * fresh info and rejects a missing url. When no directory was set it falls back to the static
 * default save path, and when no id was set it derives one from url and directory. The start,
 * pause, cancel and retry methods pass the task itself to the FileDownloadMannager singleton.
 * Equality and hash use only the task id.
 */
package com.baidu.hi.webapp.core.webview.cachemannager.downloadmannager;

import android.text.TextUtils;

import cn.DownloadStateListener;
import cn.DownloadTaskIdGenerator;

import java.util.HashMap;
import java.util.Map;

/**
 * 下载任务
 */
public class DownloadTask {

    /**
     * 默认存储路径
     */
    public static String defaultSavePath;

    /**
     * 下载监听器
     */
    public DownloadStateListener listener;

    /**
     * 下载任务信息
     */
    public DownloadTaskInfo info;
    
    /**
     * Reusable builder: setters write into its own info, and each build() hands that info to the
     * new task and starts over with a fresh one.
     */
    public static class DownloadTaskBuilder {

        /**
         * Replaced by reset() after every build, so a task never shares its info object with tasks
         * built later from this builder.
         */
        public DownloadTaskInfo info = new DownloadTaskInfo();

        public DownloadStateListener listener;
        
        /**
         * 生成downloadtask
         */
        public DownloadTask build() {
            // Checked first, so a builder with no url throws before anything is changed or reset.
            if (!isValid()) {
                throw new IllegalArgumentException("must set download url...");
            }
            DownloadTask task = new DownloadTask();
            // Only null is replaced; an empty string set through setSaveDir("") is kept as is.
            if (info.saveDir == null) {
                info.saveDir = defaultSavePath;
            }
            // -1 is the "no id yet" value from DownloadTaskInfo. An info passed through setInfo
            // keeps its earlier id, because the copy constructor copies taskId.
            if (info.getTaskId() == -1) {
                info.setTaskId(DownloadTaskIdGenerator.generateId(info.url, info.saveDir));
            }
            task.setListener(listener);
            task.setInfo(info);
            // Runs after the info is handed over, so later setter calls on the builder cannot
            // change the task just returned.
            reset();
            return task;
        }

        public final void reset() {
            info = new DownloadTaskInfo();
            listener = null;
        }

        /**
         * 检查是否有效
         */
        public final boolean isValid() {
            // True only when info exists and its url is neither null nor "".
            return info != null && !TextUtils.isEmpty(info.getUrl());
        }
        public DownloadTaskBuilder setTotalSize(long totalSize) {
            info.setTotalSize(totalSize);
            return this;
        }
        
        public DownloadTaskBuilder setSaveDir(String saveDir) {
            info.setSaveDir(saveDir);
            return this;
        }

        public DownloadTaskBuilder setInfo(DownloadTaskInfo info) {
            // Stores a copy, so later setter calls do not change the caller's object.
            this.info = new DownloadTaskInfo(info);
            return this;
        }

        public DownloadTaskBuilder setUrl(String url) {
            info.setUrl(url);
            return this;
        }

        public DownloadTaskBuilder setFileName(String fileName) {
            info.setFileName(fileName);
            return this;
        }

        public DownloadTaskBuilder setHeaders(Map<String, String> headers) {
            info.setHeaders(headers);
            return this;
        }

        public DownloadTaskBuilder setListener(DownloadStateListener listener) {
            this.listener = listener;
            return this;
        }
    }

    public static class DownloadTaskInfo {

        /**
         * -1 means no id has been assigned; build() replaces it.
         */
        public int taskId = -1;

        public String url;
        public String fileName;
        public String saveDir;
        public long totalSize;
        public Map<String, String> headers;
        public DownloadTaskState state;

        public DownloadTaskInfo() {
            // Every newly built info starts in READY.
            state = DownloadTaskState.READY;
        }
        
        public void copyFrom(DownloadTaskInfo dtis) {
            this.url = dtis.url;
            this.saveDir = dtis.saveDir;
            this.fileName = dtis.fileName;
            this.state = dtis.state;
        }

        public DownloadTaskInfo(DownloadTaskInfo dtis) { 
            this.taskId = dtis.taskId;
            this.url = dtis.url;
            this.state = dtis.state;
            this.headers = dtis.headers == null ? null : new HashMap<>(dtis.headers);
        }

        public long getTotalSize() {
            return totalSize;
        }
        public String getSaveDir() {
            return saveDir;
        }
        public String getFileName() {
            return fileName;
        }
        public Map<String, String> getHeaders() {
            return headers;
        }
        public DownloadTaskState getState() {
            return state;
        }
        public int getTaskId() {
            return taskId;
        }
        public String getUrl() {
            return url;
        }

        public void setTotalSize(long totalSize) {
            this.totalSize = totalSize;
        }
        public void setSaveDir(String saveDir) {
            this.saveDir = saveDir;
        }
        public void setFileName(String fileName) {
            this.fileName = fileName;
        }
        public void setHeaders(Map<String, String> headers) {
            // Copied into a new HashMap, so later changes to the caller's map do not reach the
            // task.
            this.headers = new HashMap<>(headers);
        }
        public void setState(DownloadTaskState state) {
            this.state = state;
        }
        public void setTaskId(int taskId) {
            this.taskId = taskId;
        }
        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * 设置默认存储路径
     */
    public static void setDefaultSavePath(String defaultSavePath) {
        // Static and shared by all builders. It affects only tasks built after this call, because
        // build() reads it at build time.
        DownloadTask.defaultSavePath = defaultSavePath;
    }

    // 继续当前任务或重新下载任务
    public void retry() {
        // Makes exactly the same manager call as start2.
        start2();
    }

    // 暂停当前任务
    public void pause2() {
        FileDownloadMannager.getInstance().pause(this);
    }

    // 开始任务
    public void start2() {
        FileDownloadMannager.getInstance().start(this);
    }

    // 取消当前任务
    public void cancel2() {
        FileDownloadMannager.getInstance().cancel(this);
    }

    public DownloadTaskInfo getInfo() {
        return info;
    }

    public DownloadStateListener getListener() {
        return listener;
    }

    public void setInfo(DownloadTaskInfo info) {
        this.info = info;
    }

    public void setListener(DownloadStateListener listener) {
        this.listener = listener;
    }

    // 比较两个任务是否相同
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DownloadTask)) {
            return false;
        }
        DownloadTask o = (DownloadTask) obj;
        // Tasks are equal when their ids match, whatever their listener or other info fields hold.
        return o.info.taskId == info.taskId;
    }

    @Override
    public int hashCode() {
        // Matches equals: equal ids give equal hashes.
        return info.taskId;
    }
}
