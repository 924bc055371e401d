/*
 * Uploads one chat file in a single request, in a fixed order: fill in the file's size and MD5,
 * ask the server for an upload sign, send the bytes to the returned URL, then confirm the upload
 * to the server. doTransfer runs these steps in that order and stops at the first one that returns
 * anything but SUCCESS, so a fast-upload answer from the sign step ends the transfer before any
 * data is sent. Each network step adds its task or processor to the inherited requests or
 * downloaders list before blocking on it, so onStop can cancel it. Every step checks the paused
 * and cancelled flags first, and again after a cancelled request.
 */
package app.chat.upload;

import android.text.TextUtils;

import com.baidu.hi.HiApplication;
import com.baidu.hi.file.bos.BosRespCode;
import com.baidu.hi.file.bos.FileLoadType;
import com.baidu.hi.file.bos.FileStatus;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.file.fileshare.FShareFuCode;
import com.baidu.hi.file.fileshare.FShareRespCode;
import com.baidu.hi.file.otto.FileAddTransferingEvent;
import com.baidu.hi.file.transaction.FileTransactionCode;
import com.baidu.hi.file.transaction.FileTransactionNullPointerException;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.LogUtil;

import app.bos.BOSBaseProcessor;
import app.bos.BOSUploadProcessor;
import app.bos.loader.BosBaseLoader;
import app.bos.loader.BosFileUploadLoader;
import app.bos.loader.BosProgressListener;
import app.bos.response.BosUploadResponse;
import app.file.transfer.TransactionCallback;
import app.file.util.BosFileUtil;
import app.fileshare.db.FileListDB;
import app.fileshare.response.ChatFileSetUploadSuccessResponse;
import app.fileshare.response.GroupGetUploadSignResponse;
import app.task.CancelableTask;
import app.fileshare.task.ChatFileSetUploadSuccessTask;
import app.fileshare.task.GroupGetUploadSignLoader;
import app.model3.StateData;
import app.net.FileTypes;
import app.net.UploadConfig;
import account2.AccountManager2;
import chat.msg.transfer.BosFileTransferRequest;
import fileshare.loader.ChatFileSetUploadSuccessLoader;
import fileshare.loader.GetChatFileUploadSignLoader;

import java.io.File;
import java.util.List;

public class ChatFileUploadTransaction extends BaseTransaction {

    public static final String TAG = "ChatFileUploadFileTransaction";

    /**
     * The file being uploaded. initFShareFile fills and returns this same object, so every step
     * changes it and later steps read the values that earlier steps wrote.
     */
    public final FShareFile shareFile;
    /**
     * Passed unchanged to the sign loader; TransactionKeyFactory builds keys from it together with
     * the file.
     */
    public final int sendType;

    public ChatFileUploadTransaction(FShareFile shareFile, int sendType) {
        this.shareFile = shareFile;
        this.sendType = sendType;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void onStop() {
        // When paused or cancelled, cancels every registered request and upload processor; in any
        // other state onStop does nothing. The lists are not cleared.
        if (isPaused()) {
            if (requests != null && requests.size() > 0) {
                for (CancelableTask request : requests) {
                    request.cancel();
                }
            }

            if (downloaders != null && downloaders.size() > 0) {
                for (BOSBaseProcessor downloader : downloaders) {
                    downloader.cancel();
                }
            }

        }

        if (isCancelled()) {
            if (requests != null && requests.size() > 0) {
                for (CancelableTask request : requests) {
                    request.cancel();
                }
            }

            if (downloaders != null && downloaders.size() > 0) {
                for (BOSBaseProcessor downloader : downloaders) {
                    downloader.cancel();
                }
            }
        }
    }

    @Override
    public FileTransactionCode doTransfer() {
        // Each logElapsed call marks the end of the phase named in its message, so the log shows
        // the time spent on each step.
        BosFileTransferRequest.logElapsed("非分片上传 start");

        // When the file already has a fileId, its list-database row gets this transaction's
        // hashCode, the same value getGroupUploadSign stores in rows it inserts.
        if (!TextUtils.isEmpty(shareFile.fileId)) {
            FileListDB.getInstance().updateTransactionId(shareFile.fileId, hashCode());
        }

        // Returns shareFile itself. If the MD5 computation returns null, md5 is left empty and
        // size 0, which makes getGroupUploadSign throw its precondition exception.
        FShareFile file = initFShareFile(shareFile.localPath, shareFile.targetId, shareFile.targetType);

        BosFileTransferRequest.logElapsed("上传耗时1. 获取文件类型、文件长度、计算md5");

        fillReport(false, file);

        // FAST_UPLOAD is returned here like any other non-SUCCESS code, so a fast-upload answer
        // skips both uploadFile and setChatFileUploadSuccess.
        FileTransactionCode gsCode = getGroupUploadSign(file);
        if (gsCode != FileTransactionCode.SUCCESS) {
            return gsCode;
        }

        BosFileTransferRequest.logElapsed("上传耗时3. getSign");

        // The file can vanish while the sign request blocks; checking here returns NOT_EXISTED
        // instead of the exception uploadFile throws for a missing file.
        File oldFile = new File(file.localPath);
        if (!oldFile.exists()) {
            return FileTransactionCode.NOT_EXISTED;
        }

        FileTransactionCode ufCode = uploadFile(file);
        if (ufCode != FileTransactionCode.SUCCESS) {
            return ufCode;
        }

        BosFileTransferRequest.logElapsed("上传耗时4. 建立网络链接，上传文件数据");

        FileTransactionCode fstCode = setChatFileUploadSuccess(file);

        BosFileTransferRequest.logElapsed("上传5. 告知server上传成功 + 写入日志");

        return fstCode;
    }

    /**
     * 获取群签名
     *
     * @param file
     */
    public final FileTransactionCode getGroupUploadSign(FShareFile file) {
        // The flag checks come before validation, so a paused or cancelled transaction returns a
        // code here and never throws.
        if (isPaused()) {
            return FileTransactionCode.PAUSED;
        }

        if (isCancelled()) {
            return FileTransactionCode.CANCELLED;
        }

        // A database id of -1, a non-positive targetId or size, or an empty name or MD5 form is an
        // exception rather than a result code.
        if (file == null || file.fileDBId == -1 || file.targetId <= 0 ||
                null == file.fileName || file.fileName.length() == 0 || file.fileSize <= 0 ||
                null == file.md5 || file.md5.length() == 0 || file.encodedMd5 == null || file.encodedMd5.length() == 0) {
            throw new FileTransactionNullPointerException(getTag() + "getGroupUploadSign: GroupGetUploadSignLoader error");
        }

        //清空标识起始时间变量
        resetStartTime();

        // The host is sent without a scheme; on success the returned urlPath is joined to the host
        // with its scheme.
        GetChatFileUploadSignLoader gls = new GetChatFileUploadSignLoader(
                file.fileDBId,
                file.targetType,
                file.targetId,
                file.fileName,
                file.fileSize,
                file.md5,
                UploadConfig.getHostWithoutScheme(),
                file.encodedMd5,
                file.baseFid,
                file.version,
                sendType);
        LogUtil.i(getTag(), "getGroupUploadSign: " + gls);
        GroupGetUploadSignLoader task = new GroupGetUploadSignLoader(gls);
        // Registered before load() blocks, so onStop can cancel it while it is loading.
        requests.add(task);

        String message;
        FileTransactionCode resultCode;
        GroupGetUploadSignResponse response = task.load();
        // A cancelled request returns early only when the pause or cancel flag is set; with
        // neither flag set, the response is handled as usual.
        if (gls.requestCancelled) {
            if (isPaused()) {
                return FileTransactionCode.PAUSED;
            }

            if (isCancelled()) {
                return FileTransactionCode.CANCELLED;
            }
        }
        // A null response is reported with the same first argument, 2, as the normal report, and
        // then thrown, so it produces no result code.
        if (null == response) {
            reportFShareResult(2,
                    FShareRespCode.ERROR,
                    "get GroupGetUploadSignResponse error",
                    file.report, gls, task);
            throw new FileTransactionNullPointerException(getTag() + " get GroupGetUploadSignResponse error");
        }
        // Kept in the inherited responseCode field; uploadFile overwrites it with its own code.
        responseCode = response.code.getCode();
        switch (response.code) {
            case OK:
                // FALSE means the data must be sent. The server must then return a sign, a fileId
                // and a urlPath; if any of them is missing or empty, the step ends as
                // SERVER_ERROR.
                if (response.fastUploadCode == FShareFuCode.FALSE) {
                    if (null == response.sign || response.sign.length() == 0
                            || null == response.fileId || response.fileId.length() == 0
                            || null == response.urlPath || response.urlPath.length() == 0) {
                        message = "getGroupUploadSign: Get Group Upload Sign Response. Server error. " + response.code.getCode();
                        LogUtil.i(getTag(), message);
                        resultCode = FileTransactionCode.SERVER_ERROR;
                        break;
                    }
                    file.sign = response.sign;
                    file.fileId = response.fileId;
                    // The full address uploadFile sends the data to.
                    file.url = UploadConfig.getHost() + response.urlPath;
                    file.version = response.version;
                    file.authority = response.authority;
                    file.setAuthMeta(response.authority, AccountManager2.getInstance().getUserIdValue());
                    notifyMessage(file.fileId);
                    message = "getGroupUploadSign: Save sign";
                    LogUtil.i(getTag(), message);
                    // Inserts a list row and posts a FileAddTransferingEvent only when no row
                    // exists for this fileId, so uploading the same fileId again does not add a
                    // duplicate entry. The row stores this transaction's hashCode.
                    if (TextUtils.isEmpty(file.fileId) || FileListDB.getInstance().findByFid(file.fileId) == null) {
                        StateData data = new StateData();
                        data.setExpireTime(file.targetId);
                        data.setTimestamp(file.uploaderUid);
                        data.setBaseTime(file.targetId);
                        data.setTitle(file.fileId);
                        data.setLevel(1);
                        data.setCount(1);
                        data.setSubtitle(file.localPath);
                        data.setAuthor(file.fileName);
                        data.setUrl(file.md5);
                        data.setLabel(file.encodedMd5);
                        data.setToken(file.msgId);
                        data.setTotal(file.targetType);
                        data.setSequence(System.currentTimeMillis());
                        data.setOffset(file.fileSize);
                        data.setPath(AccountManager2.getInstance().getUserKey());
                        data.setWidth(hashCode());
                        data.setStatus(file.authority);
                        data.setDescription(file.version);
                        FileListDB.getInstance().insertItem(data);
                        HiApplication.getInstance().ottoEventPost(new FileAddTransferingEvent(file.fileId, file.uploadBaiduId, file.fileSize, 1, System.currentTimeMillis(), 1, data));
                    }

                    resultCode = FileTransactionCode.SUCCESS;
                    break;
                }

                // Any other fastUploadCode is the fast-upload case. Only fileId, version and
                // authority are copied; no sign or URL is set, and FAST_UPLOAD ends doTransfer
                // before any data is sent.
                file.fileId = response.fileId;
                file.version = response.version;
                file.authority = response.authority;
                file.setAuthMeta(response.authority, AccountManager2.getInstance().getUserIdValue());
                message = "initFShareFile: Get Group Upload Sign Response. Fast upload " + response.code.getCode();
                LogUtil.i(getTag(), message);

                // Follows the same insert-if-absent rule as the branch above, but without the
                // sequence time, account key or transaction hash, and without posting an event.
                if (TextUtils.isEmpty(file.fileId) || FileListDB.getInstance().findByFid(file.fileId) == null) {
                    StateData data = new StateData();
                    data.setExpireTime(file.targetId);
                    data.setTimestamp(file.uploaderUid);
                    data.setBaseTime(file.targetId);
                    data.setTitle(file.fileId);
                    data.setLevel(1);
                    data.setCount(1);
                    data.setSubtitle(file.localPath);
                    data.setAuthor(file.fileName);
                    data.setUrl(file.md5);
                    data.setLabel(file.encodedMd5);
                    data.setToken(file.msgId);
                    data.setTotal(file.targetType);
                    data.setOffset(file.fileSize);
                    data.setStatus(file.authority);
                    data.setDescription(file.version);
                    FileListDB.getInstance().insertItem(data);
                }
                file.report.setTranOpt(2);
                resultCode = FileTransactionCode.FAST_UPLOAD;
                break;
            case SEND_TIMEOUT:
                message = "getGroupUploadSign: Get Group Upload Sign Response. Timeout. " + response.code.getCode();
                LogUtil.i(getTag(), message);
                resultCode = FileTransactionCode.TIMEOUT;
                break;
            case BDUSS_ERROR:
                message = "getGroupUploadSign: BDUSS_EXPIRE. " + response.code.getCode();
                LogUtil.i(getTag(), message);
                resultCode = FileTransactionCode.BDUSS_ERROR;
                break;
            case NO_SPACE:
                message = "getGroupUploadSign: NO_SPACE. " + response.code.getCode();
                LogUtil.i(getTag(), message);
                resultCode = FileTransactionCode.NO_SPACE;
                break;
            default:
                message = "getGroupUploadSign: Get Group Upload Sign Response. Server error. " + response.code.getCode();
                LogUtil.i(getTag(), message);
                resultCode = FileTransactionCode.SERVER_ERROR;
                break;
        }
        // Each handled code, success or failure, is reported once here; the early PAUSED and
        // CANCELLED returns skip this report.
        reportFShareResult(2, response.code, message, file.report, gls, task);

        return resultCode;
    }

    /**
     * 上传文件数据
     *
     * @param file FShareFile
     */
    public final FileTransactionCode uploadFile(FShareFile file) {
        if (isPaused()) {
            return FileTransactionCode.PAUSED;
        }

        if (isCancelled()) {
            return FileTransactionCode.CANCELLED;
        }

        // The path is checked on its own first, because new File(null) would throw a plain
        // NullPointerException instead of the transaction exception.
        if (null == file.localPath || file.localPath.length() == 0) {
            throw new FileTransactionNullPointerException(getTag() + "startUploadFile: BOSUploadLoader error");
        }

        // url and sign come from the sign step and encodedMd5 from initFShareFile, so calling this
        // before getGroupUploadSign succeeds throws.
        File oldFile = new File(file.localPath);
        if (!oldFile.exists() || null == file.url || file.url.length() == 0
                || file.fileSize <= 0 || null == file.encodedMd5 || file.encodedMd5.length() == 0
                || null == file.sign || file.sign.length() == 0) {
            throw new FileTransactionNullPointerException(getTag() + "startUploadFile: BOSUploadLoader error");
        }

        resetStartTime();
        BosBaseLoader bl = new BosFileUploadLoader(
                oldFile,
                file.url,
                file.fileSize,
                file.encodedMd5,
                file.sign
        );
        LogUtil.i(getTag(), "startUploadFile: " + bl);
        BOSUploadProcessor processor = new BOSUploadProcessor(bl);
        // Registered so onStop can cancel the transfer while process() is running.
        downloaders.add(processor);

        // lastPercent starts at 0, so 0% is never forwarded and the first callback reports at
        // least 1%.
        processor.setProgressListener(new UploadProgressListener(0));

        String message;
        FileTransactionCode resultCode;
        BosUploadResponse response = processor.process();

        if (bl.isRequestCancel) {
            if (isPaused()) {
                return FileTransactionCode.PAUSED;
            }

            if (isCancelled()) {
                return FileTransactionCode.CANCELLED;
            }
        }

        if (null == response) {
            reportBosResultWithFlag(false, BosRespCode.ERROR, "startUploadFile: BOSUploadResponse error", file.report, bl, processor);
            throw new FileTransactionNullPointerException(getTag() + "startUploadFile: BOSUploadResponse error");
        }
        responseCode = response.respCode.getCode();
        switch (response.respCode) {
            // A success code without an ETag still ends as SERVER_ERROR; when an ETag is present
            // it is kept on the file.
            case SUCCESS:
                if (null != response.eTag && response.eTag.length() > 0) {
                    file.eTag = response.eTag;
                    LogUtil.i(getTag(), "startUploadFile: etag " + response.eTag);

                    message = "startUploadFile: get response success. " + response.respCode;
                    LogUtil.i(getTag(), message);
                    resultCode = FileTransactionCode.SUCCESS;
                } else {
                    message = "startUploadFile: get response server error. " + response.respCode;
                    LogUtil.i(getTag(), message);
                    resultCode = FileTransactionCode.SERVER_ERROR;
                }
                break;
            case SEND_TIMEOUT:
                message = "startUploadFile: get response timeout. " + response.respCode;
                LogUtil.i(getTag(), message);
                resultCode = FileTransactionCode.TIMEOUT;
                break;

            default:
                message = "startUploadFile: get response server error. " + response.respCode;
                LogUtil.i(getTag(), message);
                resultCode = FileTransactionCode.SERVER_ERROR;
                break;
        }
        // Every handled code is reported with the flag false; a null response is reported the same
        // way before the exception is thrown.
        reportBosResultWithFlag(false, response.respCode, message, file.report, bl, processor);

        return resultCode;
    }

    /**
     * 准备上传的Share File
     *
     * @param filePath
     * @param targetId
     */
    public final FShareFile initFShareFile(String filePath, long targetId, int targetType) {
        // Works on shareFile in place, and the path and target arguments overwrite its own values.
        FShareFile file = shareFile;
        file.targetId = targetId;
        file.targetType = targetType;
        file.uploaderUid = AccountManager2.getInstance().getUserIdValue();
        file.uploadBaiduId = AccountManager2.getInstance().getUserIdString();
        // An existing name is kept; only an empty name is replaced by the one taken from the path.
        if (TextUtils.isEmpty(file.fileName)) {
            file.fileName = FileUtil2.getFileName(filePath);
        }
        file.localPath = filePath;
        file.fileType = FileTypes.getFileType(FileUtil2.getFileExtension(filePath));
        file.loadType = FileLoadType.UPLOAD;

        File oldFile = new File(filePath);
        // A missing file gets status FAILED and keeps its previous md5 and size; an existing file
        // whose MD5 computation fails gets empty hashes and size 0.
        if (oldFile.exists()) {
            BosFileUtil.FileMd5Result result = BosFileUtil.computeFileMd5Result(filePath);
            file.md5 = result != null ? result.md5 : "";
            file.encodedMd5 = result != null ? result.encodedMd5 : "";
            file.fileSize = result != null ? result.size : 0;
            file.status = FileStatus.PROCESSING;
        } else {
            file.status = FileStatus.FAILED;
        }
        LogUtil.i(getTag(), "Prepare FShare file: " + file);
        return file;
    }

    /**
     * set upload success
     *
     * @param file 系统文件
     */
    public final FileTransactionCode setChatFileUploadSuccess(FShareFile file) {
        if (isPaused()) {
            return FileTransactionCode.PAUSED;
        }

        if (isCancelled()) {
            return FileTransactionCode.CANCELLED;
        }

        // Needs the fileId set by the sign step and a positive targetId; the sign and the ETag are
        // not sent in this request.
        if (file.targetId <= 0 || null == file.fileId || file.fileId.length() == 0) {
            throw new FileTransactionNullPointerException(getTag() + "setChatFileUploadSuccess: ChatFileSetUploadSuccessLoader error");
        }

        //清空标识起始时间变量
        resetStartTime();

        ChatFileSetUploadSuccessLoader ls = new ChatFileSetUploadSuccessLoader(file.fileDBId, file.targetType, file.targetId, file.fileId, file.version, 0);
        LogUtil.i(getTag(), "setChatFileUploadSuccess: " + ls);
        ChatFileSetUploadSuccessTask task = new ChatFileSetUploadSuccessTask(ls);
        requests.add(task);
        String message;
        FileTransactionCode resultCode;
        ChatFileSetUploadSuccessResponse response = task.load();
        // Follows the same cancel handling as the sign step; if neither flag is set, the response
        // is handled as usual.
        if (ls.requestCancelled) {
            if (isPaused()) {
                return FileTransactionCode.PAUSED;
            }

            if (isCancelled()) {
                return FileTransactionCode.CANCELLED;
            }
        }
        if (null == response) {
            reportFShareResult(7, FShareRespCode.ERROR, "setChatFileUploadSuccess: ChatFileSetUploadSuccessResponse error", file.report, ls, task);
            throw new FileTransactionNullPointerException(getTag() + "setChatFileUploadSuccess: ChatFileSetUploadSuccessResponse error");
        }
        // Unlike the sign step, this step does not update responseCode. Any code other than OK,
        // SEND_TIMEOUT or BDUSS_ERROR ends as SERVER_ERROR.
        switch (response.code) {
            case OK:
                message = "setChatFileUploadSuccess:  success. " + response.code;
                LogUtil.i(getTag(), message);
                resultCode = FileTransactionCode.SUCCESS;
                break;
            case SEND_TIMEOUT:
                message = "setChatFileUploadSuccess:  timeout. " + response.code;
                LogUtil.i(getTag(), message);
                resultCode = FileTransactionCode.TIMEOUT;
                break;
            case BDUSS_ERROR:
                message = "setChatFileUploadSuccess: BDUSS_EXPIRE. " + response.code.getCode();
                LogUtil.i(getTag(), message);
                resultCode = FileTransactionCode.BDUSS_ERROR;
                break;
            default:
                message = "setChatFileUploadSuccess:  server error. " + response.code;
                LogUtil.i(getTag(), message);
                resultCode = FileTransactionCode.SERVER_ERROR;
                break;
        }
        reportFShareResult(7, response.code, message, file.report, ls, task);

        return resultCode;
    }


    /**
     * Turns the byte counts reported by the upload processor into whole percentages and forwards
     * each new, higher value to every non-null listener.
     */
    public class UploadProgressListener implements BosProgressListener {

        public int lastPercent;

        public UploadProgressListener(int lastPercent) {
            this.lastPercent = lastPercent;
        }

        @Override
        public void onProgress2(long productIncrement, long canCosume, long timestamp) {
            // Ignores a callback whose sent amount exceeds the total, which would give more than
            // 100%.
            if (canCosume < productIncrement) {
                return;
            }

            // Example: 250 of 1000 gives (250 * 100) / 1000 = 25. Integer division rounds down, so
            // 999 of 1000 gives 99.
            int percent = (int) ((productIncrement * 100) / canCosume);
            // Only increases are forwarded: a second 25 after 25 produces no callback, so
            // lastPercent only moves upward.
            if (percent <= lastPercent) {
                return;
            }

            lastPercent = percent;
            LogUtil.i(getTag(), "Upload Progress: " + lastPercent);
            List<TransactionCallback> callbacks = getListeners();
            if (null == callbacks) {
                return;
            }
            for (TransactionCallback callback : callbacks) {
                if (null != callback) {
                    callback.onProgress(lastPercent);
                }
            }
        }
    }
}
