/*
 * Downloads one task's file on whichever thread runs it. It prepares the save directory, removes
 * any existing file with the target name, and collects the WebView cookie for the url plus the
 * task's own headers. It then marks the task DOWNLOADING and hands everything to the shared
 * HttpClient with a callback. On success the callback sets DONE. On failure it goes through
 * handleError, which sets CANCELLED or FAILED, tells the listener and deletes the target file.
 * cancel asks the client to stop the download, identified only by url.
 */
package com.baidu.hi.webapp.core.webview.cachemannager.downloadmannager;

import app.bos.client.HttpClient;

import android.text.TextUtils;

import app.bos.http.HttpHeader;

import cn.DownloadStateListener;

import com.baidu.hi.utils.LogUtil;
import com.baidu.webkit.sdk.CookieManager;

import net.DownloadCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 文件下载线程
 *
 */
public class FileDownloadRunnable implements Runnable {
    
    public static final String TAG = "FileDownloadRunnable";

    public final DownloadTask task;
    /**
     * Stored separately from task.listener; all state notifications here go to this one.
     */
    public final DownloadStateListener listener;

    public FileDownloadRunnable(DownloadTask task, DownloadStateListener listener) {
        this.task = task;
        this.listener = listener;
    }

    public void cancel() {
        // Identifies the download only by url.
        HttpClient.getInstance().cancel(task.getInfo().getUrl());
    }

    public void handleError(int errCode, String errMsg) {
        // Code -2 gives CANCELLED and any other code gives FAILED; for example a 404 status from
        // onFailure, or -100 from run, gives FAILED.
        final DownloadTaskState state = (errCode == -2) ? DownloadTaskState.CANCELLED : DownloadTaskState.FAILED;
        task.getInfo().setState(state);
        if (listener != null) {
            listener.onStateChanged(task, state);
        }

        // 出错需要回滚状态
        final File dir = new File(task.getInfo().getSaveDir());
        // Removes whatever was written under the target name, so a failed download leaves no file
        // behind.
        File tmp = new File(dir, task.getInfo().getFileName());
        if (tmp.exists()) {
            boolean ret = tmp.delete();
            if (ret) {
                LogUtil.d(TAG, "[下载出错] 回滚文件状态; errCode: " + errCode + "; errMsg: " + errMsg);
            }
        }
    }
    
    @Override
    public void run() {
        final String url = task.getInfo().getUrl();
        final File dir = new File(task.getInfo().getSaveDir());
        if (!dir.exists()) {
            // mkdirs also creates missing parent directories; a false result stops the run before
            // any state change to DOWNLOADING.
            boolean ret = dir.mkdirs();
            if (!ret) {
                handleError(-100, "Failed to create download dir");
                return;
            }
        }
        final File tmp = new File(dir, task.getInfo().getFileName());
        if (tmp.exists()) {
            // An old file is deleted first so the download starts from an empty target.
            boolean ret = tmp.delete();
            if (!ret) {
                handleError(-100, "Failed to delete file that already exists");
                return;
            }
        }
        List<HttpHeader> headerList = new ArrayList<>();

        // Cookie not empty
        String cookie = CookieManager.getInstance().getCookie(url);
        // The Cookie header is added only when the cookie store has a non-empty value for this
        // url.
        if (!TextUtils.isEmpty(cookie)) {
            HttpHeader contentHeader = new HttpHeader("Cookie", cookie);
            headerList.add(contentHeader);
        }
        Map<String, String> headerMap = task.getInfo().getHeaders();
        if (headerMap != null) {
            // Task headers come after the cookie, so a "Cookie" entry here adds a second Cookie
            // header rather than replacing the first.
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                headerList.add(new HttpHeader(entry.getKey(), entry.getValue()));
            }
        }
        // Set and announced before the request starts, so listeners see DOWNLOADING before DONE,
        // FAILED or CANCELLED.
        task.getInfo().setState(DownloadTaskState.DOWNLOADING);
        if (listener != null) {
            listener.onStateChanged(task, DownloadTaskState.DOWNLOADING);
        }
        HttpClient.getInstance().download(url, task.getInfo().getSaveDir(), task.getInfo().getFileName(), headerList.toArray(new HttpHeader[0]), new DownloadCallback() {
            @Override
            public void onSuccess(int response_code, HttpHeader[] headers, String responseString) {
                LogUtil.d(TAG, "[下载成功] 文件下载完毕 " + responseString);
                task.getInfo().setState(DownloadTaskState.DONE);
                if (listener != null) {
                    listener.onStateChanged(task, DownloadTaskState.DONE);
                }
            }

            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String responseString) {
                // The status code picks the state in handleError, and responseString becomes the
                // logged message.
                handleError(statusCode, responseString);
            }
        });
    }
}
