/*
 * A callback that is told of each download task's state change, with the task and its new state.
 */
package cn;

import com.baidu.hi.webapp.core.webview.cachemannager.downloadmannager.DownloadTask;
import com.baidu.hi.webapp.core.webview.cachemannager.downloadmannager.DownloadTaskState;

/**
 * 网页资源下载任务的状态变化
 */
public interface DownloadStateListener {

    void onStateChanged(DownloadTask task, DownloadTaskState state);
}
