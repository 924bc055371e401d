/*
 * Uploads a local file to cloud storage as up to three blocking steps run by doTransfer: request
 * an upload sign, send the bytes to the returned URL, then notify the server of the file id. Each
 * step writes its results into the shared FShareFile, which the next step reads, so the steps must
 * run in this order. Every network task is registered in the inherited requests or downloaders
 * list so that onStop can cancel it when the transaction is paused or cancelled. Byte-upload
 * progress is turned into whole percentages and passed to the transaction listeners.
 */
package app.cloud.upload;

import android.text.TextUtils;

import app.bos.BOSBaseProcessor;
import app.bos.BOSUploadProcessor;
import app.bos.loader.BosBaseLoader;
import app.bos.loader.BosFileUploadLoader;
import app.bos.loader.BosProgressListener;
import app.bos.response.BosUploadResponse;
import app.chat.upload.BaseTransaction;
import app.cloud.processor.UploadNotifyProcessor;
import app.cloud.processor.UploadSignProcessor;
import app.cloud.response.UploadNotifyResponse;
import app.cloud.response.UploadSignResponse;
import app.file.transfer.TransactionCallback;
import app.net.UploadConfig;
import app.processor.ProcessorTask;
import app.task.CancelableTask;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.file.transaction.FileTransactionCode;
import com.baidu.hi.file.transaction.FileTransactionNullPointerException;
import com.baidu.hi.utils.LogUtil;
import fileshare.UploadNotifyLoader;
import fileshare.UploadSignLoader;

import java.io.File;
import java.util.List;

/**
 * 云盘文件上传。
 *
 */

public class CloudFileUploadTransaction extends BaseTransaction {
    public static final String TAG = "CloudFileUploadTransaction";

    public final FShareFile file;

    public CloudFileUploadTransaction(FShareFile file) {
        this.file = file;
    }

    @Override
    public String getTag() {
        return CloudFileUploadTransaction.TAG;
    }

    @Override
    public FileTransactionCode doTransfer() {
        // A missing local file is returned as a code here, before any request is made; uploadFile
        // throws instead if the file vanishes later.
        if (!new File(file.localPath).exists()) {
            return FileTransactionCode.NOT_EXISTED;
        }

        FileTransactionCode signCode = requestUploadSign(file);
        LogUtil.d(TAG, "CloudUpload::request sign finish: " + signCode);
        // Any sign result other than SUCCESS or FAST_UPLOAD, such as PAUSED, TIMEOUT or NO_SPACE,
        // ends the transfer with that same code.
        if (signCode != FileTransactionCode.SUCCESS &&
                signCode != FileTransactionCode.FAST_UPLOAD) {
            return signCode;
        }

        // SUCCESS means a new upload was granted and needs steps 2 and 3; FAST_UPLOAD (which also
        // covers FILE_EXIST) means the server already has the content, so both steps are skipped
        // and the transfer counts as a success.
        if (signCode == FileTransactionCode.SUCCESS) {
            FileTransactionCode uploadCode = uploadFile(file);
            LogUtil.d(TAG, "CloudUpload::file upload finish: " + uploadCode);
            if (uploadCode != FileTransactionCode.SUCCESS) {
                return uploadCode;
            }

            FileTransactionCode notifyCode = sendUploadNotify(file);
            LogUtil.d(TAG, "CloudUpload::notify server finish: " + notifyCode);
            // The notify result becomes the result of the whole transfer.
            return notifyCode;
        } else {
            return FileTransactionCode.SUCCESS;
        }
    }

    /**
     * 获取上传签名
     *
     * @param file 上传的文件，此处需填写名字，类型，大小，md5等基本信息
     * @return code
     */
    public final FileTransactionCode requestUploadSign(FShareFile file) {
        LogUtil.d(TAG, "CloudUpload::getUploadSign");
        // Pause is checked before cancel here and in every step, so a transaction that is both
        // paused and cancelled reports PAUSED.
        if (isPaused()) {
            return FileTransactionCode.PAUSED;
        } else if (isCancelled()) {
            return FileTransactionCode.CANCELLED;
        }
        // These fields must be filled in before the sign request; bad input throws rather than
        // returning a code.
        if (file == null || TextUtils.isEmpty(file.fileName) || TextUtils.isEmpty(file.label)
                || TextUtils.isEmpty(file.md5) || file.fileSize <= 0) {
            throw new FileTransactionNullPointerException("CloudFileUploadTransaction::CloudUpload::file invalid.");
        }

        LogUtil.d(TAG, "CloudUpload::1. start request sign ...");
        UploadSignLoader signLoader = new UploadSignLoader(file);
        LogUtil.d(TAG, "CloudUpload::sign loader: " + signLoader);
        ProcessorTask<UploadSignResponse> processor = new UploadSignProcessor(signLoader);
        // Registering the processor before reading its result lets onStop cancel the request while
        // it is still waiting.
        requests.add(processor);
        UploadSignResponse signResponse = processor.getResult();
        if (signResponse == null) {
            throw new FileTransactionNullPointerException("CloudFileUploadTransaction::CloudUpload::sign response null.");
        } else if (signLoader.requestCancelled) {
            if (isPaused()) {
                return FileTransactionCode.PAUSED;
            } else if (isCancelled()) {
                return FileTransactionCode.CANCELLED;
            }
        }
        LogUtil.d(TAG, "CloudUpload::sign response: " + signResponse);

        // resultType keeps the raw server code, even where it is later mapped to a different
        // FileTransactionCode.
        resultType = signResponse.code.getCode();
        switch (signResponse.code) {
            case OK:
                if (!TextUtils.isEmpty(signResponse.sign) && !TextUtils.isEmpty(signResponse.fileId)
                        && !TextUtils.isEmpty(signResponse.url)) {
                    file.sign = signResponse.sign;
                    file.fileId = signResponse.fileId;
                    // The server returns only a path, so the configured host is prepended to form
                    // the full upload URL.
                    file.url = UploadConfig.getHost() + signResponse.url;
                    // The new file id is passed on before any bytes are sent.
                    notifyMessage(file.fileId);
                    return FileTransactionCode.SUCCESS;
                } else {
                    LogUtil.e(TAG, "CloudUpload::sign response code(OK) but values is null.");
                    return FileTransactionCode.SERVER_ERROR;
                }
            case FAST_UPLOAD:
            case FILE_EXIST:
                // Both codes need a file id for the later notify step; without one they are
                // treated as a server error.
                if (!TextUtils.isEmpty(signResponse.fileId)) {
                    file.fileId = signResponse.fileId;
                    LogUtil.d(TAG, "CloudUpload::sign response FAST_UPLOAD/FILE_EXIST.");
                    return FileTransactionCode.FAST_UPLOAD;
                } else {
                    LogUtil.e(TAG, "CloudUpload::sign response FAST_UPLOAD/FILE_EXIST but fid is null.");
                    return FileTransactionCode.SERVER_ERROR;
                }
            case SEND_TIMEOUT:
                LogUtil.e(TAG, "CloudUpload::sign response SEND_TIMEOUT.");
                return FileTransactionCode.TIMEOUT;
            case BDUSS_EXPIRE:
                LogUtil.e(TAG, "CloudUpload::sign response BDUSS_EXPIRE.");
                return FileTransactionCode.BDUSS_ERROR;
            case EXCEED_QUOTA:
                LogUtil.e(TAG, "CloudUpload::sign response EXCEED_QUOTA.");
                return FileTransactionCode.NO_SPACE;
            default:
                LogUtil.e(TAG, "CloudUpload::sign response unknown error.");
                return FileTransactionCode.SERVER_ERROR;
        }
    }

    /**
     * 上传文件
     *
     * @param file 在uploadSign得到signResponse后再执行此代码；此处需要将uploadSign的结果赋予file for upload；
     * @return result
     */
    public final FileTransactionCode uploadFile(FShareFile file) {
        LogUtil.d(TAG, "CloudUpload::startUploadFile");
        // Unlike the other steps, this one checks the path and the file before checking pause or
        // cancel, and throws instead of returning a code.
        if (TextUtils.isEmpty(file.localPath)) {
            throw new FileTransactionNullPointerException("CloudFileUploadTransaction::CloudUpload::file path is null.");
        }

        File localFile = new File(file.localPath);
        if (!localFile.exists()) {
            throw new FileTransactionNullPointerException("CloudFileUploadTransaction::CloudUpload::file is missing.");
        }

        if (isPaused()) {
            return FileTransactionCode.PAUSED;
        } else if (isCancelled()) {
            return FileTransactionCode.CANCELLED;
        }

        // url and sign are set only by the OK branch of requestUploadSign, so calling this first
        // throws here.
        if (TextUtils.isEmpty(file.url) || TextUtils.isEmpty(file.md5) || TextUtils.isEmpty(file.sign)
                || file.fileSize <= 0) {
            throw new FileTransactionNullPointerException("CloudFileUploadTransaction::CloudUpload::file args error.");
        }

        LogUtil.d(TAG, "CloudUpload::2. start file upload ...");
        BosBaseLoader uploadLoader = new BosFileUploadLoader(
                localFile, file.url, file.fileSize, file.md5, file.sign);
        LogUtil.i(TAG, "CloudUpload::upload loader: " + uploadLoader);

        BOSUploadProcessor uploader = new BOSUploadProcessor(uploadLoader);
        // Kept in downloaders rather than requests so that onStop cancels it through the
        // BOSBaseProcessor loop.
        downloaders.add(uploader);
        // Starting at 0 means the first percentage passed on is at least 1.
        uploader.setProgressListener(new ProgressListener(0));
        BosUploadResponse uploadResponse = uploader.getResult();
        if (uploadResponse == null) {
            throw new FileTransactionNullPointerException("CloudFileUploadTransaction::CloudUpload::upload response null.");
        } else if (uploadLoader.isRequestCancel) {
            if (isPaused()) {
                return FileTransactionCode.PAUSED;
            } else if (isCancelled()) {
                return FileTransactionCode.CANCELLED;
            }
        }
        LogUtil.d(TAG, "CloudUpload::upload response: " + uploadResponse);

        // responseCode keeps the raw upload status for the base class, apart from the mapped
        // result.
        responseCode = uploadResponse.respCode.getCode();
        switch (uploadResponse.respCode) {
            case SUCCESS:
                // An eTag is required to count the upload as successful; it is stored on the file
                // for later use.
                if (!TextUtils.isEmpty(uploadResponse.eTag)) {
                    file.eTag = uploadResponse.eTag;
                    LogUtil.i(TAG, "CloudUpload::upload SUCCESS aTag: " + uploadResponse.eTag);
                    return FileTransactionCode.SUCCESS;
                } else {
                    LogUtil.e(TAG, "CloudUpload::upload SUCCESS but aTag is null.");
                    return FileTransactionCode.SERVER_ERROR;
                }
            case SEND_TIMEOUT:
                LogUtil.e(TAG, "CloudUpload::upload SEND_TIMEOUT.");
                return FileTransactionCode.TIMEOUT;
            default:
                LogUtil.e(TAG, "CloudUpload::upload unknown error.");
                return FileTransactionCode.SERVER_ERROR;
        }
    }

    /**
     * 发送上传通知
     *
     * @param file 已由签名得到fid的文件
     * @return code
     */
    public final FileTransactionCode sendUploadNotify(FShareFile file) {
        LogUtil.d(TAG, "CloudUpload::sentUploadNotify");
        if (isPaused()) {
            return FileTransactionCode.PAUSED;
        } else if (isCancelled()) {
            return FileTransactionCode.CANCELLED;
        }
        // fileId is set by both the OK and FAST_UPLOAD branches of requestUploadSign.
        if (TextUtils.isEmpty(file.fileId)) {
            throw new FileTransactionNullPointerException("CloudFileUploadTransaction::CloudUpload::send notify " +
                    "fid is null.");
        }

        LogUtil.d(TAG, "CloudUpload::3. start send notify ...");
        UploadNotifyLoader loader = new UploadNotifyLoader(file.fileId);
        LogUtil.d(TAG, "CloudUpload::send notify loader: " + loader);
        ProcessorTask<UploadNotifyResponse> processor =
                new UploadNotifyProcessor(loader);
        requests.add(processor);
        UploadNotifyResponse notifyResponse = processor.getResult();
        if (notifyResponse == null) {
            throw new FileTransactionNullPointerException("CloudFileUploadTransaction::CloudUpload::send notify " +
                    "response is null.");
        } else if (loader.requestCancelled) {
            if (isPaused()) {
                return FileTransactionCode.PAUSED;
            } else if (isCancelled()) {
                return FileTransactionCode.CANCELLED;
            }
        }
        LogUtil.d(TAG, "CloudUpload::send notify response: " + notifyResponse);

        // Unlike the sign step, an OK notify response needs no further fields.
        switch (notifyResponse.code) {
            case OK:
                return FileTransactionCode.SUCCESS;
            case SEND_TIMEOUT:
                LogUtil.e(TAG, "send notify response SEND_TIMEOUT. ");
                return FileTransactionCode.TIMEOUT;
            case BDUSS_EXPIRE:
                LogUtil.e(TAG, "send notify response BDUSS_EXPIRE. ");
                return FileTransactionCode.BDUSS_ERROR;
            default:
                LogUtil.e(TAG, "send notify response unknown error. ");
                return FileTransactionCode.SERVER_ERROR;
        }
    }

    /**
     * Registered tasks are cancelled only when the transaction is paused or cancelled; stopping in
     * any other state leaves them running.
     */
    @Override
    public void onStop() {
        if (isPaused()) {
            if (requests != null && requests.size() > 0) {
                for (CancelableTask task : requests) {
                    task.cancel();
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
                for (CancelableTask task : requests) {
                    task.cancel();
                }
            }
            if (downloaders != null && downloaders.size() > 0) {
                for (BOSBaseProcessor downloader : downloaders) {
                    downloader.cancel();
                }
            }
        }
    }

    /**
     * An inner, non-static class, so it can reach the outer transaction's listeners through
     * getListeners.
     */
    public class ProgressListener implements BosProgressListener {

        public int lastPercent;

        public ProgressListener(int lastPercent) {
            this.lastPercent = lastPercent;
        }

        @Override
        public void onProgress2(long complete, long total, long extFlag) {
            // Reports where complete is greater than total are ignored.
            if (total < complete) {
                return;
            }
            // The multiplication is done in long before the cast; for example complete 512 and
            // total 2048 give 51200 / 2048 = 25.
            int p = (int) (complete * 100 / total);
            // Only increasing percentages are passed on, so a repeat of 25 after 25, or a lower
            // value, is dropped.
            if (p <= lastPercent) {
                return;
            }
            lastPercent = p;
            List<TransactionCallback> listeners = getListeners();
            if (listeners == null) {
                return;
            }
            // Null entries in the listener list are skipped.
            for (TransactionCallback listener : getListeners()) {
                if (listener != null) {
                    listener.onProgress(lastPercent);
                }
            }
        }
    }
}
