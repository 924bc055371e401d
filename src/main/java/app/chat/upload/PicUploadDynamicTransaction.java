/*
 * Uploads one local file to a caller-supplied URL and reports progress and outcome either to
 * JavaScript functions named after callbackId or to PicWebAppUploadLogic, depending on jsCallback.
 * doTransfer first checks that the file exists and has a non-empty md5 and a positive size. It
 * then picks one of two paths: a blocking BOS upload through uploadFile, or a non-blocking
 * multipart upload through the shared HttpClient, whose handler finishes the transaction later
 * with notifyFinished. The constructor registers the instance as its own listener, so percentages
 * raised by DynamicUploadProgressListener come back through onProgress. startTime3 and
 * transactionUuid are fixed per instance and reused as task id and fid in every report and
 * callback.
 */
package app.chat.upload;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.eapp.event.CallJsFunctionEvent;
import com.baidu.hi.file.bos.BOSNullPointerException;
import com.baidu.hi.file.bos.BosRespCode;
import com.baidu.hi.file.bos.loader.BosMethodType;
import com.baidu.hi.file.transaction.FileTransactionCode;
import com.baidu.hi.logic.PicWebAppUploadLogic;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.LogUtil;

import app.bos.BOSUploadProcessor;
import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.bos.loader.BosProgressListener;
import app.bos.loader.BosUploadLoader;
import app.bos.response.BosUploadResponse;
import app.file.transfer.TransactionCallback;
import app.file.util.BosFileUtil;
import app.fileshare.task.FShareReportExecutor;
import fileshare.loader.PicWebAppUploadReportLoader;
import net.HttpResponseHandler;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.MultipartBody;

public class PicUploadDynamicTransaction extends BaseTransaction implements TransactionCallback {

    public static final String TAG = "PicWebAppUploadDynamicTransaction";

    /**
     * Divisor that turns a 0–100 percentage into the 0.0–1.0 fraction sent to JavaScript, and the
     * final progress value given to the logic when the HttpClient path ends.
     */
    public static final int MAX_PERCENT = 100;

    public final String uploadUrl;
    /**
     * In the BOS path each entry becomes a request header, and every value must be a String
     * because of the cast there; the HttpClient path passes null headers instead.
     */
    public final JSONObject uploadHeaders;
    /**
     * Appended to the JavaScript function names and used as the key for state updates in
     * PicWebAppUploadLogic.
     */
    public final String callbackId;
    public final String filePath;
    public final long sourceId;
    /**
     * True sends results to JavaScript functions; false updates PicWebAppUploadLogic instead.
     */
    public final boolean jsCallback;
    /**
     * Creation time in milliseconds, passed as the task id in completion callbacks, status updates
     * and the upload report.
     */
    public final long startTime3;
    /**
     * Random per instance; passed where the fid goes in success callbacks, status updates and
     * reports.
     */
    public final String transactionUuid;
    /**
     * True selects the asynchronous HttpClient upload in doTransfer; false selects the blocking
     * BOS upload.
     */
    public final boolean useHttpClient;

    public PicUploadDynamicTransaction(String uploadUrl, JSONObject uploadHeaders, String callbackId,
                                       String filePath, long sourceId, boolean jsCallback, boolean useHttpClient) {
        this.uploadUrl = uploadUrl;
        this.uploadHeaders = uploadHeaders;
        this.callbackId = callbackId;
        this.filePath = filePath;
        this.sourceId = sourceId;
        this.jsCallback = jsCallback;
        startTime3 = System.currentTimeMillis();
        transactionUuid = UUID.randomUUID().toString();
        this.useHttpClient = useHttpClient;
        // Without this registration, the progress listener's loop over getListeners would never
        // reach onProgress, and no progress would be reported.
        addListener(this);
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onProgress(int value) {
        // 动态上传
        if(jsCallback) {
            // A value of 37 becomes 0.37f; speed is always sent as 0.
            sendProgressCallback(value / (MAX_PERCENT * 1.0f), 0);
        } else {
            /*
             * 如果没有用jscallback的逻辑,就用直接更新PicWebAppUploadLogic里面的状态的逻辑
             */
            PicWebAppUploadLogic.getInstance().updateProgress(callbackId, value);
        }
    }

    @Override
    public void onFileName(String fileName) {

    }

    @Override
    public void onTransactionStatus(FileTransactionCode code, String sign) {

    }

    /**
     * Validation failures and the BOS path return their code directly. The HttpClient path returns
     * null at once, and its real outcome arrives later through notifyFinished from the response
     * handler.
     */
    @Override
    public FileTransactionCode doTransfer() {
        // 文件是否存在
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            // 通知状态
            notifyResult(FileTransactionCode.NOT_EXISTED, 0, "", "");
            // error
            return FileTransactionCode.NOT_EXISTED;
        }

        // 是否补充必要信息(size,md5)
        final BosFileUtil.FileMd5Result fileInfo = BosFileUtil.computeFileMd5Result(filePath);
        // A null result, an empty md5 or a zero size is reported as NOT_EXISTED, just like a
        // missing file, so an empty 0-byte file never gets uploaded.
        if (fileInfo == null || TextUtils.isEmpty(fileInfo.md5) || fileInfo.size <= 0) {
            // 通知状态
            notifyResult(FileTransactionCode.NOT_EXISTED, 0, "", "");
            // error
            return FileTransactionCode.NOT_EXISTED;
        }
        // 是否使用封装的httpClient
        if(!useHttpClient) {
            // 上传文件
            return uploadFile(fileInfo);
        }
        // 上传文件
        HttpClient.getInstance().upload(uploadUrl, new File(filePath),
                null, null, new HttpResponseHandler() {
                    // Runs both the logic update (status -4, raw message, progress 100) and
                    // notifyResult. In non-JS mode the logic therefore first gets
                    // updateStatusWithResponseJson and then updateStatus with -4.
                    @Override
                    public void onFailure(int status, HttpHeader[] headers, String message) {
                        LogUtil.e(TAG, "onFailure: " + status + ";;body::" + message);
                        // 更新状态
                        PicWebAppUploadLogic.getInstance().updateStatusWithResponseJson(callbackId, transactionUuid, startTime3,
                                -4, message, MAX_PERCENT);
                        // 通知状态
                        notifyResult(FileTransactionCode.ERROR, startTime3, "", fileInfo.md5);
                        // error
                        notifyFinished(FileTransactionCode.ERROR);
                    }

                    @Override
                    public void onSuccess(int status, HttpHeader[] headers, String message) {
                        // 解析响应
                        JSONObject resp = JSON.parseObject(message);
                        // Success depends only on the JSON body's integer "code" being 200, and
                        // the HTTP status is not checked. For example, {"code":500,"msg":"quota"}
                        // takes this branch and logs "quota".
                        if (resp == null || !resp.containsKey("code") || resp.getInteger("code") != 200) {
                            // 更新状态
                            PicWebAppUploadLogic.getInstance().updateStatusWithResponse(callbackId, transactionUuid, startTime3,
                                    -4, resp, MAX_PERCENT);
                            // 通知状态
                            notifyResult(FileTransactionCode.ERROR, startTime3, "", fileInfo.md5);
                            // error
                            notifyFinished(FileTransactionCode.ERROR);
                            if (resp != null && resp.containsKey("msg")) {
                                LogUtil.e(TAG, resp.getString("msg"));
                            } else {
                                LogUtil.e(TAG, "upload error");
                            }
                            // Stops the report, the status-2 update and the SUCCESS notification
                            // from also running after a failure.
                            return;
                        }
                        // Report Upload Result
                        PicWebAppUploadReportLoader reportLoader = new PicWebAppUploadReportLoader(sourceId,
                                startTime3, transactionUuid, fileInfo.md5);
                        // Reports the finished upload with sourceId, startTime3, transactionUuid
                        // and the md5.
                        new FShareReportExecutor(reportLoader).execute();
                        // 更新状态
                        PicWebAppUploadLogic.getInstance().updateStatusWithResponse(callbackId, transactionUuid, startTime3,
                                2, resp, MAX_PERCENT);
                        // Unlike uploadFile, this path updates logic status 2 in both modes; JS
                        // mode also gets a completion callback with code 200.
                        if (jsCallback) {
                            sendCompletionCallback(startTime3, transactionUuid, fileInfo.md5, 200, "");
                        }
                        LogUtil.w(TAG, "PicWebAppUploadDynamicTransaction#onSuccess: ");
                        // success
                        notifyFinished(FileTransactionCode.SUCCESS);
                    }
                }, FileUtil2.getExistingFileExtension(filePath), MultipartBody.FORM);
        // The caller gets null here because the upload is still running; the code arrives through
        // notifyFinished.
        return null;
    }
    /**
     * 执行上传操作
     *
     * @param fileInfo 包含size和md5的文件信息
     */
    public final FileTransactionCode uploadFile(BosFileUtil.FileMd5Result fileInfo) {
        String fileMd5 = fileInfo.md5;
        long fileLength = fileInfo.size;
        // Every exception inside this block ends in the catch below and is reported as
        // NETWORK_ERROR.
        try {
            Uri uri = Uri.parse(uploadUrl);
            // A URL without a host skips the upload and is reported as SERVER_ERROR.
            if (uri != null && !TextUtils.isEmpty(uri.getHost())) {
                // An encodedMd5 must be present even though it is never passed to the builder;
                // when it is missing, the throw lands in the catch below as NETWORK_ERROR.
                if(TextUtils.isEmpty(fileInfo.encodedMd5)){
                    throw new BOSNullPointerException("PicWebAppUploadDynamicTransaction Construtor: fileMd5 is null.");
                }
                // Sends the raw file as an octet-stream POST with a URL-encoded fileName header;
                // URLEncoder turns "a b.png" into "a+b.png".
                BosUploadLoader.UploadBuilder uploadBuilder = new BosUploadLoader.UploadBuilder()
                        .setBaseUrl(uploadUrl)
                        .setMethod(BosMethodType.POST)
                        .setContentType2("application/octet-stream")
                        .setFileLength(fileLength)
                        .setFile(new File(filePath))
                        .addHeader("fileName", URLEncoder.encode(FileUtil2.getFileName(filePath), "UTF-8"));
                if (uploadHeaders != null) {
                    for(String key : uploadHeaders.keySet()) {
                        // A value that is not a String throws ClassCastException here, which the
                        // catch reports as NETWORK_ERROR.
                        uploadBuilder.addHeader(key, (String) uploadHeaders.get(key));
                    }
                }
                // 只记录请求头的键, 不记录其值
                LogUtil.i(TAG, "uploadUrl->" + uploadUrl + ",\n uploadHeaders->" + (uploadHeaders == null ? "" : String.valueOf(uploadHeaders.keySet())));
                BOSUploadProcessor processor = new BOSUploadProcessor(uploadBuilder.build());
                // Starting from 0 means the first event fires once the upload reaches one full
                // step.
                processor.setProgressListener(new DynamicUploadProgressListener(0));
                // Blocks until the upload finishes, and progress events arrive during this call.
                BosUploadResponse response = processor.execute();
                if (response != null && response.respCode == BosRespCode.SUCCESS) {
                    // Report Upload Result
                    PicWebAppUploadReportLoader reportLoader = new PicWebAppUploadReportLoader(sourceId, startTime3,
                            transactionUuid, fileMd5);
                    new FShareReportExecutor(reportLoader).execute();
                    // JS mode gets only the completion callback; non-JS mode gets status 2 with
                    // the BOS response body.
                    if(jsCallback) {
                        sendCompletionCallback(startTime3, transactionUuid, fileMd5, 200, "");
                    } else {
                        // 更新状态
                        PicWebAppUploadLogic.getInstance().updateStatusWithResponseJson(callbackId, transactionUuid, startTime3,
                                2, response.getBody(), MAX_PERCENT);
                    }
                    return FileTransactionCode.SUCCESS;
                } else {
                    // Covers a null response and any response code other than SUCCESS.
                    LogUtil.d(TAG, "bos response failure");
                    // 通知状态
                    notifyResult(FileTransactionCode.ERROR, startTime3, "", fileMd5);
                    // error
                    return FileTransactionCode.ERROR;
                }
            } else {
                // Unlike the other failure paths, this one passes startTime3 and transactionUuid
                // as the task id and fid.
                notifyResult(FileTransactionCode.SERVER_ERROR, startTime3, transactionUuid, fileMd5);
                return FileTransactionCode.SERVER_ERROR;
            }
        } catch (Exception e) {
            // The task id, fid and md5 are all blank here, whatever was already computed.
            LogUtil.e(TAG, e.getMessage(), e);
            notifyResult(FileTransactionCode.NETWORK_ERROR, 0, "", "");
            return FileTransactionCode.NETWORK_ERROR;
        }
    }

    /**
     * 获取标记
     */
    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Turns byte counts into whole percentages and raises them only when they advance by at least
     * one step; onUploadProgress holds the last percentage raised.
     */
    public class DynamicUploadProgressListener implements BosProgressListener {

        public int onUploadProgress;

        public DynamicUploadProgressListener(int onUploadProgress) {
            this.onUploadProgress = onUploadProgress;
        }

        @Override
        public void onProgress2(long byteWritten, long contentLength, long currentSpeed) {
            // 根据上传方式更新步进百分比
            int step = jsCallback ? 1 : 10;
            // Ignores events that report more bytes written than the content length.
            if (contentLength < byteWritten) {
                return;
            }
            // 百分比
            int percent = (int) (byteWritten * 100 / contentLength);
            // In non-JS mode (step 10), with the last value at 0, 150 of 2000 bytes gives 7 and is
            // skipped, while 200 bytes gives 10 and is raised.
            if(percent - onUploadProgress < step) {
                return;
            }
            onUploadProgress = percent;
            LogUtil.i(getTag(), "Upload Progress: " + onUploadProgress);// single progress
            // change
            if (getListeners() == null) {
                return;
            }
            // The listeners include this transaction, so each raised percentage reaches
            // onProgress.
            for (TransactionCallback callback : getListeners()) {
                if (callback != null) {
                    callback.onProgress(onUploadProgress);
                }
            }
        }
    }

    /**
     * In JS mode, NOT_EXISTED maps to code 404 and every other code to 401, each with its own
     * message, and codes not listed keep "error". In non-JS mode it sets status -1 for NOT_EXISTED
     * and -4 otherwise, with an empty fid, task id 0 and progress 0.
     */
    public void notifyResult(FileTransactionCode code, long taskId, String fid, String md5) {
        if (jsCallback) {
            int errCode = 401;
            String error = "error";
            switch (code) {
                case NOT_EXISTED:
                    errCode = 404;
                    error = "file no exist";
                    break;
                case SERVER_ERROR:
                    error = "upload failure";
                    break;
                case ERROR:
                    error = "bos response failure";
                    break;
                case NETWORK_ERROR:
                    error = "network error";
                    break;
            }
            sendCompletionCallback(taskId, fid, md5, errCode, error);
        } else {
            int status = -4;
            switch (code) {
                case NOT_EXISTED:
                    status = -1;
                    break;
            }
            PicWebAppUploadLogic.getInstance().updateStatus(callbackId, "", 0, status, 0);
        }
    }

    /**
     * The JavaScript function name is the constant plus callbackId: callbackId "7" gives
     * "UPLOAD_FILE_COMPLETION_CALLBACK7". taskID is sent as a string and code as a number.
     */
    public final void sendCompletionCallback(long taskId, String fid, String md5, int code, String err) {
        Map<String, Object> params = new HashMap<>();
        params.put("taskID", String.valueOf(taskId));
        params.put("fid", fid);
        params.put("fmd5", md5);
        params.put("code", code);
        params.put("error", err);
        CallJsFunctionEvent.callFunction("UPLOAD_FILE_COMPLETION_CALLBACK" + callbackId, params);
    }

    /**
     * Sends progress as a fraction of 1 under the function name "UPLOAD_FILE_PROGRESS_CALLBACK"
     * plus callbackId.
     */
    public final void sendProgressCallback(float progress, int speed) {

        Map<String, Object> params = new HashMap<>();
        params.put("progress", progress);
        params.put("speed", speed);
        CallJsFunctionEvent.callFunction("UPLOAD_FILE_PROGRESS_CALLBACK" + callbackId, params);
    }
}
