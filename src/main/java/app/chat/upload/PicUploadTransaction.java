/*
 * Uploads one local file in two blocking steps, and everything finishes inside doTransfer. First
 * it sends the path, size and md5s to a portal service, which answers with an upload URL and
 * signature. A 304 reply means nothing needs uploading, so it ends as success at once. A 200 reply
 * with a URL and a sign leads to a signed BOS upload, a report and a success notice. Any other
 * reply leads to SERVER_ERROR. Results go either to JavaScript callbacks named after callbackId or
 * to PicWebAppUploadLogic, depending on jsCallback. Progress passes from PicUploadProgressListener
 * through the listener list into onProgress, because the constructor registers the instance as its
 * own listener.
 */
package app.chat.upload;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.hi.eapp.event.CallJsFunctionEvent;
import com.baidu.hi.file.bos.BosRespCode;
import com.baidu.hi.file.transaction.FileTransactionCode;
import com.baidu.hi.logic.PicWebAppUploadLogic;
import com.baidu.hi.utils.LogUtil;

import app.bos.BOSUploadProcessor;
import app.bos.loader.BosFileUploadLoader;
import app.bos.loader.BosProgressListener;
import app.bos.response.BosResponse;
import app.file.transfer.TransactionCallback;
import app.file.util.BosFileUtil;
import app.fileshare.task.FShareReportExecutor;
import app.fileshare.task.FShareUploadExecutor;
import fileshare.loader.PicWebAppUploadLoader;
import fileshare.loader.PicWebAppUploadReportLoader;
import app.fileshare.response.FShareResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PicUploadTransaction extends BaseTransaction implements TransactionCallback {

    public static final String TAG = "PicWebAppUploadTransact";

    /**
     * Suffix of the JavaScript function names and key for PicWebAppUploadLogic state.
     */
    public final String callbackId;
    public final String filePath;
    /**
     * Sent to the portal request and to the upload report.
     */
    public final long sourceId;
    /**
     * Chooses JavaScript callbacks (true) or PicWebAppUploadLogic updates (false) for every
     * result.
     */
    public final boolean jsCallback;

    public PicUploadTransaction(String callbackId, String filePath,
                                long sourceId, boolean jsCallback) {
        this.callbackId = callbackId;
        this.filePath = filePath;
        this.sourceId = sourceId;
        this.jsCallback = jsCallback;
        // Needed so the progress listener's loop over getListeners reaches onProgress.
        addListener(this);
    }

    @Override
    public void onProgress(int value) {
        if(jsCallback) {
            // A value of 40 is sent as 0.4f, with speed fixed at 0.
            sendProgressCallback(value / 100.0f, 0);
        } else {
            /*
             * 如果没有用jscallback的逻辑,就用直接更新PicWebAppUploadLogic里面的状态的逻辑
             */
            PicWebAppUploadLogic.getInstance().updateProgress(callbackId, value);
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onTransactionStatus(FileTransactionCode code, String fileId) {
    }

    @Override
    public void onFileName(String fileName) {

    }

    /**
     * Both a missing file and a failed md5/size computation return NOT_EXISTED, after notifyResult
     * has run.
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
        // A zero-byte file fails here and is reported as if it did not exist.
        if (fileInfo == null || TextUtils.isEmpty(fileInfo.md5) || fileInfo.size <= 0) {
            // 通知状态
            notifyResult(FileTransactionCode.NOT_EXISTED, 0, "", "");
            // error
            return FileTransactionCode.NOT_EXISTED;
        }
        // 上传文件
        return uploadFile(fileInfo);
    }

    /**
     * 执行上传操作
     *
     * @param fileInfo 包含size和md5的文件信息
     */
    private FileTransactionCode uploadFile(BosFileUtil.FileMd5Result fileInfo) {
        String fileMd5 = fileInfo.md5;
        long fileLength = fileInfo.size;
        // Any exception in the portal request or the upload, including a null portalResponse, is
        // reported as NETWORK_ERROR by the catch.
        try {
            // 获取上传签名信息
            FileTransactionCode code = null;
            // Asks the portal for an upload URL and signature; both md5 forms and the size go with
            // it.
            PicWebAppUploadLoader loader = new PicWebAppUploadLoader(filePath, sourceId, fileLength, fileMd5,
                    fileInfo.encodedMd5);
            FShareUploadExecutor portalExecutor = new FShareUploadExecutor(loader);
            FShareResponse portalResponse = portalExecutor.execute();
            // 304 means the portal needs no upload; the task id and fid it returns are reported as
            // success, and nothing is sent to BOS.
            if (portalResponse.getCode() == 304) {
                code = FileTransactionCode.SUCCESS;
                // JS mode gets code 200; otherwise the logic gets status 2 and progress 100.
                if (jsCallback) {
                    sendCompletionCallback(portalResponse.getTaskId(),
                            portalResponse.getFid(), fileMd5, 200, "");
                } else {
                    // 更新状态
                    PicWebAppUploadLogic.getInstance().updateStatus(callbackId, portalResponse.getFid(), portalResponse.getTaskId(),
                            2, 100);
                }
                return code;
            } else if (portalResponse.getCode() == 200
                    && !TextUtils.isEmpty(portalResponse.getUploadUrl())
                    && !TextUtils.isEmpty(portalResponse.getSign())) {// 上传文件
                // All three conditions must hold; a 200 reply without a URL or sign falls to the
                // final else as SERVER_ERROR.
                Uri uri = Uri.parse(portalResponse.getUploadUrl());
                // The host is passed into the BOS loader, so a URL without one is reported as
                // SERVER_ERROR without uploading.
                if (uri != null && !TextUtils.isEmpty(uri.getHost())) {
                    // Upload To Bos
                    BosFileUploadLoader uploadLoader = new BosFileUploadLoader(
                            new File(filePath), portalResponse.getUploadUrl(),
                            fileInfo.size, fileInfo.encodedMd5,
                            portalResponse.getSign(), uri.getHost());
                    BOSUploadProcessor processor = new BOSUploadProcessor(uploadLoader);
                    // Starts at 0, so the first event is raised only after one full step.
                    processor.setProgressListener(new PicUploadProgressListener(0));
                    // Blocks until the BOS upload ends, and progress events arrive during the
                    // call.
                    BosResponse response = processor.execute();
                    // Treats a null response or any code other than SUCCESS as an ERROR result.
                    if (response != null && response.respCode == BosRespCode.SUCCESS) {
                        // Report Upload Result
                        PicWebAppUploadReportLoader reportLoader = new PicWebAppUploadReportLoader(sourceId,
                                portalResponse.getTaskId(), portalResponse.getFid(), fileMd5);
                        // Reports the finished upload with the portal's task id and fid before the
                        // caller is told about success.
                        new FShareReportExecutor(reportLoader).execute();
                        if (jsCallback) {
                            sendCompletionCallback(portalResponse.getTaskId(),
                                    portalResponse.getFid(), fileMd5,
                                    200, "");
                        } else {
                            // 更新状态
                            PicWebAppUploadLogic.getInstance().updateStatus(callbackId, portalResponse.getFid(), portalResponse.getTaskId(),
                                    2, 100);
                        }
                        return FileTransactionCode.SUCCESS;
                    } else {
                        LogUtil.d(TAG, "bos response failure");
                        // 通知状态
                        notifyResult(FileTransactionCode.ERROR, portalResponse.getTaskId(), "", fileMd5);
                        // error
                        return FileTransactionCode.ERROR;
                    }
                } else {
                    // Passes the portal's task id and fid on, even though no upload was attempted.
                    notifyResult(FileTransactionCode.SERVER_ERROR, portalResponse.getTaskId(), portalResponse.getFid(), fileMd5);
                    return FileTransactionCode.SERVER_ERROR;
                }
            } else {// 获取上传签名信息失败
                // Any portal code other than 304, and a 200 reply without a URL or sign, ends
                // here.
                LogUtil.d(TAG, "upload sign failure, code =" + portalResponse.getCode());
                notifyResult(FileTransactionCode.SERVER_ERROR, portalResponse.getTaskId(), portalResponse.getFid(), fileMd5);
                return FileTransactionCode.SERVER_ERROR;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
            // Reports task id 0 and empty strings, whatever the portal returned before the
            // exception.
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
     * Turns BOS byte progress into whole percentages and raises them only after they advance by at
     * least one step: 1 in JS mode and 10 otherwise.
     */
    public class PicUploadProgressListener implements BosProgressListener {

        /**
         * Last percentage raised, used as the base for the next step check.
         */
        public int onUploadProgress;

        public PicUploadProgressListener(int onUploadProgress) {
            this.onUploadProgress = onUploadProgress;
        }

        @Override
        public void onProgress2(long byteWritten, long contentLength, long currentSpeed) {
            // 根据上传方式更新步进百分比
            int step = jsCallback ? 1 : 10;
            // Events that report more bytes written than the content length are dropped.
            if (contentLength < byteWritten) {
                return;
            }
            // 百分比
            int percent = (int) (byteWritten * 100 / contentLength);
            // In JS mode, with the last value at 5, bytes 60 of 1000 gives 6 and is raised, while
            // 55 of 1000 gives 5 and is skipped.
            if(percent - onUploadProgress < step) {
                return;
            }
            onUploadProgress = percent;
            LogUtil.i(getTag(), "Upload Progress: " + onUploadProgress);// single progress
            // change
            if (getListeners() == null) {
                return;
            }
            // The list includes this transaction, so each raised percentage reaches onProgress.
            for (TransactionCallback callback : getListeners()) {
                if (callback != null) {
                    callback.onProgress(onUploadProgress);
                }
            }
        }
    }

    /**
     * In JS mode, NOT_EXISTED maps to 404 "file no exist" and every other code to 401 with a
     * per-code message. Otherwise the logic gets status -1 for NOT_EXISTED and -4 for the rest,
     * with an empty fid and zeros.
     */
    public final void notifyResult(FileTransactionCode code, long taskId, String fid, String md5) {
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
            PicWebAppUploadLogic.getInstance().updateStatus(callbackId, "", 0,
                    status, 0);
        }
    }

    /**
     * Builds the JavaScript function name from the constant plus callbackId and sends the task id
     * as a string.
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
     * Progress is a 0.0–1.0 fraction, and callers always pass a speed of 0.
     */
    public final void sendProgressCallback(float progress, int speed) {

        Map<String, Object> params = new HashMap<>();
        params.put("progress", progress);
        params.put("speed", speed);
        CallJsFunctionEvent.callFunction("UPLOAD_FILE_PROGRESS_CALLBACK" + callbackId, params);
    }

}
