/*
 * Downloads a cloud file to file.localPath in blocks and reports progress to the registered
 * callbacks. doTransfer runs the steps in a fixed order: check for an existing local copy by
 * partial MD5, split the file into 256 KiB parts kept on file.partList, group those parts, then
 * for each group request a sign that sets file.url and stamps that group's parts, and download
 * each part in turn; the last step confirms the local file exists. Every step returns a
 * FileTransactionCode, and the first one that is not SUCCESS ends the transfer. Sign and part
 * processors are added to the inherited requests and downloaders lists so that onStop can cancel
 * them while they run.
 */
package app.cloud.upload;

import android.text.TextUtils;

import com.baidu.hi.HiApplication;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.file.fileshare.FShareFilePart;
import com.baidu.hi.file.transaction.FileTransactionCode;
import com.baidu.hi.file.transaction.FileTransactionNullPointerException;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.LogUtil;

import app.bos.BOSBaseProcessor;
import app.bos.BOSDownloadPartProcessor;
import app.bos.loader.BosProgressListener;
import app.chat.upload.BaseTransaction;
import app.file.transfer.TransactionCallback;
import app.net.UploadConfig;

import app.task.ProcessorTask;

import app.cloud.response.SignResponse;

import app.cloud.processor.DownloadSignProcessor;

import fileshare.DownloadSignLoader;

import app.bos.response.BosResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.task.CancelableTask;

import app.bos.loader.BosDownloadLoader;

/**
 * 云端文件下载事务
 */
public class CloudFileDownloadTransaction extends BaseTransaction {

    /**
     * Used as the log tag, as the prefix of exception messages, and as the value returned by
     * getTag().
     */
    public static final String TAG = "CloudFileDownloadTransaction";

    /**
     * The file being downloaded; doTransfer passes it to every step, and those steps read and
     * write its partList, url and md5 fields.
     */
    public final FShareFile file;

    public CloudFileDownloadTransaction(final FShareFile file) {
        super();
        this.file = file;
    }

    // -----------------------------------------------------------------------------------------

    /**
     * 拆分将要下载的文件
     */
    public static List<FShareFilePart> splitIntoParts(final long fileSize, int blockSize) {

        List<FShareFilePart> partList = new ArrayList<>();

        // Example: fileSize 600000 and blockSize 262144 give 2 full blocks and a remainder of
        // 75712, so 3 parts at offsets 0, 262144 and 524288.
        if (fileSize > 0) {
            int totalPartNum = (int) (fileSize / blockSize);
            if (fileSize % blockSize != 0) {
                totalPartNum++;
            }
            for (int i = 0; i < totalPartNum; i++) {
                int partNum = i + 1;
                // The multiply is done in long so that offsets past the int range do not overflow.
                long startOffset = (long) i * blockSize;

                // Only the last part gets less than a full block; in the example above it gets
                // 600000 - 524288 = 75712 bytes.
                long uploadSize = fileSize - startOffset;
                if (blockSize < uploadSize) {
                    uploadSize = blockSize;
                }

                FShareFilePart part = new FShareFilePart(partNum);
                part.setStartOffset(startOffset);
                part.setFileSize(uploadSize);
                partList.add(part);
            }
        } else {
            // A size of zero or less gives one empty part, so the list is never empty and
            // groupParts does not throw for an empty file.
            FShareFilePart part = new FShareFilePart(1);
            part.setStartOffset(0);
            part.setFileSize(0);
            partList.add(part);
        }
        return partList;
    }

    /**
     * 请求BOS的签名
     *
     * @param partList 表示需要下载的文件块
     * @return 表示是否请求成功
     */
    public final FileTransactionCode requestSign(FShareFile file, final List<FShareFilePart> partList) {
        LogUtil.d(TAG, "CloudDownload::getFileDownloadSign");

        // 中断点：接口调用之前
        if (isPaused()) {
            // Pause is checked before cancel, so PAUSED wins when both are set; every checkpoint
            // in this class uses the same order.
            return FileTransactionCode.PAUSED;
        } else if (isCancelled()) {
            return FileTransactionCode.CANCELLED;
        }

        // A missing file or fileId throws instead of returning a code, and doTransfer does not
        // catch it.
        if (file == null || TextUtils.isEmpty(file.fileId)) {
            throw new FileTransactionNullPointerException(TAG + "::CloudDownload::request sign fid missing.");
        }

        FileTransactionCode downCode = FileTransactionCode.SUCCESS;

        LogUtil.d(TAG, "CloudDownload::1. request sign ...");

        DownloadSignLoader downloadSignLoader = new DownloadSignLoader(file.fileId);
        LogUtil.d(TAG, "CloudDownload::sign load: " + downloadSignLoader.toString());

        ProcessorTask<SignResponse> downloadSignProcessor = new DownloadSignProcessor(downloadSignLoader);
        // It is registered before execute() so that onStop can cancel it while the request is in
        // flight.
        requests.add(downloadSignProcessor);

        SignResponse response = downloadSignProcessor.execute();
        if (response == null) {
            throw new FileTransactionNullPointerException(TAG + "::CloudDownload::request sign response is null.");
        }

        // 中断点：网络请求返回后
        if (downloadSignLoader.requestCancelled) {
            if (isPaused()) {
                return FileTransactionCode.PAUSED;
            } else if (isCancelled()) {
                return FileTransactionCode.CANCELLED;
            }
        }

        LogUtil.d(TAG, "CloudDownload::sign response: " + response.toString());

        // The raw server code is kept in the inherited field as well as being mapped to a
        // FileTransactionCode below.
        responseCode = response.code.getCode();

        switch (response.code) {
            case OK:
                if (TextUtils.isEmpty(response.sign) || TextUtils.isEmpty(response.path)) {
                    LogUtil.e(TAG, "CloudDownload::sign response OK but args error.");
                    downCode = FileTransactionCode.SERVER_ERROR;
                } else {
                    // The url is the configured host plus the returned path, and downloadPart
                    // needs it to be non-empty; the sign request for each later group overwrites
                    // it.
                    file.url = UploadConfig.getHost() + response.path;

                    for (final FShareFilePart part : partList) {
                        // Only the parts in this group get the sign, so doTransfer must request a
                        // sign for a group before it downloads that group's parts.
                        part.setSign(response.sign);
                    }
                    downCode = FileTransactionCode.SUCCESS;
                }
                break;
            // Both not-exist codes map to the same NOT_EXISTED result.
            case FILE_NOEXIST:
            case DOUBLE_FILE_NOEXIST:
                downCode = FileTransactionCode.NOT_EXISTED;
                LogUtil.e(TAG, "CloudDownload::sign response file not exist." + response.code);
                break;
            case SHARE_EXPIRATION:
                downCode = FileTransactionCode.SHARE_EXPIRATION;
                LogUtil.e(TAG, "CloudDownload::sign response SHARE_EXPIRATION.");
                break;
            case SEND_TIMEOUT:
                downCode = FileTransactionCode.TIMEOUT;
                LogUtil.e(TAG, "CloudDownload::sign response SEND_TIMEOUT.");
                break;
            case GET_NETWORK_ERROR:
                downCode = FileTransactionCode.NETWORK_ERROR;
                LogUtil.e(TAG, "CloudDownload::sign response GET_NETWORK_ERROR.");
                break;
            case BDUSS_EXPIRE:
                downCode = FileTransactionCode.BDUSS_ERROR;
                LogUtil.e(TAG, "CloudDownload::sign response BDUSS_EXPIRE.");
                break;
            // Any response code not listed above becomes SERVER_ERROR.
            default:
                downCode = FileTransactionCode.SERVER_ERROR;
                LogUtil.e(TAG, "CloudDownload::sign response unknown error.");
                break;
        }
        return downCode;
    }

    /**
     * 下载之前的文件检测
     */
    public final FileTransactionCode checkFileExists(FShareFile file) {
        // 中断点：文件检测前
        if (isPaused()) {
            return FileTransactionCode.PAUSED;
        } else if (isCancelled()) {
            return FileTransactionCode.CANCELLED;
        }

        // localPath must be non-null here, because new File(null) throws NullPointerException.
        File localFile = new File(file.localPath);
        if (localFile.exists()) {
            String md5 = FileUtil2.getPartialMd5(file.localPath);
            // A matching hash, compared without regard to case, returns ALREADY_EXIST; doTransfer
            // treats this as not SUCCESS and returns before any download.
            if (!TextUtils.isEmpty(md5) && md5.equalsIgnoreCase(file.md5)) {
                LogUtil.d(TAG, "CloudDownload::isFileExist existed:" + md5);
                return FileTransactionCode.ALREADY_EXIST;
            } else {
                LogUtil.e(TAG, "CloudDownload::isFileExist deleted:" + file.md5 + "|" + md5);
                // A local file whose hash is missing or does not match is deleted. A failed delete
                // is only logged, and SUCCESS is still returned.
                if (localFile.delete()) {//删除文件后继续
                } else {
                    LogUtil.e(TAG, "CloudDownload::isFileExist del file failed");
                }
            }
        }
        return FileTransactionCode.SUCCESS;
    }


    /**
     * 准备云端下载的文件块
     */
    public final FileTransactionCode prepareParts(FShareFile file) {
        // 中断点：区块拆分前
        if (isPaused()) {
            return FileTransactionCode.PAUSED;
        } else if (isCancelled()) {
            return FileTransactionCode.CANCELLED;
        }

        List<FShareFilePart> partList = file.partList;

        // An existing non-empty partList is kept and not split again, so parts prepared earlier
        // are reused as they are.
        if (partList == null || partList.isEmpty()) {
            // Each block is 262144 bytes, which is 256 KiB.
            partList = splitIntoParts(file.fileSize, 262144);
        } else {
            LogUtil.d(TAG, "CloudDownload::Already has part list.");
            return FileTransactionCode.SUCCESS;
        }

        if (!partList.isEmpty()) {
            // The list is stored on the file because groupParts and downloadPart both read
            // file.partList.
            file.partList = partList;
            LogUtil.d(TAG, "CloudDownload::Init part list success.");
            return FileTransactionCode.SUCCESS;
        } else {
            LogUtil.d(TAG, "CloudDownload::Can not get part list.");
            return FileTransactionCode.PREPARE_PARTS_ERROR;
        }
    }

    /**
     * 下载文件块分组
     */
    public final List<List<FShareFilePart>> groupParts(FShareFile file) {
        // An unset application context throws before any grouping is done.
        if (HiApplication.context == null) {
            throw new FileTransactionNullPointerException(TAG + "::CloudDownload::download file but context is null.");
        }

        if (file == null || file.partList == null || file.partList.isEmpty()) {
            throw new FileTransactionNullPointerException(TAG + "::CloudDownload::download file partList empty.");
        }

        List<List<FShareFilePart>> groups = new ArrayList<>();

        // The value returned by getNetworkType() is the number of parts in each group, and each
        // group shares one sign request.
        int groupSize = getNetworkType();
        int partSize = file.partList.size();
        // This is a ceiling division: 7 parts with a group size of 3 give 7/3 + 1 = 3 groups.
        partSize = partSize / groupSize + (partSize % groupSize == 0 ? 0 : 1);

        for (int i = 0; i < partSize; i++) {
            int fromIndex = groupSize * i;
            // This clamps the last group; with 7 parts and a group size of 3, i=2 gives fromIndex
            // 6 and toIndex 6 + min(3, 1) = 7.
            int toIndex = fromIndex + Math.min(groupSize, file.partList.size() - fromIndex);
            // subList returns views backed by file.partList, so the part objects are shared and
            // the list must not be changed structurally while the groups are in use.
            List<FShareFilePart> subList = file.partList.subList(fromIndex, toIndex);
            groups.add(subList);
            LogUtil.d(TAG, "CloudDownload::partList sub list: " + subList.toString());
        }
        return groups;
    }

    /**
     * 逐块下载文件
     */
    public final FileTransactionCode downloadPart(final FShareFile file, final FShareFilePart filePart) {
        LogUtil.d(TAG, "CloudDownload::startDownloadPart");

        // 中断点：分块下载开始前
        if (isPaused()) {
            return FileTransactionCode.PAUSED;
        } else if (isCancelled()) {
            return FileTransactionCode.CANCELLED;
        }

        // A missing path, url or sign, an offset of -1 or a negative size throws; a zero-size part
        // passes this check.
        if (TextUtils.isEmpty(file.localPath)
                || TextUtils.isEmpty(file.url)
                || TextUtils.isEmpty(filePart.getSign())
                || filePart.getStartOffset() == -1
                || filePart.getFileSize() < 0) {
            throw new FileTransactionNullPointerException(TAG + "::CloudDownload::download file info missing. ");
        }

        FileTransactionCode downCode = FileTransactionCode.SUCCESS;

        LogUtil.d(TAG, "CloudDownload::2. download a part of file ...");

        BosDownloadLoader downloadLoader = new BosDownloadLoader(
                file.localPath, file.url,
                filePart.getStartOffset(), filePart.getFileSize(), filePart.getSign());
        LogUtil.d(TAG, "CloudDownload::download load: " + downloadLoader.toString());

        int totalPartsSize = 100;
        int totalSize = file.partList.size();
        int nowPartSize = 100;
        // Progress is counted in units where each full part is 100 and the last part is its size
        // as a percentage of the first. For parts of 262144, 262144 and 75712 bytes, the last part
        // is 75712*100/262144 = 28.
        nowPartSize = (totalSize > 1) ? (int) (file.partList.get(totalSize - 1).getFileSize() * 100 / file.partList.get(0).getFileSize()) : 100;

        // For that example the total is 100*2 + 28 = 228 units; a file with a single part uses
        // 100.
        totalPartsSize = (totalSize > 1) ? 100 * (totalSize - 1) + nowPartSize : 100;
        // Only the last part keeps the reduced weight; every other part weighs 100.
        nowPartSize = (totalSize == filePart.getPartNum()) ? nowPartSize : 100;
        int percent = 100 * (filePart.getPartNum() != 0 ? filePart.getPartNum() - 1 : 0);
        // This is the part's starting point in tenths of a percent, built from all earlier parts.
        // For part 3 above it is 200*1000/228 = 877, which is 87.7%.
        percent = percent * 1000 / totalPartsSize;
        LogUtil.d(TAG, "CloudDownload::totalPartsSize: " + totalPartsSize + " nowPartSize:" + nowPartSize + " percent:" + percent / 10 + " milli:" + percent);
        BOSDownloadPartProcessor downloadPartProcessor = new BOSDownloadPartProcessor(downloadLoader);

        // A new listener is made for each part, so lastProgress starts again at 0, but the offset
        // keeps the reported percentages rising across parts.
        ProgressListener progressListener = new ProgressListener(percent, nowPartSize, totalPartsSize);
        downloadPartProcessor.setProgressListener(progressListener);

        // It is tracked so that onStop can cancel it during execute(); it is removed again once a
        // response is handled below.
        downloaders.add(downloadPartProcessor);

        BosResponse response = downloadPartProcessor.execute();

        // 中断点：网络请求返回后
        if (downloadLoader.isRequestCancel) {
            if (isPaused()) {
                return FileTransactionCode.PAUSED;
            } else if (isCancelled()) {
                return FileTransactionCode.CANCELLED;
            }
        }

        if (response == null) {
            downloaders.remove(downloadPartProcessor);
            throw new FileTransactionNullPointerException(TAG + "::CloudDownload::response null. ");
        }

        // The raw response code is kept in the inherited resultType field.
        resultType = response.respCode.getCode();

        switch (response.respCode) {
            case SUCCESS:
            // Full success and partial success both count as SUCCESS for the part.
            case PART_SUCCESS:
                downloaders.remove(downloadPartProcessor);
                downCode = FileTransactionCode.SUCCESS;
                break;
            case SEND_TIMEOUT:
                LogUtil.e(TAG, "CloudDownload::download response SEND_TIMEOUT.");
                downloaders.remove(downloadPartProcessor);
                downCode = FileTransactionCode.TIMEOUT;
                break;
            case GET_NETWORK_ERROR:
                LogUtil.e(TAG, "CloudDownload::download response GET_NETWORK_ERROR.");
                downloaders.remove(downloadPartProcessor);
                downCode = FileTransactionCode.NETWORK_ERROR;
                break;
            default:
                LogUtil.e(TAG, "CloudDownload::download response unknown error.");
                downloaders.remove(downloadPartProcessor);
                downCode = FileTransactionCode.SERVER_ERROR;
                break;
        }
        return downCode;
    }


    /**
     * 下载进度回调
     */
    public class ProgressListener implements BosProgressListener {

        /**
         * The tenths of a percent already completed before this part starts.
         */
        public final int offset;
        /**
         * This part's weight in units: 100, or the reduced weight of the last part.
         */
        public final int scale;
        /**
         * The total units across all parts, used to scale this part's share.
         */
        public final int total;
        /**
         * The last percent sent to the callbacks; only higher values are reported after it.
         */
        public int lastProgress = 0;

        public ProgressListener(int offset, int scale, int total) {
            this.offset = offset;
            this.scale = scale;
            this.total = total;
        }

        @Override
        public void onProgress2(long written, long max, long currentMax) {
            // A callback in which more bytes are written than expected is ignored.
            if (max < written) {
                return;
            }

            // Example: halfway through part 3 above, 1000*37856*28/75712/228 = 61, and (877 +
            // 61)/10 = 93%.
            int progress = (int) (1000 * written * scale / max / total);
            int percent = (offset + progress) / 10;
            if (percent <= lastProgress) {
                return;
            }

            lastProgress = percent;
            // lastProgress has already moved forward even when there are no listeners to tell.
            if (getListeners() == null) {
                return;
            }
            for (TransactionCallback l : getListeners()) {
                // Null entries in the listener collection are skipped.
                if (l != null) {
                    l.onProgress(lastProgress);
                }
            }
        }
    }

    /**
     * 验证下载的文件
     */
    public final FileTransactionCode validateFile(final FShareFile file) {
        if (file == null || TextUtils.isEmpty(file.localPath)) {
            throw new FileTransactionNullPointerException(TAG + "::CloudDownload::validateFile: param error");
        }
        File f = new File(file.localPath);
        // Only existence is checked here, not the file's size or hash.
        if (f.exists()) {
            return FileTransactionCode.SUCCESS;
        } else {
            return FileTransactionCode.LOCAL_GET_FILE_ERROR;
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void onStop() {

        // When the transaction is paused or cancelled, every tracked sign request and part
        // download is cancelled; otherwise nothing happens.
        if (isPaused()) {
            if (requests != null && requests.size() > 0) {
                for (CancelableTask r : requests) {
                    r.cancel();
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
                for (CancelableTask r : requests) {
                    r.cancel();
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
     * 下载任务的具体事务
     */
    @Override
    public FileTransactionCode doTransfer() {
        FileTransactionCode code = FileTransactionCode.SUCCESS;

        // 文件检测
        code = checkFileExists(file);
        // Any code other than SUCCESS, including ALREADY_EXIST, PAUSED and CANCELLED, ends the
        // transfer and is returned unchanged.
        if (code != FileTransactionCode.SUCCESS) {
            return code;
        }

        // 分块操作
        code = prepareParts(file);
        if (code != FileTransactionCode.SUCCESS) {
            return code;
        }

        // groupParts reports problems by throwing, not by returning a code.
        List<List<FShareFilePart>> partGroups = groupParts(file);

        for (List<FShareFilePart> parts : partGroups) {

            // 请求签名操作
            code = requestSign(file, parts);
            // Each group gets its own sign before its parts are downloaded, because the sign is
            // set only on that group's parts.
            if (code != FileTransactionCode.SUCCESS) {
                return code;
            }
            LogUtil.d(TAG, "CloudDownload::request sign finish. " + code);

            // 逐块下载文件
            for (FShareFilePart part : parts) {
                // Parts are downloaded one at a time in list order, and the first failure stops
                // the whole transfer.
                code = downloadPart(file, part);
                if (code != FileTransactionCode.SUCCESS) {
                    return code;
                }
                LogUtil.d(TAG, "CloudDownload::file part download finish. " + code);
            }
            LogUtil.d(TAG, "CloudDownload::file download finish. ");
        }
        return validateFile(file);
    }


}
