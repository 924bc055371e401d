/*
 * Keeps one shared download manager for an app's files and sends progress and results to
 * JavaScript callbacks, registered Java callbacks and Otto events. Two download paths run side by
 * side. In the keyed path, HttpDownloadFile entries live in fileMap under "appId#fid" and are
 * stored in FileListDB: startDownload calls resumeDownload, then checkNetworkAndDownload, then
 * downloadFromNet, which schedules one HttpClient request whose DownloadCallback updates status,
 * size and percent. In the URL path, downloadFileByUrl creates a FileTask, queues it in
 * pendingQueue and stores it through GroupAppFileDao; dequeueDownloads moves it into activeTasks
 * and startTask runs startTaskDownload. Most keyed operations need appId to be set first, and the
 * callbackId and resuming fields are shared by every keyed download.
 */
package com.baidu.hi.logic;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.bos.client.HttpClient;
import app.feature.MiscToggles;
import app.fileshare.db.FileListDB;
import app.net.FileTypes;
import app.group.db.GroupAppFileDao;
import app.bos.http.HttpHeader;
import app.model3.StateData;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baidu.hi.OttoEvent;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.HttpDownloadActivity;
import com.baidu.hi.activities.LocalFileActivity;
import com.baidu.hi.common.Constant;
import com.baidu.hi.eapp.event.CallJsFunctionEvent;
import com.baidu.hi.entity.HttpDownloadFile;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.file.otto.FileProgressEvent;
import com.baidu.hi.file.otto.FileStatusUpdateEvent;
import com.baidu.hi.file.view.FileOpenExcess;
import com.baidu.hi.group.otto.AppFileDoneEvent;
import com.baidu.hi.services.NetworkChangeService;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.OpenFileUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;

import file.data.FileDataUtil;

import task.FileTask;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Future;

import net.DownloadCallback;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 适用于从HttpClient下载文件的一个业务逻辑类
 * 1. 基于HttpClient做的下载功能
 * 2. 实现了文件下载管理相关功能
 */
public class HttpFileDownloadLogic {
    public static final String TAG = "HttpFileDownloadLogic";
    /**
     * Keys of the JSON maps sent to JavaScript and to the registered callbacks; every payload
     * carries FID_KEY, and the other keys are added only in some cases.
     */
    public static final String FID_KEY = "fid";
    public static final String STATUS_KEY = "status";
    public static final String PROGRESS_KEY = "progress";
    public static final String VERSION_KEY = "version";
    /**
     * Suffix added to the names of the V2 JavaScript functions (progress, completion, ready,
     * cancel). startDownload and resumeDownloadWithCallback overwrite it, so it holds the value
     * from the last such call, not one value per file. When it is empty, onProgress sends native
     * callbacks and Otto events instead, and checkNetworkAndDownload shows the metered-network
     * dialog.
     */
    public String callbackId;

    /**
     * Prefix of the primary keys built here ("appId#fid"). isFileUsable also checks it: while it
     * is null, most keyed operations return early and the status queries return null.
     */
    public String appId;

    /**
     * In-memory index of HttpDownloadFile by primary key. initFileMap fills it from FileListDB,
     * and startDownload, addCallbacks and addListenerV2 add to it. Cancel, delete and failure
     * remove the entry, and pause keeps it.
     */
    public final HashMap<String, HttpDownloadFile> fileMap = new HashMap<>();

    /**
     * Created lazily by getInstance; volatile so that the double-checked creation publishes a
     * fully built object.
     */
    public volatile static HttpFileDownloadLogic instance = null;

    /**
     * Primary key of the file the UI is showing. FileProgressEvent and FileStatusUpdateEvent are
     * posted only for this key.
     */
    public String currentFileKey;

    /**
     * HttpDownloadFile status values. The code also uses 7, 8 and 9, which have no constants:
     * startDownload sets 7, resumeDownload sets 8, and downloadFromNet sets 9 while the delayed
     * start waits. toJsStatus maps all three to 0.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_COMPLETED = 3;
    public static final int STATUS_CANCELLED = 4;
    public static final int STATUS_FAILED = 5;
    public static final int STATUS_DELETED = 6;
    /**
     * FIFO queue of FileTask objects waiting for dequeueDownloads. It is static but only created
     * inside getInstance, so getInstance must run before anything touches it.
     */
    public static List<FileTask> pendingQueue;
    /**
     * FileTask objects that dequeueDownloads has started, by task id. startTask, restartDownload,
     * cancelFileDownload and setFailedByUrl look tasks up here; startTaskDownload removes a task
     * only when it finishes with the full size.
     */
    public final HashMap<String, FileTask> activeTasks = new HashMap<>();
    /**
     * Chooses between the RESUME_FILEV2_* and DOWNLODEV2_* JavaScript function names, and tells
     * downloadFromNet whether to continue from the temp file's current length. startDownload
     * clears it and resumeDownloadWithCallback sets it.
     */
    public boolean resuming = false;

    /**
     * Id of the last FileTask that dequeueDownloads took off the queue.
     */
    public String currentTaskId;

    /**
     * Counts downloadFromNet jobs that got past the waiting check. When it goes from 0 to 1,
     * NetworkChangeService is started; onFinish stops the service while the count is 1 and then
     * decrements it in its finally block. Reads and writes hold the class lock.
     */
    public int serviceRefCount;
    /**
     * The delayed start pending for each key, kept so a later downloadFromNet for the same key can
     * cancel it.
     */
    private final HashMap<String, Future<?>> scheduledTasks = new HashMap<>();

    /**
     * The method is synchronized and also checks twice under the class lock. pendingQueue is
     * created together with the instance, so it is non-null once this has returned.
     */
    public static synchronized HttpFileDownloadLogic getInstance(){
        if (instance == null) {
            synchronized(HttpFileDownloadLogic.class) {
                if (instance == null) {
                    instance = new HttpFileDownloadLogic();
                    pendingQueue = new ArrayList<>();
                }
            }
        }
        return instance;
    }

    public void setAppId(final String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public HttpFileDownloadV2Callback v2Callback;

    public void setV2Callback(HttpFileDownloadV2Callback v2Callback) {
        this.v2Callback = v2Callback;
    }

    public HttpFileDownloadV2Callback getV2Callback() {
        return v2Callback;
    }

    public String getCurrentFileKey() {
        return currentFileKey;
    }

    public String getCurrentTaskId() {
        return currentTaskId;
    }

    public void setCurrentFileKey(String currentFileKey) {
        this.currentFileKey = currentFileKey;
    }

    public void setCurrentTaskId(String currentTaskId) {
        this.currentTaskId = currentTaskId;
    }

    public HashMap<String, HttpDownloadFile> getFileMap() {
        return fileMap;
    }

    /**
     * Builds an open-ended Range header asking for bytes from offset to the end. Offset 2048 gives
     * "bytes=2048-", and offset 0 asks for the whole file.
     */
    public HttpHeader[] createRangeHeader(final String url, final long offset) {
        return new HttpHeader[]{new HttpHeader("Range",
                "bytes=" + offset + "-")
        };
    }

    /** 文件状态常量值同步到js的状态 */
    public final int toJsStatus(int status) {
        // Maps internal status to the numbers JavaScript expects. For example STATUS_COMPLETED (3)
        // becomes 5 and STATUS_CANCELLED (4) becomes 3. STATUS_IDLE and the unnamed 7, 8 and 9
        // fall to the default 0.
        switch (status) {
            case STATUS_DOWNLOADING:
                return 1;
            case STATUS_PAUSED:
                return 2;
            case STATUS_CANCELLED:
                return 3;
            case STATUS_FAILED:
                return 4;
            case STATUS_COMPLETED:
                return 5;
            case STATUS_DELETED:
                return 6;
            default:
                return 0;
        }
    }

    /**
     * 获取HttpDownloadFile的引用
     */
    public HttpDownloadFile getFile(String key) {
        return fileMap.get(key);
    }

    /**
     * Three outcomes. With a preview URL and the preview toggle on, the preview app opens.
     * Otherwise, if canOpenFile finds a complete local copy under the primary key, that copy
     * opens. In every other case HttpDownloadActivity starts with the auto_download flag. The
     * primary key must already be set, because canOpenFile looks it up in fileMap.
     */
    public void openWithAutoDownload(HttpDownloadFile httpDownloadFile, Context context, int autoDownload) {
        if (!TextUtils.isEmpty(httpDownloadFile.getPreviewUrl()) && MiscToggles.isFilePreviewEnabled()){
            // 跳入预览页面
            previewFile(context, httpDownloadFile, autoDownload);
        } else {
            // canOpenFile is true only for a fileMap entry that is STATUS_COMPLETED and whose file
            // on disk has the recorded size, so a partial or missing copy leads to the download
            // page.
            if (!canOpenFile(httpDownloadFile.getPrimaryKey())) {
                // 跳入下载界面
                Intent intent = new Intent();
                intent.setClass(context, HttpDownloadActivity.class);
                intent.putExtra("auto_download", autoDownload);
                intent.putExtra("http_file", httpDownloadFile);
                IntentUtil.startActivityWithFlags(context, intent);
            } else {
                openFileByKey(context, httpDownloadFile.getPrimaryKey());
            }
        }
    }

    /**
     * 打开已下载文件或下载并打开文件
     */
    public boolean openOrDownloadFile(Context context, HttpDownloadFile httpDownloadFile) {
        // Returns false only for a null file. Every other case returns true, even though the rest
        // of the work may run later in a callback.
        if (httpDownloadFile == null) {
            return false;
        }
        // The key is always "appId#fid". String concatenation turns a null appId into "null", so
        // the key would be "null#fid".
        httpDownloadFile.setPrimaryKey(appId + "#" + httpDownloadFile.getFid());
        httpDownloadFile.setFileType(FileTypes.getFileType(httpDownloadFile.getExtension()));
        // Global search results have no preview URL yet. FileDataUtil fetches one first, and its
        // callback goes on to openOrPreviewFile whatever actionId and message it receives.
        if ("global_search_file".equals(httpDownloadFile.getBusinessFileType())) {
            FileDataUtil.getFilePreviewUrl(httpDownloadFile,
                    (actionId, message) -> onSearchResultOpen(httpDownloadFile, context, actionId, message));
        } else {
            openOrPreviewFile(httpDownloadFile, context);
        }
        return true;
    }

    /**
     * 打开已下载文件并自动下载
     */
    public boolean openAndAutoDownload(Context context, HttpDownloadFile file) {
        if (file == null) {
            return false;
        }
        file.setPrimaryKey(appId + "#" + file.getFid());
        file.setFileType(FileTypes.getFileType(file.getExtension()));
        // Deleting first removes the fileMap entry, the local copy and the DB row, so canOpenFile
        // turns false and the non-preview path always reaches the download page with auto_download
        // set to 1.
        HttpFileDownloadLogic.getInstance().deleteFile(file.getPrimaryKey());
        if ("global_search_file".equals(file.getBusinessFileType())) {
            FileDataUtil.getFilePreviewUrl(file,
                    (actionId, message) -> onSearchResultAutoDownload(file, context, actionId, message));
        } else {
            openWithAutoDownload(file, context, 1);
        }
        return true;
    }

    /**
     * Same decision as openWithAutoDownload, except that it previews with autoDownload 0 and
     * starts HttpDownloadActivity without an auto_download extra.
     */
    public void openOrPreviewFile(HttpDownloadFile httpDownloadFile, Context context) {
        if (!TextUtils.isEmpty(httpDownloadFile.getPreviewUrl()) && MiscToggles.isFilePreviewEnabled()){
            // 跳入预览页面
            previewFile(context, httpDownloadFile, 0);
        } else {
            if (!canOpenFile(httpDownloadFile.getPrimaryKey())) {
                // 跳入下载界面
                Intent intent = new Intent();
                intent.setClass(context, HttpDownloadActivity.class);
                intent.putExtra("http_file", httpDownloadFile);
                IntentUtil.startActivityWithFlags(context, intent);
            } else {
                openFileByKey(context, httpDownloadFile.getPrimaryKey());
            }
        }
    }

    /**
     * Hands the preview URL and name to FileDataUtil. The autoDownload value passed through is 1
     * or 0 in the code shown.
     */
    public final void previewFile(Context context, HttpDownloadFile httpDownloadFile, int autoDownload) {
        FileDataUtil.launchHiApp(context, httpDownloadFile.getPreviewUrl(), httpDownloadFile.getName(), autoDownload);
    }

    /**
     * Callback for openAndAutoDownload after the preview URL lookup. actionId and message are
     * ignored, and the flow always continues with auto download 1.
     */
    private void onSearchResultAutoDownload(HttpDownloadFile httpDownloadFile, Context context, int actionId, String message) {
        openWithAutoDownload(httpDownloadFile, context, 1);
    }
    /**
     * Callback for openOrDownloadBusinessFile after the preview URL lookup. It continues with auto
     * download 0 whatever the lookup reported.
     */
    private void onSearchResultDownload(HttpDownloadFile httpDownloadFile, Context context, int actionId, String message) {
        openWithAutoDownload(httpDownloadFile, context, 0);
    }

    public boolean openOrDownloadBusinessFile(Context context, HttpDownloadFile httpDownloadFile) {
        if (httpDownloadFile == null) {
            return false;
        }
        // Business files take their key prefix from the business file type when it is set, and
        // from appId otherwise. A "global_search_file" entry therefore gets the key
        // "global_search_file#fid", not an appId-based key. String.valueOf turns a null appId into
        // "null".
        String prefix = TextUtils.isEmpty(httpDownloadFile.getBusinessFileType()) ? String.valueOf(appId) : httpDownloadFile.getBusinessFileType();
        httpDownloadFile.setPrimaryKey(prefix + "#" + httpDownloadFile.getFid());
        httpDownloadFile.setFileType(FileTypes.getFileType(httpDownloadFile.getExtension()));
        if ("global_search_file".equals(httpDownloadFile.getBusinessFileType())) {
            FileDataUtil.getFilePreviewUrl(httpDownloadFile,
                    (actionId, message) -> onSearchResultDownload(httpDownloadFile, context, actionId, message));
        } else {
            openWithAutoDownload(httpDownloadFile, context, 0);
        }

        return true;
    }

    /**
     * Main start for keyed downloads. It checks the file, marks it waiting (9), and schedules the
     * HttpClient request one second later. Before that runs, a pause or cancel can change the
     * status and stop the start. Failures found here go through onDownloadFailed, which removes
     * the entry, and are then reported to JavaScript as code 401.
     */
    public void downloadFromNet(final String key) {
        final HttpDownloadFile httpDownloadFile = fileMap.get(key);
        if (httpDownloadFile == null) {
            LogUtil.w(TAG, "downloadFromNet:: downloadFile is null");
            return;
        }
        // With appId null, the failure goes through onDownloadFailed, which returns at its own
        // isFileUsable check without changing anything, so only the JavaScript completion call
        // reports it.
        if (!isFileUsable(httpDownloadFile)) {
            LogUtil.e(TAG, "下载失败-->" + key + "   file:" + httpDownloadFile.getDownloadUrl() + ",appid:"
                    + (appId == null ? "" : appId));
            onDownloadFailed(httpDownloadFile);

            notifyDownloadComplete(httpDownloadFile, 401, "下载失败", resuming);
            return ;
        }

        // Without a URL there is nothing to request. The entry is removed as a failure and
        // JavaScript receives code 401.
        if (TextUtils.isEmpty(httpDownloadFile.getDownloadUrl())) {
            LogUtil.e(TAG, "DownloadUrl is null");
            onDownloadFailed(httpDownloadFile);
            notifyDownloadComplete(httpDownloadFile, 401, "下载失败", resuming);
            return;
        }

        // 9: 等待下载
        setFileStatus(httpDownloadFile, 9);
        // 如果之前已有,取消
        Future<?> pending = scheduledTasks.get(key);
        if (pending != null) {
            // One delayed start is held per key. A newer call for the same key cancels the one
            // still pending, so of two quick calls for it only the later one runs.
            pending.cancel(true);
        }
        // The job runs after 1000 ms. It locks the file object so that the status check and the
        // rest of the start happen together. Any status other than 9 means the file was paused,
        // cancelled, failed or restarted in the meantime, and the job ends without a request.
        Future<?> scheduledTask = TaskExecutor.getInstance().executeDelayed(() -> {
            final Map<String, Object> params = new HashMap<>();
            LogUtil.d(TAG, "等待下载");
            synchronized (httpDownloadFile) {
                if (httpDownloadFile.getStatus() != 9) {
                    return;
                }
                // The class lock covers the counter shared by all downloads. Only the first job
                // that is running starts the network service.
                synchronized(HttpFileDownloadLogic.class) {
                    serviceRefCount++;
                    if (serviceRefCount == 1) {
                        Intent intent = new Intent(HiApplication.context, NetworkChangeService.class);
                        HiApplication.context.startService(intent);
                    }
                }
                LogUtil.d(TAG, httpDownloadFile.getPrimaryKey() + "    " + httpDownloadFile);
                // The DB row is marked downloading before the path check, so a file without a
                // local path still shows as downloading in FileListDB.
                FileListDB.getInstance().updateStatus(key, STATUS_DOWNLOADING);
                // Without a temp path there is nothing to write to, so the start ends here.
                if (httpDownloadFile.getFileLocalPath() == null) {
                    return;
                }

                File tempFile = new File(httpDownloadFile.getFileLocalPath());

                // Makes sure the temp file and its parent folders exist before the request writes
                // into them.
                FileUtil2.createFileWithParents(httpDownloadFile.getFileLocalPath());

                final Map<String, String> headersMap = new HashMap<>();

                // HttpClient takes a directory and a file name. Splitting at the last '/' turns
                // "/data/cache/x.tmp" into "/data/cache/" and "x.tmp", keeping the trailing slash
                // on the directory.
                int lasttag = httpDownloadFile.getFileLocalPath().lastIndexOf('/');

                final long startOffset;
                // Picks the byte offset to request. A file already at 100 percent, or a start that
                // is not a resume, starts again from 0. Only a resume continues from the temp
                // file's length: with 400000 bytes on disk the request asks for "bytes=400000-".
                if (httpDownloadFile.getPercent() == 100) {
                    startOffset = 0;
                } else {
                    if (resuming) {
                        startOffset = tempFile.length();
                    } else {
                        startOffset = 0;
                    }
                }

                HttpClient.getInstance().downloadWithOffset(httpDownloadFile.getDownloadUrl(),
                        httpDownloadFile.getFileLocalPath().substring(0, lasttag + 1),
                        httpDownloadFile.getFileLocalPath().substring(lasttag + 1),
                        createRangeHeader(httpDownloadFile.getDownloadUrl(), startOffset),
                        startOffset,
                        new DownloadCallback() {
                            // Per-request state for measuring speed. Speed uses the calendar's
                            // second-of-minute, not elapsed milliseconds, and these fields belong
                            // to this one callback object.
                            Calendar calendar = Calendar.getInstance();
                            long lastBytes = 0;
                            int prevSecond = calendar.get(Calendar.SECOND);
                            int curSecond, speed = 0;
                            // Runs when the server answers. It takes the total size from
                            // Content-Range, drops the old temp file if the reply is not a partial
                            // continuation, records the length headers for onFinish, and moves a
                            // still-waiting file to STATUS_DOWNLOADING. Its true or false result
                            // is what goes back to HttpClient.
                            @Override
                            public boolean onConnected(final Response response) {
                                // A Content-Range such as "bytes 400000-999999/1000000" yields
                                // "1000000" after the '/', which becomes the file size that later
                                // percent and completion checks use.
                                String range = response.header("Content-Range");
                                if (StringCheckUtils.isNonBlankString(range)) {
                                    String size = range.substring(range.indexOf("/") + 1);
                                    LogUtil.d(TAG, "response code: " + response.code() + ":" + size);
                                    httpDownloadFile.setFileSize(Long.parseLong(size));
                                }
                                LogUtil.d(TAG, "下载打开链接,准备下载");

                                final ResponseBody rb = response.body();
                                final long len = rb != null ? rb.contentLength() : -1;

                                // A status other than 206, or a body as long as the whole file,
                                // means the server is not continuing from the requested offset, so
                                // the existing partial temp file is deleted.
                                if (response.code() != 206 || len == httpDownloadFile.getFileSize()) {
                                    if (!tempFile.delete()) {
                                        LogUtil.e(TAG, "delete file failed:" + tempFile.getName());
                                    }
                                }

                                // Kept for onFinish, which compares the local file length against
                                // these header values.
                                headersMap.put("File-Length", response.header("File-Length"));
                                headersMap.put("Content-Length", response.header("Content-Length"));
                                // A status change during connection, such as a pause, makes this
                                // return false instead of marking the file as downloading.
                                if (httpDownloadFile.getStatus() == 9) {
                                    setFileStatus(httpDownloadFile, STATUS_DOWNLOADING);
                                    httpDownloadFile.setGoing(true);
                                    return true;
                                }
                                return false;
                            }

                            // Reports progress in two independent ways. With no JavaScript
                            // callbackId, it posts FileProgressEvent for the current file and
                            // notifies the callbacks every progressStep percent. Separately, it
                            // sends the JavaScript progress call with speed whenever the percent
                            // has risen by at least one.
                            @Override
                            public void onProgress(long bytesWritten, long contentLength, long allFileSize) {
                                // The percent covers the whole file, not just this request:
                                // startOffset 400000 plus 100000 written, of 1000000, gives 50.
                                int percent = (int) ((startOffset + bytesWritten) * 100.0 / httpDownloadFile.getFileSize());
                                // The stored percent before this update, used both for the
                                // progressStep throttle and for the one-percent throttle of the
                                // JavaScript call.
                                int oldPercent = httpDownloadFile.getPercent();
                                httpDownloadFile.setPercent(percent);
                                // The native path runs only while callbackId is empty. For
                                // example, with progressStep 5, an update from 10 to 15 notifies
                                // the callbacks, while 10 to 14 does not.
                                if (TextUtils.isEmpty(callbackId)) {
                                    if (httpDownloadFile.getStatus() == STATUS_DOWNLOADING) {
                                        if (httpDownloadFile.getPrimaryKey() != null && httpDownloadFile.getPrimaryKey().equals(currentFileKey)) {
                                            HiApplication.getInstance().ottoEventPost(new FileProgressEvent(httpDownloadFile.getPrimaryKey(), percent));
                                        }
                                        if (percent - oldPercent >= httpDownloadFile.getProgressStep()) {
                                            notifyCallbacks(httpDownloadFile, new int[]{ STATUS_DOWNLOADING });
                                        }
                                    }
                                }
                                // The JavaScript call is skipped unless the percent rose by at
                                // least one and stays at or below 100. Progress reaches JavaScript
                                // as a fraction, so 45 percent is sent as 0.45.
                                if (percent - oldPercent < 1 || percent > 100) {
                                    return;
                                }
                                params.put(FID_KEY, httpDownloadFile.getFid());
                                params.put(PROGRESS_KEY, percent / 100.0);
                                // Speed is bytes since the last report divided by the seconds
                                // between the two second-of-minute readings. For example, 300000
                                // bytes between second 10 and second 13 gives 100000. Going from
                                // 59 to 0 counts as one second. Any other wrap gives a negative
                                // difference, and speed keeps its previous value.
                                calendar.setTimeInMillis(System.currentTimeMillis());
                                curSecond = calendar.get(Calendar.SECOND);
                                if (curSecond - prevSecond > 0) {
                                    speed = (int) (bytesWritten - lastBytes) / (curSecond - prevSecond);
                                }
                                if (curSecond == 0 && prevSecond == 59) {
                                    speed = (int) (bytesWritten - lastBytes);
                                }
                                lastBytes = bytesWritten;
                                params.put("speed", speed);
                                if (resuming) {
                                    CallJsFunctionEvent.callFunction("RESUME_FILEV2_PROGRESS_CALLBACK" + callbackId, params);
                                } else {
                                    CallJsFunctionEvent.callFunction("DOWNLODEV2_FILE_PROGRESS_CALLBACK" + callbackId, params);
                                }
                                // The second is saved only after a report is sent, so the next
                                // difference spans the time between reports, not between progress
                                // calls.
                                prevSecond = curSecond;
                            }

                            // Code -2 is not treated as a failure: it reports 200 with an empty
                            // error and keeps the entry. Any other code removes the entry through
                            // onDownloadFailed and reports 203 "下载取消".
                            @Override
                            public void onFailure(final int code, final HttpHeader[] headers, final String message) {
                                LogUtil.e(TAG, "download error! code: " + code + "; msg: " + message);
                                if (code != -2) {
                                    onDownloadFailed(httpDownloadFile);
                                    notifyDownloadComplete(httpDownloadFile, 203, "下载取消", resuming);
                                } else {
                                    notifyDownloadComplete(httpDownloadFile, 200, "", resuming);
                                }
                            }

                            // Decides whether the transfer is complete. If it is, it moves the
                            // temp file to the cached path and records completion; otherwise a
                            // file still downloading is a failure. The finally block always clears
                            // the going flag and decrements serviceRefCount, even when a step
                            // throws.
                            @Override
                            public void onFinish() {
                                try {
                                    // A file already marked failed, for example by
                                    // onDownloadFailed from another path, is only reported as 401
                                    // here.
                                    if (httpDownloadFile.getStatus() == STATUS_FAILED) {
                                        notifyDownloadComplete(httpDownloadFile, 401, "下载失败", resuming);
                                        return;
                                    }
                                    String fileLength = headersMap.get("File-Length");
                                    String contentLength = headersMap.get("Content-Length");
                                    String localFileLength = String.valueOf(tempFile.length());
                                    // The download counts as complete when the local length
                                    // matches File-Length, Content-Length or the known file size.
                                    // After resuming from 400000 and writing 600000 bytes of a
                                    // 1000000-byte file, the local length is "1000000": this does
                                    // not match Content-Length "600000", but it does match the
                                    // file size.
                                    if (localFileLength.equals(fileLength) || localFileLength.equals(contentLength) || tempFile.length() == httpDownloadFile.getFileSize()) {
                                        if (localFileLength.equals(fileLength)) {
                                            httpDownloadFile.setFileSize(Long.parseLong(fileLength));
                                        } else if (localFileLength.equals(contentLength)) {
                                            httpDownloadFile.setFileSize(Long.parseLong(contentLength));
                                        }
                                        int status[] = new int[]{STATUS_COMPLETED};
                                        // The final path is computed before the callbacks and the
                                        // DB update, so both already see the cached path before
                                        // the temp file is renamed.
                                        httpDownloadFile.setFileLocalPath(OpenFileUtil.getCachedFilePath(appId,
                                                httpDownloadFile.getName(), httpDownloadFile.getExtension()));
                                        // Sets STATUS_COMPLETED on the file and sends it to any
                                        // registered callbacks.
                                        notifyCallbacks(httpDownloadFile, status);
                                        httpDownloadFile.setFinishTime(System.currentTimeMillis());
                                        FileListDB.getInstance().updateTransferInfo(key,
                                                httpDownloadFile.getFileSize(),
                                                httpDownloadFile.getFinishTime(),
                                                STATUS_COMPLETED,
                                                httpDownloadFile.getFileLocalPath());
                                        if (!tempFile.renameTo(new File(httpDownloadFile.getFileLocalPath()))) {
                                            LogUtil.e(TAG, "rename failed " + tempFile.getName() + " to " + httpDownloadFile.getFileLocalPath());
                                        }
                                        if (httpDownloadFile.getPrimaryKey() != null && httpDownloadFile.getPrimaryKey().equals(currentFileKey)) {
                                            HiApplication.getInstance().ottoEventPost(
                                                    new FileStatusUpdateEvent(httpDownloadFile.getPrimaryKey(), STATUS_COMPLETED, 0, null));
                                        }
                                        notifyDownloadComplete(httpDownloadFile, 200, "", resuming);
                                    } else {
                                        // A short file is a failure only while the status is still
                                        // downloading. A paused file has already moved to
                                        // STATUS_PAUSED, so its partial temp file stays for a
                                        // later resume.
                                        if (httpDownloadFile.getStatus() == STATUS_DOWNLOADING) {
                                            LogUtil.e(TAG, "下载失败, 文件大小不一致");
                                            onDownloadFailed(httpDownloadFile);
                                            notifyDownloadComplete(httpDownloadFile, 401, "下载失败", resuming);
                                        }
                                    }
                                    // The service is stopped only while this is the last running
                                    // job; the counter itself drops in the finally block below.
                                    synchronized(HttpFileDownloadLogic.class) {
                                        if (serviceRefCount == 1) {
                                            HiApplication.context.stopService(new Intent(HiApplication.context, NetworkChangeService.class));
                                        }
                                    }
                                } catch (Exception e) {
                                    LogUtil.e(TAG, "", e);
                                } finally {
                                    httpDownloadFile.setGoing(false);
                                    synchronized(HttpFileDownloadLogic.class) {
                                        serviceRefCount--;
                                    }
                                }
                            }
                    });
            }
        }, 1000);
        // Remembered so that a second downloadFromNet for this key cancels this pending start if
        // it has not run yet.
        scheduledTasks.put(key, scheduledTask);
    }

    /**
     * Sends the V2 completion call to JavaScript, with the name chosen by the resuming argument.
     * Success is judged by an empty errorMsg, so any call with an empty message, including the -2
     * path in downloadFromNet, opens the local file when openAfter is "1".
     */
    public void notifyDownloadComplete(HttpDownloadFile httpDownloadFile, int code, String errorMsg, boolean resuming) {
        Map<String, Object> params = new HashMap<>();
        params.put(FID_KEY, httpDownloadFile.getFid());
        params.put("code", code);
        params.put("error", errorMsg);
        if (resuming) {
            CallJsFunctionEvent.callFunction("RESUME_FILEV2_COMPLETION_CALLBACK" + callbackId, params);
        } else {
            CallJsFunctionEvent.callFunction("DOWNLODEV2_FILE_COMPLETE_CALLBACK" + callbackId, params);
        }
        if (TextUtils.isEmpty(errorMsg) && !TextUtils.isEmpty(httpDownloadFile.getOpenAfter()) && httpDownloadFile.getOpenAfter().equals("1")) {
            OpenFileUtil.openLocalFile(HiApplication.context, httpDownloadFile.getFileLocalPath());
        }
    }

    /**
     * Completion call for URL-based FileTask downloads. The "fileID" entry carries the task's file
     * path, and the name suffix is the task's own callbackId.
     */
    public void notifyFileComplete(FileTask file, int code, String errorMsg, boolean resuming) {
        Map<String, Object> params = new HashMap<>();
        params.put("taskID", file.getTaskId());
        params.put("fileID", file.getFilePath());
        params.put("code", code);
        params.put("error", errorMsg);
        if (resuming) {
            CallJsFunctionEvent.callFunction("RESUME_FILE_COMPLETION_CALLBACK" + file.getCallbackId(), params);
        } else {
            CallJsFunctionEvent.callFunction("DOWNLODE_FILE_COMPLETE_CALLBACK" + file.getCallbackId(), params);
        }
    }

    /**
     * The appId parameter is only used as the suffix of the JavaScript function name;
     * pauseDownloadWithCallback passes its callback id here.
     */
    public void notifyPauseCompletion(HttpDownloadFile httpDownloadFile, String appId) {
        Map<String, Object> params = new HashMap<>();
        params.put(FID_KEY, httpDownloadFile.getFid());
        CallJsFunctionEvent.callFunction("PAUSE_FILEV2_COMPLETION_CALLBACK" + appId, params);
    }

    /**
     * Sets the status from pair[0] before the callback check, so it changes even when no callbacks
     * are registered. It returns without any change while appId is null. Only a one-element array
     * sends a message, and progress (0 to 100) is included only for STATUS_DOWNLOADING.
     */
    public void notifyCallbacks(HttpDownloadFile httpDownloadFile,
                                int[] pair) {
        if (!isFileUsable(httpDownloadFile)) {
            return;
        }
        httpDownloadFile.setStatus(pair[0]);
        if (httpDownloadFile.getCallbacks() == null || httpDownloadFile.getCallbacks().size() == 0) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put(FID_KEY, httpDownloadFile.getFid());
        if (pair.length == 1) {
            params.put(STATUS_KEY, toJsStatus(pair[0]));
            if (pair[0] == STATUS_DOWNLOADING) { // 下载中
                params.put(PROGRESS_KEY, httpDownloadFile.getPercent());
            }
            for (HttpFileDownloadCallback cb : httpDownloadFile.getCallbacks()) {
                cb.callback(JSON.toJSONString(params));
            }
        }
    }

    /**
     * Sends the V2 listener payload: a one-element JSON list with fid, version, progress as a
     * fraction and the JavaScript status. The loop reads the listener list directly, so callers
     * must first set a non-null list, as addListenerV2 does.
     */
    public void notifyListenersStatus(HttpDownloadFile httpDownloadFile, int[] pair) {
        httpDownloadFile.setStatus(pair[0]);
        Map<String, Object> params = new HashMap<>();
        params.put(FID_KEY, httpDownloadFile.getFid());
        params.put(VERSION_KEY, httpDownloadFile.getVersion());
        params.put(PROGRESS_KEY, httpDownloadFile.getPercent() / 100.0);
        params.put(STATUS_KEY, toJsStatus(pair[0]));
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(params);
        for (HttpFileDownloadV2Callback cb : httpDownloadFile.getListenerCallback()) {
            String result = JSON.toJSONString(list);
            if (cb != null) {
                cb.callbackV2(result);
            }
        }
    }

    /** 删除任务 */
    public boolean deleteFile (String key) {
        // Returns true when a usable entry was deleted, or when there was no entry, in which case
        // only a matching completed DB row is removed later. Returns false only when an entry
        // exists but appId is null.
        final HttpDownloadFile file = fileMap.get(key);
        if (isFileUsable(file)) {
            LogUtil.d(TAG, "删除文件:" + key + ",名字:" + file.getName());
            // The callbacks are told about the deletion before the entry leaves fileMap and the
            // local file is removed.
            notifyCallbacks(file, new int[] {STATUS_DELETED});
            TaskExecutor.getInstance().execute(() -> deleteDbTask(key));
            fileMap.remove(key);
            if (file.getFileLocalPath() != null && !new File(file.getFileLocalPath()).delete()) {
                LogUtil.e(TAG, "delete file failed:" + file.getFileLocalPath());
            }
            return true;
        }
        if (file != null) {
            return false;
        } else {
            TaskExecutor.getInstance().execute(() -> deleteDbEntryIfPresent(key));
        }
        return true;
    }
    /**
     * 文件对象非空且已设置appId时可用
     */
    public final boolean isFileUsable(HttpDownloadFile file) {
        // A null appId makes every file unusable, whatever the file holds.
        return file != null && appId != null ;
    }
    /**
     * Loads only while the map is empty, and on a background task, so a caller reading fileMap
     * right after this may still find it empty.
     */
    public void ensureFileMapLoaded() {
        if (!fileMap.isEmpty()){
            return;
        }
        TaskExecutor.getInstance().execute(() -> initFileMap());
    }
    private void initFileMap() {
        LogUtil.d(TAG, "initMap 初始化map,map");
        // Only rows whose fid column contains '#' are loaded, which are the rows stored under
        // "prefix#fid" keys.
        List<StateData> listItemFromDBs = FileListDB.getInstance().listWhere(
                "fid like ? ", new String[]{"%#%"}, null);
        if (listItemFromDBs == null) {
            return;
        }
        for (StateData item : listItemFromDBs) {
            if (item != null && item.getTitle() != null) {
                HttpDownloadFile file = new HttpDownloadFile();
                // Maps DB columns to fields: level to status, summary to URL, content to extension
                // and file type, subtitle to local path, offset to size, sequence to finish time,
                // author to name, tag to thumbnail and description to version. saveFileToDb writes
                // the same columns, except status and finish time.
                file.setStatus(item.getLevel());
                // indexOf returns -1 or an index below the length, so the substring always runs.
                // "app#123" gives fid "123", and a title without '#' gives the whole title.
                int tag = item.getTitle().indexOf("#");
                if (tag < item.getTitle().length()) {
                    file.setFid(item.getTitle().substring(tag + 1));
                }
                file.setDownloadUrl(item.getSummary());
                file.setFileType(FileTypes.getFileType(item.getContent()));
                file.setPrimaryKey(item.getTitle());
                file.setExtension(item.getContent());
                file.setFileLocalPath(item.getSubtitle());
                file.setFileSize(item.getOffset());
                file.setFinishTime(item.getSequence());
                file.setName(item.getAuthor());
                file.setThumbnailUrl(item.getTag());
                file.setVersion(item.getDescription());

                fileMap.put(item.getTitle(), file);
            }
        }
        LogUtil.d(TAG, "initMap 初始化map,map长度:" + fileMap.keySet().size());
    }

    /**
     * Builds the row on the caller's thread and inserts it on TaskExecutor. Status and finish time
     * are not written here; the download path sets those through updateStatus and
     * updateTransferInfo.
     */
    public final void saveFileToDb (HttpDownloadFile httpDownloadFile) {
        LogUtil.d(TAG, "更新数据库:" + httpDownloadFile.getPrimaryKey() + ",名字:" + httpDownloadFile.getName());
        StateData item = new StateData();
        item.setSummary(httpDownloadFile.getDownloadUrl());
        item.setTitle(httpDownloadFile.getPrimaryKey());
        item.setAuthor(httpDownloadFile.getName());
        item.setSubtitle(httpDownloadFile.getFileLocalPath());
        item.setOffset(httpDownloadFile.getFileSize());
        item.setContent(httpDownloadFile.getExtension());
        item.setTag(httpDownloadFile.getThumbnailUrl());
        item.setDescription(httpDownloadFile.getVersion());
        TaskExecutor.getInstance().execute(() -> saveDbEntry(item));
    }

    /**
     * Lists completed files of the current app that still match their recorded size on disk. The
     * app test is a plain prefix match, so appId "12" also takes keys that begin "123#". An entry
     * whose file is missing or has another length has its file deleted and its status reset to
     * STATUS_IDLE in memory only.
     */
    public List<HttpDownloadFile> getLocalFiles() {
        List<HttpDownloadFile> files = new ArrayList<>();
        if (appId == null) {
            return files;
        }
        for (String key : fileMap.keySet()) {
            if (!key.startsWith(appId)) {
                continue;
            }
            HttpDownloadFile httpDownloadFile = fileMap.get(key);
            if (httpDownloadFile != null && httpDownloadFile.getStatus() == STATUS_COMPLETED
                    && httpDownloadFile.getFileLocalPath() != null) {
                File temp = new File(httpDownloadFile.getFileLocalPath());
                if (temp.exists() && temp.length() == httpDownloadFile.getFileSize()) {
                    files.add(fileMap.get(key));
                } else {
                    if (!temp.delete()) {
                        LogUtil.e(TAG, "delete file failed:" + temp.getName());
                    }
                    httpDownloadFile.setStatus(STATUS_IDLE);
                }
            }
        }
        // Ordered with compareByFinishTime, which passes the right item's finish time first to
        // Utils.compareLongs.
        Collections.sort(files, (o1, o2) -> compareByFinishTime(o1,o2));
        LogUtil.d(TAG, "获取本地文件,size:" + files.size());
        return files;
    }

    /**
     * 打开本地已下载文件列表
     */
    public void openFileList(Context context) {
        // Opens the local file list screen whether or not appId is set; openLocalFileList is the
        // variant that requires appId.
        IntentUtil.startActivityWithFlags(context, new Intent(context, LocalFileActivity.class));
    }

    /**
     * Runs on TaskExecutor; the result arrives as a GetLocalFileListEvent, not as a return value.
     */
    public void loadLocalFileListAsync() {
        TaskExecutor.getInstance().execute(() -> loadLocalFileList());
    }

    private void loadLocalFileList() {
        LogUtil.d(TAG, "loadLocalFileList");
        // Starts from FileListDB's completed rows, not from fileMap. The event is posted even when
        // the query returns null, with its file list left unset.
        List<StateData> listItemFromDBs = FileListDB.getInstance().getCompletedItems();
        GetLocalFileListEvent fileListEvent = new GetLocalFileListEvent();
        if (listItemFromDBs == null) {
            LogUtil.e(TAG, "loadLocalFileList listItemFromDBs == null");
            HiApplication.getInstance().ottoEventPost(fileListEvent);
            return;
        }

        List<HttpDownloadFile> files = new ArrayList<>(listItemFromDBs.size());

        for (StateData item : listItemFromDBs) {
            if (item != null && item.getTitle() != null) {
                // Rows whose count is 1 are left out of the list.
                if (item.getCount() == 1) {
                    continue;
                }
                HttpDownloadFile file = new HttpDownloadFile();
                file.setStatus(item.getLevel());
                int tag = item.getTitle().indexOf("#");
                if (tag < item.getTitle().length()) {
                    file.setFid(item.getTitle().substring(tag + 1));
                } else {
                    file.setFid(item.getTitle());
                }
                file.setDownloadUrl(item.getSummary());
                file.setFileType(FileTypes.getFileType(item.getContent()));
                file.setPrimaryKey(item.getTitle());
                file.setExtension(item.getContent());
                file.setFileLocalPath(item.getSubtitle());
                file.setFileSize(item.getOffset());
                file.setFinishTime(item.getSequence());
                file.setName(item.getAuthor());
                file.setThumbnailUrl(item.getTag());
                file.setVersion(item.getDescription());
                files.add(file);
            }
        }
        // Sorted by the same argument order as getLocalFiles before the list is posted on the
        // event bus.
        Collections.sort(files, (o1, o2) -> compareByFinishTimeDesc(o1,o2));
        fileListEvent.setHttpDownloadFiles(files);
        HiApplication.getInstance().ottoEventPost(fileListEvent);
        LogUtil.d(TAG, "loadLocalFileList index:" + fileMap.keySet().size());
    }

    /**
     * Removes this callback from each listed fid's V2 listener list. Unknown fids are skipped, and
     * a null appId or a null fids does nothing.
     */
    public void removeListenerV2(HttpFileDownloadV2Callback callback, JSONArray fids) {
        if (appId == null) {
            return ;
        }
        if (fids == null) {
            return;
        }
        for(Object fileNames : fids) {
            HttpDownloadFile httpDownloadFile = fileMap.get(appId + "#" + fileNames);
            if (httpDownloadFile == null) {
                continue;
            }
            removeListenerCallback(httpDownloadFile, callback);
        }
    }

    /**
     * Unlike removeListenerV2, this does not check appId or fids. Unknown fids get placeholder
     * entries with version "" so a later startDownload can inherit the listener. The list is
     * cleared before adding, so each file keeps only this one V2 listener, and it is told the
     * current status at once.
     */
    public void addListenerV2(HttpFileDownloadV2Callback callback, JSONArray fids) {
        for(Object fileNames : fids) {
            HttpDownloadFile httpDownloadFile = fileMap.get(appId + "#" + fileNames);
            if (httpDownloadFile == null) {
                httpDownloadFile = new HttpDownloadFile();
                httpDownloadFile.setFid(fileNames+"");
                httpDownloadFile.setPrimaryKey(appId + "#" + fileNames);
                httpDownloadFile.setVersion("");
                fileMap.put(httpDownloadFile.getPrimaryKey(), httpDownloadFile);
            }
            List<HttpFileDownloadV2Callback> callbacks = httpDownloadFile.getListenerCallback();
            if (callbacks == null) {
                callbacks = new ArrayList<>();
            }
            callbacks.clear();
            callbacks.add(callback);
            httpDownloadFile.setListenerCallback(callbacks);
            notifyListenersStatus(httpDownloadFile, new int[] {httpDownloadFile.getStatus()});
        }
    }

    /**
     * Registers callback for each fid, creating empty placeholder entries for fids not seen yet.
     * Removing before adding keeps a single copy of the callback at the end of the list.
     * progressStep is stored per file, so the last call decides it, and each file's current status
     * is sent at once.
     */
    public void addCallbacks(HttpFileDownloadCallback callback,
                             JSONArray fids,
                             int progressStep) {
        if (appId == null) {
            return ;
        }
        if (callback == null) {
            return;
        }
        for(Object fid : fids) {
            HttpDownloadFile httpDownloadFile = fileMap.get(appId + "#" + fid);
            if (httpDownloadFile == null) {
                httpDownloadFile = new HttpDownloadFile();
                httpDownloadFile.setFid(fid+"");
                httpDownloadFile.setPrimaryKey(appId + "#" + fid);
                fileMap.put(httpDownloadFile.getPrimaryKey(), httpDownloadFile);
            }
            List<HttpFileDownloadCallback> callbacks = httpDownloadFile.getCallbacks();
            if (callbacks == null) {
                callbacks = new ArrayList<>();
            }
            httpDownloadFile.setProgressStep(progressStep);
            callbacks.remove(callback);
            callbacks.add(callback);
            httpDownloadFile.setCallbacks(callbacks);
            notifyCallbacks(httpDownloadFile, new int[] {httpDownloadFile.getStatus()});
        }
    }

    /**
     * Passes r's finish time before l's to Utils.compareLongs, the reverse of the parameter order.
     */
    public static int compareByFinishTime (HttpDownloadFile l, HttpDownloadFile r) {
        return Utils.compareLongs(r.getFinishTime(), l.getFinishTime());
    }

    /**
     * Uses the same argument order as compareByFinishTime.
     */
    public static int compareByFinishTimeDesc (HttpDownloadFile l, HttpDownloadFile r) {
        return Utils.compareLongs(r.getFinishTime(), l.getFinishTime());
    }

    /** 取消下载 */
    public void cancelDownload(String key) {
        // Accepts either a bare fid, which gets the appId prefix, or a full key. Order: DB row
        // deleted on the executor, status set to cancelled, entry removed, local file deleted,
        // then callbacks and the UI event. Setting the status first makes a pending
        // downloadFromNet start see a status other than 9 and end.
        if (!key.contains("#")) {
            key = appId + "#" + key;
        }
        final HttpDownloadFile file = fileMap.get(key);
        if (!isFileUsable(file)) {
            return;
        }
        LogUtil.d(TAG, "取消下载任务:" + key + ",名字:" + file.getName());
        final String taskKey = key;
        TaskExecutor.getInstance().execute(() -> deleteCancelledTask(taskKey));
        file.setStatus(STATUS_CANCELLED);
        fileMap.remove(key);
        if (file.getFileLocalPath() != null && !new File(file.getFileLocalPath()).delete()) {
            LogUtil.e(TAG, "delete file failed:" + file.getFileLocalPath());
        }
        if (file.getCallbacks() != null) {
            notifyCallbacks(file, new int[] {STATUS_CANCELLED});
        }
        if (key.equals(currentFileKey)) {
            HiApplication.getInstance().ottoEventPost(new FileStatusUpdateEvent(file.getPrimaryKey(), STATUS_CANCELLED, 0, null));
        }
    }

    /** 暂停下载 */
    public void pauseDownload(String key) {
        // Pausing first sets STATUS_PAUSED through notifyCallbacks, so that when the HTTP request
        // is cancelled, onFinish no longer sees STATUS_DOWNLOADING and keeps the partial file
        // instead of failing it. The entry stays in fileMap, and the DB row is marked paused on
        // the executor.
        HttpDownloadFile file = fileMap.get(key);
        if (!isFileUsable(file)) {
            return;
        }
        LogUtil.d(TAG, "暂停任务:" + key + ",名字:" + file.getName());
        notifyCallbacks(file, new int[] {STATUS_PAUSED});
        if (!TextUtils.isEmpty(file.getDownloadUrl())) {
            HttpClient.getInstance().cancel(file.getDownloadUrl());
        }
        if (key != null && key.equals(currentFileKey)) {
            HiApplication.getInstance().ottoEventPost(new FileStatusUpdateEvent(file.getPrimaryKey(), STATUS_PAUSED, 0, null));
        }
        TaskExecutor.getInstance().execute(() -> markDbPaused(key));
    }

    /** 重新下载 */
    public void restartDownload(String key, boolean resuming, String callbackId) {
        // Restarts an active URL task. A non-empty callbackId replaces the task's id; a null one
        // would throw at length(). Status 2 is the value onProgress needs to keep reporting, so a
        // task already at 2 is left alone. The onIgnoredResult callback means its finish does not
        // pull the next queued task.
        final FileTask task = activeTasks.get(key);
        if (task == null) {
            return;
        }
        if (callbackId.length() > 0) {
            task.setCallbackId(callbackId);
        }
        if (task.getStatus() != 2) {
            task.setStatus(2);
            GroupAppFileDao.getInstance().updateEntityByStringId(task, task.getTaskId());
            startTask(key, o -> onIgnoredResult(o), resuming);
        }
    }

    /** 停止下载 */
    public void pauseAllDownloads() {
        // Pauses files that are downloading or waiting (9). pauseDownload does not remove entries,
        // so calling it while iterating the key set leaves the map unchanged.
        for (String key : fileMap.keySet()){
            HttpDownloadFile file = fileMap.get(key);
            if (file != null && (file.getStatus() == STATUS_DOWNLOADING ||
                    file.getStatus() == 9)) {
                pauseDownload(key);
            }
        }
    }

    /**
     * Drops the failed file everywhere: DB row on the executor, fileMap entry and local file. It
     * then tells callbacks and the UI. The object itself keeps STATUS_FAILED, which is what
     * onFinish checks for code 401.
     */
    public void onDownloadFailed(HttpDownloadFile file) {
        if (file == null) {
            return;
        }
        LogUtil.e(TAG, "下载失败:" + file.getPrimaryKey() + ",名字:" + file.getName());
        TaskExecutor.getInstance().execute(() -> deleteDbEntryForFile(file));
        fileMap.remove(file.getPrimaryKey());
        if (file.getFileLocalPath() != null && !new File(file.getFileLocalPath()).delete()) {
            LogUtil.e(TAG, "delete file failed:" + file.getFileLocalPath());
        }
        notifyCallbacks(file, new int[] {STATUS_FAILED});
        if (file.getPrimaryKey() != null && file.getPrimaryKey().equals(currentFileKey)) {
            HiApplication.getInstance().ottoEventPost(new FileStatusUpdateEvent(file.getPrimaryKey(), STATUS_FAILED, 0, null));
        }
    }

    /**
     * Stores callbackId and clears resuming before any check, so even a rejected call changes
     * these shared fields. Statuses 7, 8 and 9 mean a start is already under way, and the call is
     * ignored.
     */
    public void startDownload(HttpDownloadFile httpDownloadFile, String callbackId) {
        this.callbackId = callbackId;
        this.resuming = false;

        if (!isFileUsable(httpDownloadFile)) {
            return ;
        }

        if (httpDownloadFile.getStatus() == 7 ||
                httpDownloadFile.getStatus() == 8 ||
                httpDownloadFile.getStatus() == 9) {
            return;
        }

        // Status 7 is set before the fileMap merge below, so a second call on the same object
        // during the merge is rejected.
        httpDownloadFile.setStatus(7);

        LogUtil.e(TAG, "开始下载:" + httpDownloadFile.getPrimaryKey() + ",名字:" + httpDownloadFile.getName());

        if (TextUtils.isEmpty(httpDownloadFile.getPrimaryKey())) {
            httpDownloadFile.setPrimaryKey(appId + "#" + httpDownloadFile.getFid());
        }

        // An existing entry under the same key, possibly a placeholder from addCallbacks or
        // addListenerV2, hands its progressStep, callbacks and listeners to the new object, which
        // replaces it. Every branch gets a fresh temp path and saves the row to the DB. The branch
        // where the existing entry has callbacks, is idle and has no path copies callbacks but not
        // listeners.
        HttpDownloadFile temp = fileMap.get(httpDownloadFile.getPrimaryKey());

        if (temp == null) {
            httpDownloadFile.setFileLocalPath(OpenFileUtil.createTempFilePath(appId, httpDownloadFile.getFid()));
            fileMap.put(httpDownloadFile.getPrimaryKey(), httpDownloadFile);
            saveFileToDb(httpDownloadFile);
        } else if (temp.getCallbacks() != null) {
            // 获取HttpDownloadFile的数据
            if (temp.getStatus() == STATUS_IDLE &&
                    temp.getFileLocalPath() == null) {
                httpDownloadFile.setFileLocalPath(OpenFileUtil.createTempFilePath(appId, httpDownloadFile.getFid()));
                httpDownloadFile.setProgressStep(temp.getProgressStep());
                httpDownloadFile.setCallbacks(temp.getCallbacks());
                fileMap.put(httpDownloadFile.getPrimaryKey(), httpDownloadFile);
                saveFileToDb(httpDownloadFile);
            } else {
                // 创建路径
                httpDownloadFile.setFileLocalPath(OpenFileUtil.createTempFilePath(appId, httpDownloadFile.getFid()));
                httpDownloadFile.setProgressStep(temp.getProgressStep());
                httpDownloadFile.setListenerCallback(temp.getListenerCallback());
                httpDownloadFile.setCallbacks(temp.getCallbacks());
                fileMap.put(httpDownloadFile.getPrimaryKey(), httpDownloadFile);
                saveFileToDb(httpDownloadFile);
            }
        } else if (temp.getListenerCallback() != null) {
            if (temp.getStatus() == STATUS_IDLE &&
                    temp.getFileLocalPath() == null) {
                // DownloadFile的数据
                httpDownloadFile.setFileLocalPath(OpenFileUtil.createTempFilePath(appId, httpDownloadFile.getFid()));
                httpDownloadFile.setProgressStep(temp.getProgressStep());
                httpDownloadFile.setListenerCallback(temp.getListenerCallback());
                fileMap.put(httpDownloadFile.getPrimaryKey(), httpDownloadFile);
                saveFileToDb(httpDownloadFile);
            } else {
                // 创建路径
                httpDownloadFile.setFileLocalPath(OpenFileUtil.createTempFilePath(appId, httpDownloadFile.getFid()));
                httpDownloadFile.setProgressStep(temp.getProgressStep());
                httpDownloadFile.setListenerCallback(temp.getListenerCallback());
                fileMap.put(httpDownloadFile.getPrimaryKey(), httpDownloadFile);
                saveFileToDb(httpDownloadFile);
            }
        } else {
            // 创建路径
            httpDownloadFile.setFileLocalPath(OpenFileUtil.createTempFilePath(appId, httpDownloadFile.getFid()));
            httpDownloadFile.setProgressStep(temp.getProgressStep());
            httpDownloadFile.setListenerCallback(temp.getListenerCallback());
            fileMap.put(httpDownloadFile.getPrimaryKey(), httpDownloadFile);
            saveFileToDb(httpDownloadFile);
        }

        // The ready call goes to JavaScript only when a callbackId was given; it carries just the
        // fid.
        if (!TextUtils.isEmpty(callbackId)) {
            CallJsFunctionEvent.callFunction("DOWNLODEV2_FILE_READY_CALLBACK" + callbackId, httpDownloadFile.getFid());
        }

        // resumeDownload moves the file from 7 to 8 and runs the network check, which leads to
        // downloadFromNet.
        resumeDownload(httpDownloadFile.getPrimaryKey());
    }

    /** 重新下载 */
    public void resumeDownload(String key) {
        // Statuses 8 and 9 mean a resume or a delayed start is already pending, so the call is
        // ignored. Other statuses, including paused and failed, move to 8.
        final HttpDownloadFile file = fileMap.get(key);
        if (!isFileUsable(file)) {
            return;
        }
        if (file.getStatus() == 8 ||
                file.getStatus() == 9) {
            return;
        }
        LogUtil.d(TAG, "继续下载任务:" + key);
        file.setStatus(8);
        checkNetworkAndDownload(key);
    }

    /**
     * Starts a URL download managed as a FileTask. The network check and the file name check
     * happen on the caller's thread. Without a network it reports 401, and a name that would land
     * outside the download folder reports 400. Both early reports use an empty FileTask, so the
     * JavaScript function name gets its callback suffix from that task, not from callbackId2.
     */
    public void downloadFileByUrl(String url, String key, int size, String filterName, int flags, String callbackId2) {
        LogUtil.d(TAG, "downloadFileByUrl: " + url + " : " + key + " : " + size  + " : " + filterName + " : " + flags);
        if (!NetworkUtil2.isNetworkAvailable(HiApplication.context)) {
            notifyFileComplete(new FileTask(), 401, "当前没有网络连接",false);
            return;
        }
        if (key == null || !isInsideDownloadPath(Constant.DOWNLOAD_PATH + key)) {
            LogUtil.e(TAG, "downloadFileByUrl: invalid file name " + key);
            notifyFileComplete(new FileTask(), 400, "下载失败", false);
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "有网络，开始下载");
                FileTask file;
                // A random UUID with its dashes removed, giving a 32-character task id.
                String id = UUID.randomUUID().toString().replace("-", "").trim();
                FileTask data = GroupAppFileDao.getInstance().getByStringId(id);
                // A DB row already stored under this id is reused and queued as it is. Otherwise a
                // new task is built, inserted and queued. The new task is queued even when the
                // insert fails, after the 400 report.
                if (data != null) {
                    file = data;
                    data.setCallbackId(callbackId2);
                    LogUtil.d(TAG, "get data from db: " + data);
                    pendingQueue.add(data);
                    CallJsFunctionEvent.callFunction("DOWNLODE_FILE_READY_CALLBACK" + callbackId2, id);
                } else {
                    file = new FileTask();
                    file.setTaskId(id);
                    file.setFileName(key);
                    file.setTotalSize(size);
                    file.setBusinessName(filterName);
                    file.setUrl(url);
                    file.setFilePath(Constant.DOWNLOAD_PATH + file.getSavedName());
                    file.setProgress(0F);
                    file.setDownloadedSize(0L);
                    file.setStatus(0);
                    file.setMode(1);
                    file.setFlags(flags);
                    file.setCallbackId(callbackId2);
                    LogUtil.d(TAG, "new data: " + file);
                    if (GroupAppFileDao.getInstance().insertEntity(file) > 0) {
                        CallJsFunctionEvent.callFunction("DOWNLODE_FILE_READY_CALLBACK" + callbackId2, id);
                    } else {
                        notifyFileComplete(file, 400, "插入数据库失败", false);
                    }
                    pendingQueue.add(file);
                }

                if (data != null) {
                    file = data;
                }

                // A file that exists and is not empty gets a numbered name instead. For
                // "report.pdf" the tries are "report(1).pdf", then "report(2).pdf", and so on.
                // When the base already contains '(', the text from its last '(' is replaced by
                // the new number.
                File temp = new File(file.getFilePath());
                String putType = FileUtil2.getFileExtension(key);
                int func = 1;
                String base = key;
                if (base.contains(".")) {
                    base = key.substring(0, key.lastIndexOf("."));
                }
                String newPath = file.getFilePath();

                // 文件已存在时在文件名后追加序号
                while (temp.exists() && temp.length() > 0) {
                    if (base.contains("(")) {
                        base = base.substring(0, base.lastIndexOf("(")) + "(" + func + ")";
                    } else {
                        base = base + "(" + func + ")";
                    }
                    LogUtil.d(TAG, "filename: " + base);

                    newPath = Constant.DOWNLOAD_PATH + base + "." + putType;
                    temp = new File(newPath);
                    func++;
                }
                // The numbered name is checked again, because base comes from the caller's key. A
                // rejected task is taken back off the queue before the 400 report.
                if (!isInsideDownloadPath(newPath)) {
                    LogUtil.e(TAG, "downloadFileByUrl: invalid file path " + newPath);
                    pendingQueue.remove(file);
                    notifyFileComplete(file, 400, "下载失败", false);
                    return;
                }
                file.setFileName(base + "." + putType);
                file.setFilePath(newPath);

                GroupAppFileDao.getInstance().updateEntityByStringId(file, file.getTaskId());

                LogUtil.d(TAG, "准备进行下载");
                // Starts up to three queued tasks. Each finished task calls this callback, which
                // starts one more while the queue is not empty, so the number running at once
                // stays at three or fewer.
                dequeueDownloads(3, new TaskCallback() {
                    @Override
                    public void onFinished(Object result) {
                        if (pendingQueue != null && pendingQueue.size() > 0) {
                            dequeueDownloads(1, this);
                        } else {
                            LogUtil.d(TAG, "队列所有任务下载完成");
                        }
                    }
                });
            }
        });
    }

    /**
     * Compares canonical paths, which resolve ".." and links, so a key like "../x" falls outside
     * and gives false. The separator is added so that "/dl" does not also admit "/dl2/x". The
     * download folder itself does not pass. An IOException counts as outside.
     */
    private static boolean isInsideDownloadPath(String path) {
        try {
            String base = new File(Constant.DOWNLOAD_PATH).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            LogUtil.e(TAG, "", e);
            return false;
        }
    }

    /**
     * Takes tasks from the head of the queue, up to maxConcurrent. Each is marked 2 (running),
     * stored in activeTasks and started. Once the queue is empty, the remaining rounds only log.
     */
    public void dequeueDownloads(int maxConcurrent, final TaskCallback callback) {
        LogUtil.d(TAG, "进入下载:" + pendingQueue.size());
        for (int index = 0; index < maxConcurrent; index++) {
            if (!pendingQueue.isEmpty()) {
                FileTask item = pendingQueue.get(0);
                pendingQueue.remove(item);
                currentTaskId = item.getTaskId();
                item.setStatus(2);
                activeTasks.put(currentTaskId, item);
                startTask(item.getTaskId(), callback, false);
            } else {
                LogUtil.d(TAG, "当前下载值超过队列大小");
            }
        }
    }

    /**
     * Starts NetworkChangeService on every call, then runs the download one second later on
     * TaskExecutor. A task id missing from activeTasks ends the call after the service has been
     * started.
     */
    public final void startTask(String taskId, TaskCallback taskCallback, boolean ison) {
        Intent intent = new Intent(HiApplication.context, NetworkChangeService.class);
        HiApplication.context.startService(intent);

        FileTask item = activeTasks.get(taskId);
        if (item == null) {
            LogUtil.e(TAG, "setStartDownloadByUrl fail, null GroupAppFileEntity");
            return;
        }

        TaskExecutor.getInstance().executeDelayed(() -> startTaskDownload(item, ison, taskCallback), 1000);
    }

    /**
     * Continues from the length already on disk: downloadLength is read once and both the Range
     * header and the progress math use it. With 300 bytes already there, the request asks for
     * "bytes=300-".
     */
    private void startTaskDownload(FileTask fileTask, boolean ison, TaskCallback taskCallback) {
        final Map<String, Object> params = new HashMap<>();

        File tempFile = new File(fileTask.getFilePath());
        FileUtil2.createFileWithParents(fileTask.getFilePath());
        long downloadLength = tempFile.length();
        int lastTag = fileTask.getFilePath().lastIndexOf('/');


        HttpClient.getInstance().downloadFile(fileTask.getUrl(),
                fileTask.getFilePath().substring(0, lastTag + 1),
                fileTask.getFilePath().substring(lastTag + 1),
                createRangeHeader(fileTask.getUrl(), downloadLength),
                new DownloadCallback() {
                    Calendar calendar = Calendar.getInstance();
                    long lastBytes = 0;
                    int prevSecond = calendar.get(Calendar.SECOND);
                    int curSecond, speed = 0, lastPercent = 0;
                // Takes the total size from Content-Range, as the keyed path does, and always
                // returns true; unlike the keyed path, it neither checks the status nor deletes
                // the partial file.
                @Override
                public boolean onConnected(final Response response) {
                    String range = response.header("Content-Range");

                    if (StringCheckUtils.isNonBlankString(range)) {
                        String size = range.substring(range.indexOf("/") + 1);
                        LogUtil.d(TAG, "response code: " + response.code() + ":" + size);
                        fileTask.setTotalSize(Long.parseLong(size));
                    }

                    LogUtil.d(TAG, "下载打开链接,准备下载");
                    return true;
                }

                // Works only while the task status is 2, so a cancel (3) or failure (4) stops both
                // progress reports and DB writes.
                @Override
                public void onProgress(long bytesWritten, long contentLength, long allFileSize) {
                    if (fileTask.getStatus() != 2) {
                        return ;
                    }
                    // Percent of the whole file. prepercent turns the stored fraction back into
                    // whole percent. For example, total 1000, 0 already on disk and 250 written
                    // gives 25; a stored 0.24 becomes 24, so a report is sent.
                    int percent = (int) ((downloadLength + bytesWritten) * 100.0 / fileTask.getTotalSize());
                    float prepercent = Math.round(fileTask.getProgress() * 100);
                    fileTask.setProgress(percent / 100.0f);
                    fileTask.setDownloadedSize(downloadLength + bytesWritten);

                    if (percent - prepercent >= 1 && percent < 101) {
                        LogUtil.d(TAG, fileTask.getCallbackId() + " downloading: " + fileTask.getProgress());
                        params.put("taskID", fileTask.getTaskId());
                        params.put("progress", fileTask.getProgress());
                        calendar.setTimeInMillis(System.currentTimeMillis());
                        curSecond = calendar.get(Calendar.SECOND);
                        if (curSecond - prevSecond > 0) {
                            speed = (int) (bytesWritten - lastBytes) / (curSecond - prevSecond);
                        }
                        if (curSecond == 0 && prevSecond == 59) {
                            speed = (int) (bytesWritten - lastBytes);
                        }
                        lastBytes = bytesWritten;
                        params.put("speed", speed);
                        if (ison) {
                            CallJsFunctionEvent.callFunction("RESUME_FILE_PROGRESS_CALLBACK" + fileTask.getCallbackId(), params);
                        } else {
                            CallJsFunctionEvent.callFunction("DOWNLODE_FILE_PROGRESS_CALLBACK" + fileTask.getCallbackId(), params);
                        }
                        prevSecond = curSecond;
                    }
                    //每下载5% 会更新一次数据
                    if (percent % 5 ==0 && percent != lastPercent){
                        // The check against lastPercent avoids writing the same step twice.
                        // lastPercent starts at 0, so 0 percent never causes a write.
                        lastPercent = percent;
                        fileTask.setStatus(2);
                        LogUtil.d(TAG,"进度达到5的倍数，更新数据库: "+fileTask.toString());
                        GroupAppFileDao.getInstance().updateEntityByStringId(fileTask,fileTask.getTaskId());
                    }
                }

                // Code -2 is reported here as 400 "打开下载流失败", while the keyed path's callback
                // reports -2 as success; every other code is reported as 203.
                @Override
                public void onFailure(final int code, final HttpHeader[] headers, final String message) {
                    LogUtil.e(TAG, "IOException:下载失败: " + code + "; " + message);
                    //需要区分是暂停还是真下载失败
                    if (code == -2) {
                        notifyFileComplete(fileTask, 400, "打开下载流失败", ison);
                    } else {
                        notifyFileComplete(fileTask, 203, "下载取消", ison);
                    }
                }

                // The task is complete only when the file length equals the total size. Success
                // writes status 1 to the DB and removes the task from activeTasks. A cancelled
                // task (3) is reported as 203. Anything else sets 4, deletes the partial file and
                // reports 401. taskCallback runs in every case, which is how the queue moves on.
                @Override
                public void onFinish() {
                    if (tempFile.length() == fileTask.getTotalSize()) {
                        fileTask.setStatus(1);
                        LogUtil.d(TAG, "下载完成，更新数据库: " + fileTask.toString());
                        GroupAppFileDao.getInstance().updateEntityByStringId(fileTask, fileTask.getTaskId());
                        notifyFileComplete(fileTask, 200, "", ison);
                        activeTasks.remove(fileTask.getTaskId());
                    } else {
                        if (fileTask.getStatus() == 3) {
                            notifyFileComplete(fileTask, 203, "下载取消", ison);
                        } else {
                            fileTask.setStatus(4);
                            LogUtil.d(TAG, "下载失败");
                            if (tempFile.exists() && !tempFile.delete()) {
                                LogUtil.e(TAG, "delete file failed:" + tempFile.getName());
                            }
                            notifyFileComplete(fileTask, 401, "下载失败", ison);
                        }
                    }

                    taskCallback.onFinished(fileTask);
                }

            });
    }

    /**
     * Listener-based variant for callers that handle results themselves. It waits 100 ms and does
     * not use activeTasks, the DB or JavaScript calls.
     */
    public void setStartDownloadByUrl(FileTask fileTask, DownloadListener downloadListener) {
        LogUtil.d(TAG, "setStartDownloadByUrl start:" + fileTask.getTaskId());
        TaskExecutor.getInstance().executeDelayed(() -> startListenedDownload(fileTask, downloadListener), 100);
    }

    private void startListenedDownload(FileTask fileTask, DownloadListener listener) {
        // Status 2 is set before the request, since onProgress ignores updates for any other
        // status.
        fileTask.setStatus(2);

        File tempFile = new File(fileTask.getFilePath());
        FileUtil2.createFileWithParents(fileTask.getFilePath());
        long downloadLength = tempFile.length();
        int lastTag = fileTask.getFilePath().lastIndexOf('/');


        HttpClient.getInstance().downloadFile(fileTask.getUrl(),
                fileTask.getFilePath().substring(0, lastTag + 1),
                fileTask.getFilePath().substring(lastTag + 1),
                createRangeHeader(fileTask.getUrl(), tempFile.length()),
                new DownloadCallback() {
                    Calendar calendar = Calendar.getInstance();
                    long lastBytes = 0;
                    int prevSecond = calendar.get(Calendar.SECOND);
                    int curSecond, speed = 0, lastPercent = 0;
                    @Override
                    public boolean onConnected(final Response response) {
                        String range = response.header("Content-Range");

                        // Only a null header is skipped here; a blank one would reach the
                        // substring and parse.
                        if (range != null) {
                            String size = range.substring(range.indexOf("/") + 1);
                            LogUtil.d(TAG, "response code: " + response.code() + ":" + size);
                            fileTask.setTotalSize(Long.parseLong(size));
                        }

                        // The listener gets the task once on connection, with the total size
                        // already updated.
                        listener.onProgress(fileTask);

                        LogUtil.d(TAG, "下载打开链接,准备下载");
                        return true;
                    }

                    @Override
                    public void onProgress(long bytesWritten, long contentLength, long allFileSize) {
                        if (fileTask.getStatus() != 2) {
                            return ;
                        }
                        int percent = (int) ((downloadLength + bytesWritten) * 100.0 / fileTask.getTotalSize());
                        // prePercent is the stored fraction, not scaled by 100. For example, 25
                        // minus 0.24 is at least 1, so this check passes for most updates once the
                        // percent reaches 2.
                        float prePercent = fileTask.getProgress();
                        fileTask.setProgress(percent / 100.0f);
                        fileTask.setDownloadedSize(downloadLength + bytesWritten);

                        if (percent - prePercent >= 1 && percent < 101) {
                            LogUtil.d(TAG, fileTask.getCallbackId() + " downloading: " + fileTask.getProgress());
                            calendar.setTimeInMillis(System.currentTimeMillis());
                            curSecond = calendar.get(Calendar.SECOND);
                            if (curSecond - prevSecond > 0) {
                                speed = (int) (bytesWritten - lastBytes) / (curSecond - prevSecond);
                            }
                            if (curSecond == 0 && prevSecond == 59) {
                                speed = (int) (bytesWritten - lastBytes);
                            }
                            lastBytes = bytesWritten;
                            listener.onProgress(fileTask);
                            prevSecond = curSecond;
                        }
                        // The 5-percent step here only sets status 2 again and logs; no DB write
                        // happens in this variant.
                        if (percent % 5 ==0 && percent != lastPercent){
                            lastPercent = percent;
                            fileTask.setStatus(2);
                            LogUtil.d(TAG,"进度达到5的倍数，更新数据库: "+fileTask.toString());
                        }
                    }

                    @Override
                    public void onFailure(final int code, final HttpHeader[] headers, final String message) {
                        LogUtil.e(TAG, "FileNotFoundException:下载失败: code = " + code + "; msg = " + message);
                        // Any code other than -2 marks the task 4. The listener hears about it
                        // only when onFinish runs.
                        if (code != -2) {
                            fileTask.setStatus(4);
                        }
                    }

                    // Same size test as startTaskDownload. It calls onComplete, onCancel for
                    // status 3, or onFailure3 after deleting the partial file. Exactly one
                    // listener method runs.
                    @Override
                    public void onFinish() {
                        if (tempFile.length() == fileTask.getTotalSize()) {
                            fileTask.setStatus(1);
                            LogUtil.d(TAG, "下载完成，更新数据库: " + fileTask.toString());
                            listener.onComplete(fileTask);
                        } else {
                            if (fileTask.getStatus() == 3) {
                                listener.onCancel(fileTask);
                            } else {
                                fileTask.setStatus(4);
                                LogUtil.d(TAG, "下载失败");
                                if (tempFile.exists() && !tempFile.delete()) {
                                    LogUtil.e(TAG, "delete file failed:" + tempFile.getName());
                                }
                                listener.onFailure3(fileTask);
                            }
                        }
                    }
                });
    }

    /**
     * Removes this callback from each listed fid's callback list. Unknown fids are skipped, and a
     * null appId or a null fids does nothing.
     */
    public void removeCallbacks(HttpFileDownloadCallback callback, JSONArray fids) {
        if (appId == null) {
            return ;
        }
        if (fids == null) {
            return;
        }
        for(Object fileNames : fids) {
            HttpDownloadFile httpDownloadFile = fileMap.get(appId + "#" + fileNames);
            if (httpDownloadFile == null) {
                continue;
            }
            removeCallback(httpDownloadFile,callback);
        }
    }

    /**
     * Removes this callback from the file's list. List.remove drops only the first equal entry,
     * and addCallbacks keeps one copy per callback.
     */
    public void removeCallback(@NonNull HttpDownloadFile httpDownloadFile,HttpFileDownloadCallback callback) {
        List<HttpFileDownloadCallback> callbacks = httpDownloadFile.getCallbacks();
        if (callbacks != null) {
            callbacks.remove(callback);
        }
    }

    public void removeListenerCallback(@NonNull HttpDownloadFile httpDownloadFile,HttpFileDownloadV2Callback callback) {
        List<HttpFileDownloadV2Callback> callbacks = httpDownloadFile.getListenerCallback();
        if (callbacks != null) {
            callbacks.remove(callback);
        }
    }

    /**
     * Returns a JSON list with one element per requested fid. A fid not in fileMap gets status 0.
     * A completed file whose local copy is missing or has another size is deleted and reset to
     * idle before its status is read. Progress here is the raw 0–100 percent.
     */
    public String getFileStatusesBrief(JSONArray fids) {
        if (appId == null) {
            return null;
        }
        if (fids == null) {
            return null;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for(Object fileName : fids) {
            Map<String, Object> params = new HashMap<>();
            params.put(FID_KEY, fileName);
            HttpDownloadFile httpDownloadFile
                    = fileMap.get(appId + "#" + fileName);
            if (httpDownloadFile == null) {
                params.put(STATUS_KEY, 0);
            } else {
                if (httpDownloadFile.getStatus() == STATUS_COMPLETED && httpDownloadFile.getFileLocalPath() != null) {
                    File temp = new File(httpDownloadFile.getFileLocalPath());
                    if (!temp.exists() || temp.length() != httpDownloadFile.getFileSize()) {
                        if (!temp.delete()) {
                            LogUtil.e(TAG, "delete file failed:" + temp.getName());
                        }
                        httpDownloadFile.setStatus(STATUS_IDLE);
                    }
                }
                params.put(STATUS_KEY, toJsStatus(httpDownloadFile.getStatus()));
                if (httpDownloadFile.getStatus() == STATUS_DOWNLOADING) { // 下载中
                    params.put(PROGRESS_KEY, httpDownloadFile.getPercent());
                }
            }
            list.add(params);
        }
        // With appId or fids null, this returns null, not an empty JSON list.
        return JSON.toJSON(list).toString();
    }

    /**
     * Like getAllFileStatusesBrief, but adds the version when it is non-empty. Keys are chosen by
     * a plain prefix match on appId, and the same disk check resets completed files whose copy is
     * gone or has another size.
     */
    public String getAllFileStatuses() {
        if (appId == null) {
            return null;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (String key : fileMap.keySet()){
            if (!key.startsWith(appId)) {
                continue;
            }
            Map<String, Object> params = new HashMap<>();
            HttpDownloadFile httpDownloadFile
                    = fileMap.get(key);
            if (httpDownloadFile == null) {
                continue;
            }
            params.put(FID_KEY, httpDownloadFile.getFid());
            if (httpDownloadFile.getStatus() == STATUS_COMPLETED && httpDownloadFile.getFileLocalPath() != null) {
                File temp = new File(httpDownloadFile.getFileLocalPath());
                if (!temp.exists() || temp.length() != httpDownloadFile.getFileSize()) {
                    if (!temp.delete()) {
                        LogUtil.e(TAG, "delete file failed:" + temp.getName());
                    }
                    httpDownloadFile.setStatus(STATUS_IDLE);
                }
            }
            params.put(STATUS_KEY, toJsStatus(httpDownloadFile.getStatus()));
            if (httpDownloadFile.getStatus() == STATUS_DOWNLOADING) { // 下载中
                params.put(PROGRESS_KEY, httpDownloadFile.getPercent());
            }
            if (!TextUtils.isEmpty(httpDownloadFile.getVersion())) {
                params.put(VERSION_KEY, httpDownloadFile.getVersion());
            }
            list.add(params);
        }
        LogUtil.d(TAG, "文件状态数量:" + list.size());
        return JSON.toJSON(list).toString();
    }

    /**
     * Brief form of getAllFileStatuses for every key starting with appId, without version.
     */
    public String getAllFileStatusesBrief() {
        if (appId == null) {
            return null;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (String key : fileMap.keySet()){
            if (!key.startsWith(appId)) {
                continue;
            }
            Map<String, Object> params = new HashMap<>();
            HttpDownloadFile httpDownloadFile
                    = fileMap.get(key);
            if (httpDownloadFile == null) {
                continue;
            }
            params.put(FID_KEY, httpDownloadFile.getFid());
            if (httpDownloadFile.getStatus() == STATUS_COMPLETED && httpDownloadFile.getFileLocalPath() != null) {
                File temp = new File(httpDownloadFile.getFileLocalPath());
                if (!temp.exists() || temp.length() != httpDownloadFile.getFileSize()) {
                    if (!temp.delete()) {
                        LogUtil.e(TAG, "delete file failed:" + temp.getName());
                    }
                    httpDownloadFile.setStatus(STATUS_IDLE);
                }
            }
            params.put(STATUS_KEY, toJsStatus(httpDownloadFile.getStatus()));
            if (httpDownloadFile.getStatus() == STATUS_DOWNLOADING) { // 下载中
                params.put(PROGRESS_KEY, httpDownloadFile.getPercent());
            }
            list.add(params);
        }
        LogUtil.d(TAG, "文件状态数量:" + list.size());
        return JSON.toJSON(list).toString();
    }

    /**
     * Like getFileStatusesBrief, plus a version for every known file, with "1" when the stored
     * version is empty. Unknown fids get only fid and status 0.
     */
    public String getFileStatuses(JSONArray fids) {
        if (appId == null) {
            return null;
        }
        if (fids == null) {
            return null;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for(Object fileName : fids) {
            Map<String, Object> params = new HashMap<>();
            params.put(FID_KEY, fileName);
            HttpDownloadFile httpDownloadFile
                    = fileMap.get(appId + "#" + fileName);
            if (httpDownloadFile == null) {
                params.put(STATUS_KEY, 0);
            }else {
                if (httpDownloadFile.getStatus() == STATUS_COMPLETED && httpDownloadFile.getFileLocalPath() != null) {
                    File temp = new File(httpDownloadFile.getFileLocalPath());
                    if (!temp.exists() || temp.length() != httpDownloadFile.getFileSize()) {
                        if (!temp.delete()) {
                            LogUtil.e(TAG, "delete file failed:" + temp.getName());
                        }
                        httpDownloadFile.setStatus(STATUS_IDLE);
                    }
                }
                params.put(STATUS_KEY, toJsStatus(httpDownloadFile.getStatus()));
                if (httpDownloadFile.getStatus() == STATUS_DOWNLOADING) { // 下载中
                    params.put(PROGRESS_KEY, httpDownloadFile.getPercent());
                }
                if (!TextUtils.isEmpty(httpDownloadFile.getVersion())) {
                    params.put(VERSION_KEY, httpDownloadFile.getVersion());
                } else {
                    params.put(VERSION_KEY, "1");
                }
            }
            list.add(params);
        }
        return JSON.toJSON(list).toString();
    }

    /**
     * The UI event goes out only for the file the UI is showing (currentFileKey); the status is
     * set either way.
     */
    public void setFileStatus(@NonNull HttpDownloadFile file, int status) {
        file.setStatus(status);
        if (file.getPrimaryKey() != null && file.getPrimaryKey().equals(currentFileKey)) {
            HiApplication.getInstance().ottoEventPost(new FileStatusUpdateEvent(file.getPrimaryKey(), status, 0, null));
        }
    }

    /**
     * Builds the share descriptor: path, size, and a display name of name plus "." plus extension
     * when the extension is non-empty, otherwise the plain name.
     */
    public final FShareFile toFShareFile(HttpDownloadFile httpDownloadFile) {
        FShareFile fShareFile = new FShareFile();
        fShareFile.localPath = httpDownloadFile.getFileLocalPath();
        if (!TextUtils.isEmpty(httpDownloadFile.getExtension())) {
            if (TextUtils.isEmpty(httpDownloadFile.getExtension())) {
                fShareFile.fileName = httpDownloadFile.getName();
            } else {
                fShareFile.fileName = httpDownloadFile.getName() + "." + httpDownloadFile.getExtension();
            }
        } else {
            fShareFile.fileName = httpDownloadFile.getName();
        }
        fShareFile.fileSize = httpDownloadFile.getFileSize();
        return fShareFile;
    }

    /**
     * Works out a lower-case extension, taken from the name when the field is empty. Supported
     * types open through OpenFileUtil. Others set FileOpenExcess's static file before starting it,
     * so the activity reads that value rather than an intent extra.
     */
    public void openDownloadedFile(Context context, HttpDownloadFile httpDownloadFile) {
        String extension;
        if (TextUtils.isEmpty(httpDownloadFile.getExtension())) {
            extension = FileUtil2.getFileExtension(httpDownloadFile.getName());
            if (extension != null) {
                extension = extension.toLowerCase(Locale.US);
            }
        } else {
            extension = httpDownloadFile.getExtension().toLowerCase(Locale.US);
        }
        if (OpenFileUtil.isSupportedType(extension)) {
            OpenFileUtil.openFile(context, httpDownloadFile.getFileLocalPath(), httpDownloadFile.getName(), extension,
                    toFShareFile(httpDownloadFile), null);
        } else {
            Intent intent = new Intent(context, FileOpenExcess.class);
            FileOpenExcess.setFShareFile(toFShareFile(httpDownloadFile));
            context.startActivity(intent);
        }
    }

    /**
     * Returns false for an unknown key or while appId is null. The stored extension must be
     * non-null, since it is lower-cased directly. For unsupported types the descriptor gets the
     * bare name, without the extension toFShareFile would add.
     */
    public boolean openFileByKey(Context context, String key) {
        HttpDownloadFile httpDownloadFile = fileMap.get(key);
        if (!isFileUsable(httpDownloadFile)) {
            return false;
        }
        LogUtil.d(TAG, "打开文件:" + key + ",名字:" + httpDownloadFile.getName());
        String extension = httpDownloadFile.getExtension().toLowerCase(Locale.US);
        if (OpenFileUtil.isSupportedType(extension)) {
            OpenFileUtil.openFile(context, httpDownloadFile.getFileLocalPath(), httpDownloadFile.getName(), extension,
                    toFShareFile(httpDownloadFile), null);
        } else {
            FShareFile fShareFile = new FShareFile();
            fShareFile.localPath = httpDownloadFile.getFileLocalPath();
            fShareFile.fileName = httpDownloadFile.getName();
            fShareFile.fileSize = httpDownloadFile.getFileSize();
            Intent intent = new Intent(context, FileOpenExcess.class);
            FileOpenExcess.setFShareFile(fShareFile);
            IntentUtil.startActivityWithFlags(context, intent);
        }
        return true;
    }

    /**
     * Opens any existing file by path without fileMap. The extension test uses the name as it is,
     * with no lower-casing, and the only false result is a missing file.
     */
    public boolean openFileByPath(Context context, String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        String extension = FileUtil2.getFileExtension(file.getName());
        if (extension != null && OpenFileUtil.isSupportedType(extension)) {
            OpenFileUtil.openFile(context, file.getAbsolutePath(), file.getName(), extension, null, null);
        } else {
            FShareFile fShareFile = new FShareFile();
            fShareFile.localPath = file.getAbsolutePath();
            fShareFile.fileName = file.getName();
            fShareFile.fileSize = file.length();
            Intent intent = new Intent(context, FileOpenExcess.class);
            FileOpenExcess.setFShareFile(fShareFile);
            IntentUtil.startActivityWithFlags(context, intent);
        }
        return true;
    }

    /**
     * The appId-gated way to open the local file list: returns false while appId is null.
     */
    public boolean openLocalFileList(Context context) {
        if (appId == null) {
            return false;
        }
        IntentUtil.startActivityWithFlags(context, new Intent(context, LocalFileActivity.class));
        return true;
    }

    /** 已下载完成且本地文件完整时可打开 */
    public boolean canOpenFile(String key) {
        HttpDownloadFile httpDownloadFile = fileMap.get(key);
        boolean usable = isFileUsable(httpDownloadFile);
        if (usable && httpDownloadFile.getStatus() == STATUS_COMPLETED && httpDownloadFile.getFileLocalPath() != null) {
            File temp = new File(httpDownloadFile.getFileLocalPath());
            LogUtil.d(TAG, "能够打开文件:" + key + ",名字:" + httpDownloadFile.getName());
            // Only an exact length match counts: a file of 999 bytes recorded as 1000 cannot be
            // opened.
            return temp.exists() && temp.length() == httpDownloadFile.getFileSize();
        }
        LogUtil.d(TAG, "不能打开文件:" + key);
        return false;
    }

    /** 检查网络 */
    public final void checkNetworkAndDownload(String key) {
        // 取消其他对话框
        DialogLogic.getInstance().dismissDialogs(BaseActivity.getTopActivity());
        // 没有网络
        if (!NetworkUtil2.isNetworkAvailable(HiApplication.context)) { // 网络失败
            // Other dialogs are dismissed first, then the check runs. With no network, a dialog
            // appears and no download starts; its left button calls handleStopped for the key, and
            // the right one only closes it.
            DialogLogic.getInstance().showTopResFlagDialog(
                    R.string.network_tile,
                    R.string.not_network_content,
                    R.string.network_know_btn,
                    new DialogLogic.DialogListener() {

                @Override
                public boolean leftLogic() {
                    handleStopped(key);
                    return true;
                }

                @Override
                public boolean rightLogic() {
                    return true;
                }
            }, false);
            return;
        }
        // 网络不是wifi，收费流量的提示
        if (!NetworkUtil2.isWifi() && !HolyCardLogic.getInstance().isFree()) {
            // On a metered network that is not free, native callers (callbackId empty) must
            // confirm in a dialog, while JavaScript callers download right away. Cancelling calls
            // handleStopped; confirming calls downloadFromNet.
            if (TextUtils.isEmpty(callbackId)) {
                DialogLogic.getInstance().showResFourFlagDialog(
                        R.string.network_tile,
                        R.string.not_wifi_down_content,
                        R.string.network_cancel_btn,
                        R.string.network_re_down_btn,
                        new DialogLogic.DialogListener() {

                    @Override
                    public boolean leftLogic() {
                        handleStopped(key);
                        return true;
                    }

                    @Override
                    public boolean rightLogic() {
                        downloadFromNet(key);
                        return true;
                    }

                }, false);
                } else {
                    downloadFromNet(key);
                }
            return;
        }
        // Wi-Fi, or a free plan, goes straight to downloadFromNet.
        downloadFromNet(key);
    }

    /**
     * TaskCallback that ignores the result; restartDownload passes it so a restarted task does not
     * pull more tasks off the queue.
     */
    public static void onIgnoredResult(Object ignored) {

    }

    /**
     * Deletes the FileListDB row whose fid column equals the full key; deleteFile runs it on the
     * executor.
     */
    public static void deleteDbTask(String key) {
        FileListDB.getInstance().deleteByFid(key);
    }

    /**
     * Deletes the row only if a completed item with this exact title exists; otherwise there is no
     * DB write.
     */
    public static void deleteDbEntryIfPresent(String key) {
        List<StateData> items = FileListDB.getInstance().getCompletedItems();
        if (items == null) {
            return;
        }
        for (StateData item : items) {
            if (item != null && item.getTitle() != null && item.getTitle().equals(key)) {
                FileListDB.getInstance().deleteByFid(key);
                break;
            }
        }
    }

    /**
     * Insert used by saveFileToDb; it runs on TaskExecutor, not on the caller's thread.
     */
    public static void saveDbEntry(StateData stateData) {
        FileListDB.getInstance().insertItem(stateData);
    }

    /**
     * Callback for openOrDownloadFile after the preview URL lookup; actionId and message are
     * ignored.
     */
    private void onSearchResultOpen(HttpDownloadFile httpDownloadFile, Context context, int actionId, String message) {
        openOrPreviewFile(httpDownloadFile, context);
    }

    public static void deleteCancelledTask(String key) {
        FileListDB.getInstance().deleteByFid(key);
    }

    public static void deleteCancelledFile(String key) {
        FileListDB.getInstance().deleteByFid(key);
    }

    /**
     * Deletes by the file's primary key, so the file must still hold its key when this runs.
     */
    public static void deleteDbEntryForFile(HttpDownloadFile file) {
        FileListDB.getInstance().deleteByFid(file.getPrimaryKey());
    }

    public static void markDbPaused(String key) {
        FileListDB.getInstance().updateStatus(key, STATUS_PAUSED);
    }

    /**
     * Takes a bare fid and adds the current appId, matching pauseDownloadWithCallback's key form.
     */
    private void markDbPausedByFid(String key) {
        FileListDB.getInstance().updateStatus(appId + "#" + key, STATUS_PAUSED);
    }

    /**
     * 适用于通过url下载文件的listener
     */
    public interface DownloadListener {
        /**
         * Receives the results of setStartDownloadByUrl. onComplete, onCancel or onFailure3 runs
         * once at the end, and onProgress may run many times before that.
         */
        void onComplete(FileTask fileTask);
        void onFailure3(FileTask fileTask);
        void onProgress(FileTask fileTask);
        void onCancel(FileTask fileTask);
    }

    public void cancelDownloadWithCallback(String key, String taskId) {
        // Same steps as cancelDownload, but it always reports to JavaScript under "FILEV2_CANCEL"
        // plus taskId: 200 when a usable file was cancelled, 404 "文件不存在" otherwise.
        if (!key.contains("#")) {
            key = appId + "#" + key;
        }
        final HttpDownloadFile file = fileMap.get(key);
        Map<String, Object> params = new HashMap<>();
        if (isFileUsable(file)) {
            LogUtil.d(TAG, "取消下载任务:" + key + ",名字:" + file.getName());
            final String taskKey = key;
            TaskExecutor.getInstance().execute(() -> deleteCancelledFile(taskKey));
            file.setStatus(STATUS_CANCELLED);
            fileMap.remove(key);
            if (file.getFileLocalPath() != null && !new File(file.getFileLocalPath()).delete()) {
                LogUtil.e(TAG, "delete file failed:" + file.getFileLocalPath());
            }
            if (file.getCallbacks() != null) {
                notifyCallbacks(file, new int[] {STATUS_CANCELLED});
            }
            if (key.equals(currentFileKey)) {
                HiApplication.getInstance().ottoEventPost(new FileStatusUpdateEvent(file.getPrimaryKey(), STATUS_CANCELLED, 0, null));
            }
            params.put("code", 200);
            params.put("error","");
        } else {
            params.put("code", 404);
            params.put("error","文件不存在");
        }
        CallJsFunctionEvent.callFunction("FILEV2_CANCEL" + taskId, params);
    }

    public void pauseDownloadWithCallback(String key, String callbackId2) {
        // Takes a bare fid and adds the appId prefix. It pauses like pauseDownload, then sends the
        // pause completion with callbackId2 as the function name suffix.
        HttpDownloadFile file = fileMap.get(appId + "#" + key);
        if (!isFileUsable(file)) {
            return;
        }
        LogUtil.d(TAG, "暂停任务:" + appId + "#" + key + ",名字:" + file.getName());
        notifyCallbacks(file, new int[] {STATUS_PAUSED});
        if (!TextUtils.isEmpty(file.getDownloadUrl())) {
            HttpClient.getInstance().cancel(file.getDownloadUrl());
        }
        if (key != null && (appId + "#" + key).equals(currentFileKey)) {
            HiApplication.getInstance().ottoEventPost(new FileStatusUpdateEvent(file.getPrimaryKey(), STATUS_PAUSED, 0, null));
        }
        TaskExecutor.getInstance().execute(() -> markDbPausedByFid(key));
        notifyPauseCompletion(file, callbackId2);
    }

    public void resumeDownloadWithCallback(String key, boolean resuming2, String callbackId2) {
        // Takes a bare fid. resuming and callbackId are written only after the status checks, and
        // they apply to whichever keyed download reads them next. resuming2 true makes
        // downloadFromNet continue from the temp file's length.
        final HttpDownloadFile file = fileMap.get(appId + "#" + key);
        if (!isFileUsable(file)) {
            return;
        }
        if (file.getStatus() == 8 || file.getStatus() == 9) {
            return;
        }
        LogUtil.d(TAG, "继续下载任务:" + appId + "#" + key);
        resuming = resuming2;
        callbackId = callbackId2;
        file.setStatus(8);
        checkNetworkAndDownload(appId + "#" + key);
    }

    public void cancelFileDownload(String taskId) {
        LogUtil.d(TAG, "取消文件下载");
        // Status 3 is set before the HTTP cancel, so onProgress stops and onFinish reports 203
        // instead of deleting as a failure. The partial file is deleted here. AppFileDoneEvent
        // carries 3 as its code, and the task stays in activeTasks.
        FileTask fileTask = activeTasks.get(taskId);
        if (fileTask == null) {
            return;
        }

        fileTask.setStatus(3);

        HttpClient.getInstance().cancel(fileTask.getUrl());

        // 如果文件已存在则删除
        String filePath = fileTask.getFilePath();
        LogUtil.d(TAG, "文件地址: " + filePath);
        File file = new File(filePath);
        if (file.exists()) {
            LogUtil.d(TAG, "删除文件");
            if (!file.delete()) {
                LogUtil.e(TAG, "delete file failed:" + file.getName());
            }
        }

        AppFileDoneEvent fileDownLoadEvent = new AppFileDoneEvent();
        fileDownLoadEvent.fileTaskID = fileTask.getTaskId();
        fileDownLoadEvent.code = fileTask.getStatus();
        HiApplication.getInstance().ottoEventPost(fileDownLoadEvent);

        GroupAppFileDao.getInstance().updateEntityByStringId(fileTask, fileTask.getTaskId());
    }

    public  void setFailedByUrl(String currentTaskId) {
        // Marks an active task as failed (4) and reports 401 "网络异常" through the non-resume
        // completion name, whatever mode the task started in. It then posts AppFileDoneEvent and
        // saves the task.
        FileTask fileTask = activeTasks.get(currentTaskId);
        if (fileTask == null) {
            return;
        }
        LogUtil.d(TAG, "setFailedDownloadByUrl:" + fileTask);
        fileTask.setStatus(4);

        Map<String, Object> params = new HashMap<>();
        params.put("taskID",fileTask.getTaskId());
        params.put("fileID",fileTask.getFilePath());
        params.put("code", 401);
        params.put("error", "网络异常");

        CallJsFunctionEvent.callFunction("DOWNLODE_FILE_COMPLETE_CALLBACK" + fileTask.getCallbackId(), params);

        AppFileDoneEvent fileDownLoadEvent = new AppFileDoneEvent();
        fileDownLoadEvent.fileTaskID = fileTask.getTaskId();
        fileDownLoadEvent.code = fileTask.getStatus();
        HiApplication.getInstance().ottoEventPost(fileDownLoadEvent);

        GroupAppFileDao.getInstance().updateEntityByStringId(fileTask, currentTaskId);
    }

    public void handleStopped(String key) {
        // Used when the user declines in a network dialog. A file with no data on disk counts as
        // cancelled, and one with some bytes counts as paused so it can resume. JavaScript gets a
        // 200 cancel only when a callbackId is set.
        HttpDownloadFile file = fileMap.get(key);
        if (file == null) {
            LogUtil.w(TAG, "file is null");
            return;
        }

        String path = file.getFileLocalPath();
        if (path == null || !new File(path).exists() || new File(path).length() == 0) {
            setFileStatus(file, STATUS_CANCELLED);
        } else {
            setFileStatus(file, STATUS_PAUSED);
        }

        // 通知前端
        if (!TextUtils.isEmpty(callbackId)) {
            Map<String, Object> params = new HashMap<>();
            params.put("code", 200);
            params.put("error", "");
            CallJsFunctionEvent.callFunction("FILEV2_CANCEL" + callbackId, params);
        }
    }

    /**
     * Carries a JSON string built by notifyCallbacks with fid, status and sometimes progress.
     */
    public interface HttpFileDownloadCallback extends Serializable {
        void callback(String errorParam);
    }
    /**
     * Carries the JSON list built by notifyListenersStatus.
     */
    public interface HttpFileDownloadV2Callback extends Serializable {
        void callbackV2(String errorParam);
    }
    /**
     * Called once per URL task from startTaskDownload's onFinish, with the FileTask as the result.
     */
    public interface TaskCallback {
        void onFinished(Object result);
    }

    /**
     * Posted by loadLocalFileList with completed files sorted by finish time; the list is unset
     * when the DB query returns null.
     */
    public static class GetLocalFileListEvent extends OttoEvent {
        private List<HttpDownloadFile> mHttpDownloadFiles;

        public List<HttpDownloadFile> getHttpDownloadFiles() {
            return mHttpDownloadFiles;
        }

        public void setHttpDownloadFiles(List<HttpDownloadFile> httpDownloadFiles) {
            mHttpDownloadFiles = httpDownloadFiles;
        }
    }

    public void clearAppId() {
        // After this, isFileUsable is false for every file and the status queries return null
        // until setAppId runs again.
        appId = null;
    }
}
