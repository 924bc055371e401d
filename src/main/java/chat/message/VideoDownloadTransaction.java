/*
 * Downloads one part of a video file over BOS and reports progress as a percentage to the
 * inherited listeners. Each step checks the inherited pause and cancel flags before doing any
 * work. A part runs through a BOSDownloadPartProcessor that is kept in the inherited downloaders
 * list only while it executes. The response code is stored, then mapped to a FileTransactionCode.
 */
package chat.message;

import com.baidu.hi.entity.VideoEntity;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.file.fileshare.FShareFilePart;
import com.baidu.hi.file.transaction.FileTransactionCode;
import com.baidu.hi.file.transaction.FileTransactionNullPointerException;
import com.baidu.hi.utils.LogUtil;

import app.bos.BOSDownloadPartProcessor;
import app.bos.loader.BosDownloadLoader;
import app.bos.loader.BosProgressListener;
import app.bos.response.BosDownloadResponse;
import app.bos.response.DownloadPartResponse;
import app.file.transfer.TransactionCallback;
import app.file.util.BosFileUtil;

import java.util.List;

/**
 * 用与下载视频的事务
 */
public class VideoDownloadTransaction extends VideoDownloadMultiplePartTransaction {
    public static final String TAG = "VideoDownloadFileTransaction";

    /**
     * 构造方法
     */
    public VideoDownloadTransaction(String shareKey, String fileName, String fileSuffix, long fileSize,
                                    long downloadInfoId, int ownerType, long ownerId,
                                    String url, VideoEntity videoEntity){
        super(shareKey, fileName, fileSuffix, fileSize, downloadInfoId,
                ownerType, ownerId, url, videoEntity);
    }

    public VideoDownloadTransaction(FShareFile fileInfo, boolean isResume) {
        super(fileInfo, isResume);
    }

    /**
     * 初始化下载分片
     *
     * @param fShareFile          文件信息
     */
    @Override
    public FileTransactionCode prepareFileParts(FShareFile fShareFile) {
        // Pause is checked before cancel, so PAUSED is returned when both are set.
        if (isPaused())
            return FileTransactionCode.PAUSED;
        if (isCancelled())
            return FileTransactionCode.CANCELLED;
        BosFileUtil.initDownloadParts(fShareFile);
        return FileTransactionCode.SUCCESS;
    }

    @Override
    public FileTransactionCode startDownloadPart(FShareFile fileInfo, FShareFilePart filePart) {
        if (isPaused())
            return FileTransactionCode.PAUSED;
        if (isCancelled())
            return FileTransactionCode.CANCELLED;
        // A missing id, URL or sign, an unset offset of -1, or a non-positive size throws instead
        // of returning a code.
        if (fileInfo.uploadBaiduId == null || fileInfo.uploadBaiduId.length() == 0 ||
                fileInfo.url == null || fileInfo.url.length() == 0 ||
                filePart.getStartOffset() == -1 || filePart.getFileSize() <= 0 ||
                filePart.getSign() == null || filePart.getSign().length() == 0)
            throw new FileTransactionNullPointerException(getTag() + "startDownloadPart: init BOSDownloadLoader error");

        BosDownloadLoader dloader = new BosDownloadLoader(
                fileInfo.uploadBaiduId, fileInfo.url, filePart.getStartOffset(), filePart.getFileSize(), filePart.getSign());

        // With exactly two parts, the first part's size counts as already downloaded, so the
        // percentage covers the whole file and not just this part.
        long downloadedSize = 0;
        if (fileInfo.partList.size() == 2) {
            downloadedSize = fileInfo.partList.get(0).getFileSize();
        }

        LogUtil.i(getTag(), "startDownloadPart. downloadedSize:" + downloadedSize);

        BOSDownloadPartProcessor processor = new BOSDownloadPartProcessor(dloader);
        processor.setProgressListener(new ProgressListener(downloadedSize));
        // The processor stays in downloaders only while execute runs.
        downloaders.add(processor);
        DownloadPartResponse response = (BosDownloadResponse) processor.execute();

        downloaders.remove(processor);

        // A stop requested during the transfer wins over whatever response came back.
        if (isPaused())
            return FileTransactionCode.PAUSED;
        if (isCancelled())
            return FileTransactionCode.CANCELLED;

        if (response == null){
            throw new FileTransactionNullPointerException(getTag() + "startDownloadPart: init BOSDownloadResponse error");
        }else {
            // The raw code is kept before it is mapped.
            responseCode = response.respCode.getCode();
            // SUCCESS and PART_SUCCESS count as success, timeout and network error map to their
            // own codes, and any other value becomes SERVER_ERROR.
            switch (response.respCode){
                case SUCCESS:
                case PART_SUCCESS:
                    LogUtil.i(getTag(), "startDownloadPart: get response success. " + response.respCode);
                    break;
                case SEND_TIMEOUT:
                    LogUtil.i(getTag(), "startDownloadPart: get response timeout. " + response.respCode);
                    return FileTransactionCode.TIMEOUT;
                case GET_NETWORK_ERROR:
                    LogUtil.i(getTag(), "startDownloadPart: get response network error. " + response.respCode);
                    return FileTransactionCode.NETWORK_ERROR;
                default:
                    LogUtil.i(getTag(), "startDownloadPart: get response server error. " + response.respCode);
                    return FileTransactionCode.SERVER_ERROR;
            }
        }

        return FileTransactionCode.SUCCESS;
    }

    /**
     * 进度显示回调
     */
    public class ProgressListener implements BosProgressListener {
        // 已下载的大小
        public final long downloadedSize;

        public ProgressListener(long downloadSize){
            this.downloadedSize = downloadSize;
        }

        @Override
        public void onProgress2(long currentSize, long totalSize, long progress){
            // Updates where the current size exceeds the total are dropped.
            if (totalSize < currentSize) {
                return;
            }
            // Example: downloaded 500, current 250, total 500 gives 750 * 1000 / 1000 = 750, and
            // 750 / 10 = 75. Integer division truncates.
            int percent = (int)((currentSize + downloadedSize) * 1000L / (totalSize + downloadedSize)) / 10;
            LogUtil.i(getTag(), "Download Progress: " + percent);
            // A null listener list skips the notification; a null entry in the list is skipped.
            List<TransactionCallback> listeners = getListeners();
            if (listeners == null)
                return;
            for (TransactionCallback listener : listeners){
                if (listener != null)
                    listener.onProgress(percent);
            }
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
