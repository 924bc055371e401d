/*
 * The five states a download task can be in.
 */
package com.baidu.hi.webapp.core.webview.cachemannager.downloadmannager;

/**
 * 下载任务状态
 */
public enum DownloadTaskState {
    READY,
    DOWNLOADING,
    DONE,
    FAILED,
    CANCELLED
}
