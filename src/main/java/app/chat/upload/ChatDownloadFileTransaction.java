/*
 * Downloads a chat file from BOS storage by supplying the part hooks of
 * ChatDownloadMultipartFileTransaction. prepareFShareFileParts() lays out the parts with
 * BosFileUtil. startDownloadPart() fetches one part through a BOSDownloadPartProcessor, reports
 * the outcome and maps the BOS code to a FileTransactionCode. onStop() cancels the registered
 * requests and processors once paused or cancelled is set, while the inner
 * DownloadProgressListener pushes percentages that count bytes kept from an earlier run.
 */
package app.chat.upload;

import android.text.TextUtils;

import com.baidu.hi.file.bos.BosRespCode;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.file.fileshare.FShareFilePart;
import com.baidu.hi.file.transaction.FileTransactionCode;
import com.baidu.hi.file.transaction.FileTransactionNullPointerException;
import com.baidu.hi.utils.LogUtil;

import app.bos.BOSBaseProcessor;
import app.bos.BOSDownloadPartProcessor;
import app.bos.loader.BosDownloadLoader;
import app.bos.loader.BosProgressListener;
import app.bos.response.BosResponse;
import app.file.transfer.TransactionCallback;
import app.file.util.BosFileUtil;
import app.task.CancelableTask;

import java.util.List;

public class ChatDownloadFileTransaction extends ChatDownloadMultipartFileTransaction {
    public static final String LOG_TAG7 = "ChatDownloadFileTransaction";

    public ChatDownloadFileTransaction(String name,
                                       String path,
                                       String url,
                                       long fId,
                                       int chatType,
                                       long fileSize,
                                       long chatId,
                                       String md5,
                                       int transType) {
        // Passes fileSize ahead of chatType to the superclass, the reverse of this constructor's
        // parameter order.
        super(name, path, url, fId, fileSize, chatType, chatId, md5, transType);
    }

    public ChatDownloadFileTransaction(FShareFile file, int transType, boolean resume) {
        super(file, transType, resume);
    }

    @Override
    public String getTag() {
        return LOG_TAG7;
    }

    @Override
    public FileTransactionCode startDownloadPart(FShareFile fileItem, FShareFilePart filePart, String localVersion) {

        // Checked before any work, so a stopped transaction returns its state without creating a
        // loader.
        if (isPaused()) {
            return FileTransactionCode.PAUSED;
        }
        if (isCancelled()) {
            return FileTransactionCode.CANCELLED;
        }
        // Throws rather than returning a code when the path, url or sign is empty, the start
        // offset is -1 or the size is not positive. The message lists all five values.
        if (
                TextUtils.isEmpty(fileItem.localPath)
                        || TextUtils.isEmpty(fileItem.url)
                        || filePart.getStartOffset() == -1
                        || filePart.getFileSize() <= 0
                        || TextUtils.isEmpty(filePart.getSign())) {
            throw new FileTransactionNullPointerException(getTag() + "startDownloadPart: init BOSDownloadLoader error:"
                    + "filePath:" + fileItem.localPath + " url:" + fileItem.url + "   start:" + filePart.getStartOffset()
                    + "  size:" + filePart.getFileSize() + "   sign:" + filePart.getSign());
        }
        // Restarts the clock so the report for this part covers only this request.
        resetStartTime();
        final BosDownloadLoader loader = new BosDownloadLoader(fileItem.localPath,
                fileItem.url,
                filePart.getStartOffset(),
                filePart.getFileSize(),
                filePart.getSign());
        long downloadOffset = 0;
        // 判断是否是断点续传，如果是,设置相关的偏移量和进度，
        if (fileItem.partList.size() == 2) {
            if (TextUtils.equals(fileItem.version, localVersion)) {
                downloadOffset = fileItem.partList.get(0).getFileSize();
            }
        }
        LogUtil.i(getTag(), "startDownloadPart. downloadedSize:" + downloadOffset);
        BOSDownloadPartProcessor processor = new BOSDownloadPartProcessor(loader);
        // Registered only while getResponse() runs, so onStop() can cancel it from another thread.
        downloaders.add(processor);
        processor.setProgressListener(new DownloadProgressListener(downloadOffset));
        BosResponse response = processor.getResponse();
        downloaders.remove(processor);
        // Rechecked after the response, so a transfer stopped mid-download returns PAUSED or
        // CANCELLED whatever the stopped processor returned.
        if (isPaused()) {
            return FileTransactionCode.PAUSED;
        }
        if (isCancelled()) {
            return FileTransactionCode.CANCELLED;
        }
        // A missing response is still reported, as ERROR, before the exception is thrown.
        if (response == null) {
            reportBosResult(BosRespCode.ERROR,
                    "startDownloadPart: init BOSDownloadResponse error",
                    fileItem.report,
                    loader,
                    processor);
            throw new FileTransactionNullPointerException(getTag()
                    + "startDownloadPart: init BOSDownloadResponse error");
        }
        // Stores the raw BOS code for getResponseCode() before mapping it.
        responseCode = response.respCode.getCode();

        final FileTransactionCode code;
        final String message;
        // SUCCESS and PART_SUCCESS map to SUCCESS, SEND_TIMEOUT to TIMEOUT, GET_NETWORK_ERROR to
        // NETWORK_ERROR, and every other code to SERVER_ERROR.
        switch (response.respCode) {
            case SUCCESS:
            case PART_SUCCESS:
                code = FileTransactionCode.SUCCESS;
                message = "startDownloadPart: get response success. " + response.respCode;
                LogUtil.i(getTag(), message);
                break;
            case SEND_TIMEOUT:
                message = "startDownloadPart: get response timeout. " + response.respCode;
                code = FileTransactionCode.TIMEOUT;
                LogUtil.e(getTag(), message);
                break;
            case GET_NETWORK_ERROR:
                message = "startDownloadPart: get response network error. " + response.respCode;
                code = FileTransactionCode.NETWORK_ERROR;
                LogUtil.e(getTag(), message);
                break;
            default:
                message = "startDownloadPart: get response server error. " + response.respCode;
                code = FileTransactionCode.SERVER_ERROR;
                LogUtil.e(getTag(), message);
                break;
        }
        // The report gets the original BOS code, while the caller sees only the mapped category.
        reportBosResult(response.respCode,
                message,
                fileItem.report,
                loader,
                processor);
        return code;
    }

    @Override
    public FileTransactionCode prepareFShareFileParts(FShareFile file) {
        if (isPaused()) {
            return FileTransactionCode.PAUSED;
        }
        if (isCancelled()) {
            return FileTransactionCode.CANCELLED;
        }
        // Part layout is left to BosFileUtil. Unless the transaction is stopped, this step returns
        // SUCCESS.
        BosFileUtil.initDownloadParts(file);
        return FileTransactionCode.SUCCESS;
    }

    @Override
    public void onStop() {
        // Both branches cancel the same requests and processors. With neither flag set nothing is
        // cancelled, so a caller must set one first.
        if (isPaused()) {
            if (requests != null && requests.size() > 0) {
                for (CancelableTask<?> request : requests) {
                    request.cancel();
                }
            }

            if (downloaders != null && downloaders.size() > 0) {
                for (BOSBaseProcessor<?> downloader : downloaders) {
                    downloader.cancel();
                }
            }
        }
        if (isCancelled()) {
            if (requests != null && requests.size() > 0) {
                for (CancelableTask<?> request : requests) {
                    request.cancel();
                }
            }

            if (downloaders != null && downloaders.size() > 0) {
                for (BOSBaseProcessor<?> downloader : downloaders) {
                    downloader.cancel();
                }
            }
        }
    }

    /**
     * Turns byte progress into a whole percent, adding the bytes kept from an earlier run to both
     * counts.
     */
    public class DownloadProgressListener implements BosProgressListener {

        public final long offset;

        public DownloadProgressListener(long offset) {
            this.offset = offset;
        }

        @Override
        public void onProgress2(long currentSize, long totalSize, long reserve) {
            // A current size above the total is dropped instead of reported as more than 100
            // percent.
            if (totalSize < currentSize) {
                return;
            }
            // Multiplying by 1000 and then dividing by 10 truncates to a whole percent. For
            // example, 250 of 500 new bytes with offset 500 gives 750*1000/1000 = 750, then 75.
            final int percent = (int) ((currentSize + offset) * 1000 / (totalSize + offset)) / 10;
            LogUtil.i(getTag(), "Download Progress: " + percent);
            final List<TransactionCallback> listeners = getListeners();
            if (listeners == null || listeners.isEmpty()) {
                return;
            }
            for (final TransactionCallback cb : listeners) {
                if (cb == null) {
                    continue;
                }
                cb.onProgress(percent);
            }
        }
    }
}
