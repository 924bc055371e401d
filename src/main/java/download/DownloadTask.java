/*
 * Runnable created by DownloadItem.submit that downloads the item's URL into its directory through
 * the shared HttpClient and maps the outcome onto the item's start, progress, finish and fail
 * events. download deletes any old file, then passes a callback that vets the response, forwards
 * byte progress and records success in a one-element array, and returns that flag. cancel marks
 * the task and aborts the request by URL. run suppresses the error event for a cancelled task.
 */
package download;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.utils.ExpressionHelper;
import com.baidu.hi.utils.LogUtil;

import app.bos.client.HttpClient;

import app.bos.http.HttpHeader;

import net.DownloadCallback;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask implements Runnable {
    /**
     * Written by cancel and read in run, which can execute on different threads; volatile makes
     * the write visible.
     */
    public volatile boolean cancelled;

    public final DownloadItem item;

    public static final String TAG = "DownloadTask";

    public DownloadTask(DownloadItem item) {
        this.item = item;
        this.cancelled = false;
    }

    public final Boolean download(final DownloadItem item) {
        final String dirPath = item.getDirectory();
        final String url = item.getUrl();
        final String filename = ExpressionHelper.getFileName(url);
        File file = new File(dirPath, filename);
        if (file.exists()) {
            if (file.delete()) {
                LogUtil.i(TAG, "Express::Delete exist file:" + dirPath + filename);
            }
        }
        LogUtil.i(TAG, "Express::Download file:" + url + " [TO]:  " + dirPath);

        // set by the callback once the download has succeeded
        final boolean[] downloadSuccess = {false};

        HttpClient.getInstance().download(url, dirPath, filename, null, new DownloadCallback() {
            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String content) {
                // Non-file types never set the flag, so download reports failure for them.
                if (item.getType() != DownloadItem.TYPE_FILE) {
                    LogUtil.e(TAG, "Invalid downlaod type:" + item.getType());
                    return;
                }

                downloadSuccess[0] = true;
            }

            @Override
            public boolean onConnected(Response response) {
                return checkResponse(response, item);
            }

            public final boolean checkResponse(Response response, DownloadItem item) {
                if (response == null) {
                    return false;
                }
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    return false;
                }

                // contentLength becomes the item's total, which is the divisor used in
                // updateProgress.
                item.setTotalBytes(responseBody.contentLength());

                MediaType contentType = responseBody.contentType();
                if (contentType == null) {
                    return true;
                }
                String contentTypeStr = contentType.toString();
                if (TextUtils.isEmpty(contentTypeStr)) {
                    return true;
                }
                // Only an exact "text/html" media type string is rejected. A value with
                // parameters, such as "text/html; charset=utf-8", passes.
                if (!"text/html".equals(contentTypeStr)) {
                    return true;
                }

                // a text/html body is treated as a server error instead of the file;
                // log the server result and its code, then report failure
                String serverResult = "";
                try {
                    InputStream is = responseBody.byteStream();
                    byte[] buff = new byte[1024];
                    int iRead = is.read(buff);
                    if (iRead != -1) {
                        serverResult = new String(buff, StandardCharsets.UTF_8).trim();
                        is.close();
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "Express::Get server result fail.");
                }
                LogUtil.d(TAG, "Express::Server result : " + serverResult);

                if (!TextUtils.isEmpty(serverResult)) {
                    try {
                        final JSONObject serverResultJson = JSON.parseObject(serverResult);
                        String code = serverResultJson.getString("code");
                        LogUtil.w(TAG, "Express::Server code : " + code);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "Express::Get server code fail.");
                    }
                }
                return false;
            }

            @Override
            public void onProgress(long firstProgressBytes, long nextProgressBytes, long totalBytes) {
                // Only the first byte count is forwarded. The totalBytes argument is ignored in
                // favour of the content length set in checkResponse.
                item.updateProgress(firstProgressBytes);
            }
        });

        return downloadSuccess[0];
    }

    /**
     * Progress is zeroed before the request is cancelled, so a listener sees a drop to 0 if
     * progress had moved.
     */
    public void cancel() {
        this.cancelled = true;
        item.updateProgress(0);

        HttpClient.getInstance().cancel(item.getUrl());
    }

    @Override
    public void run() {
        item.start();
        if (download(item)) {
            item.finish();
        } else {
            // A cancelled task that fails ends without calling onError.
            if (!cancelled) {
                item.fail();
            }
        }
    }
}
