package com.baidu.hi.net.http;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.hi.R;
import com.baidu.hi.bean.parser.RequestParams;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;

import java.io.File;

import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.bos.http.RetryPolicy;
import net.DownloadCallback;

/**
 * Downloads the file a request names and opens it when done. The params are, in order: the
 * request id, the number of tries and the url; the file keeps the url's last path segment as
 * its name and is opened through FileUtil2.installApk (an upgrade package starts the installer).
 */
public class HttpRequestTask {
    private static final String TAG = "HttpRequestTask";

    private final RequestParams params;
    private final HttpConfig config;
    private final boolean showToast;

    /**
     * @param showToast tell the user on screen that the download started and how it ended
     */
    public HttpRequestTask(RequestParams params, HttpConfig config, boolean showToast) {
        this.params = params;
        this.config = config;
        this.showToast = showToast;
    }

    public void execute() {
        Object id = params.params.get(0);
        Object tries = params.params.get(1);
        final String url = String.valueOf(params.params.get(2));
        String name = Uri.parse(url).getLastPathSegment();
        final String fileName = TextUtils.isEmpty(name) ? "download_" + id : name;
        final String dir = config.getDownloadDir().getAbsolutePath();
        final File file = new File(dir, fileName);
        LogUtil.i(TAG, "execute: request " + id + " -> " + file);
        if (showToast) {
            Utils.showToastResDefault(R.string.downloading);
        }
        HttpClient.getInstance().download(url, dir, fileName, null, new DownloadCallback() {
            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String body) {
                FileUtil2.installApk(file.getPath(), fileName);
            }

            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String body) {
                LogUtil.e(TAG, "download failed: " + statusCode + " " + url);
                if (showToast) {
                    Utils.showToastResDefault(R.string.update_error);
                }
            }
        }, new RetryPolicy(tries instanceof Integer ? (Integer) tries : 1, 1));
    }
}
