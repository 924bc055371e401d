/*
 * Downloads a shared video from BOS storage in 256 KB parts and returns a FileTransactionCode that
 * reports success or the first failure. doTransfer runs the steps in a fixed order: prepare the
 * local path, split the file into parts, group the parts, and for each group fetch a download sign
 * and then download each part in turn. Finally it checks the file size and may move the file to
 * its final path. The steps share the FShareFile, the requests and downloaders lists that onStop
 * cancels, and resultType. Every step stops early when it sees a non-SUCCESS code.
 */
package chat.message;

import app.bos.BOSBaseProcessor;
import app.bos.BOSDownloadPartProcessor;
import app.file.transfer.TransactionCallback;
import com.baidu.hi.HiApplication;
import com.baidu.hi.common.Constant;
import com.baidu.hi.entity.VideoEntity;
import com.baidu.hi.file.bos.FileLoadType;
import com.baidu.hi.file.bos.FileStatus;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.file.fileshare.FShareFilePart;
import com.baidu.hi.file.transaction.FileTransactionCode;
import com.baidu.hi.file.transaction.FileTransactionNullPointerException;
import com.baidu.hi.file.util.FileCopyUtil;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.LogUtil;
import app.fileshare.db.FileListDB;
import fileshare.loader.ChatGetDownloadSignLoader;
import app.bos.loader.BosDownloadLoader;
import app.bos.loader.BosProgressListener;
import app.net.FileTypes;
import app.net.UploadConfig;
import app.bos.response.DownloadPartResponse;
import app.fileshare.response.VideoSignResponse;
import app.task.ProcessorTask;
import app.chat.upload.BaseTransaction;
import app.file.util.BosFileUtil;
import app.task.CancelableTask;
import app.fileshare.task.VideoSignProcessor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Download file from the BOS service by multiple part.
 */
public class VideoDownloadMultiplePartTransaction extends BaseTransaction {

    public static final String TAG = "VideoDownloadMultiplePartTransaction";

    /**
     * When true, parts already on disk are skipped and an existing file of full size ends the
     * transfer as ALREADY_EXIST. When false, an existing file leads to a rename instead.
     */
    public boolean resume = false;
    /**
     * Each value from fileName to shareKey is set only by the first constructor, and doTransfer
     * reads them only when sharedFile is null.
     */
    public String fileName;
    public String fileSuffix;
    public String shareId;
    public long fileSize;
    public long ownerId;
    public int uid;
    public long timeStamp;
    public String shareKey;
    /**
     * May be null, for example after the resume constructor. In that case validateFile leaves the
     * downloaded file at its localPath.
     */
    public VideoEntity videoEntity;
    /**
     * When set, doTransfer uses this file as given and does not build a new one from the separate
     * fields.
     */
    public FShareFile sharedFile;

    /**
     * Stores the file details only; the FShareFile is built later, when doTransfer runs.
     */
    public VideoDownloadMultiplePartTransaction(String fileName, String fileSuffix,
                                                String shareId, long fileSize, long ownerId, int uid, long timeStamp, String shareKey, VideoEntity videoEntity) {
        this.fileName = fileName;
        this.fileSuffix = fileSuffix;
        this.shareId = shareId;
        this.fileSize = fileSize;
        this.ownerId = ownerId;
        this.uid = uid;
        this.timeStamp = timeStamp;
        this.shareKey = shareKey;
        this.videoEntity = videoEntity;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Reuses an existing FShareFile, whose partList may already be set, so prepareFileParts can
     * keep it rather than split again.
     */
    public VideoDownloadMultiplePartTransaction(FShareFile sharedFile, boolean resume) {
        this.sharedFile = sharedFile;
        this.resume = resume;
    }

    /**
     * Here is the main execution flow.
     *
     * @return FileTransactionCode
     */
    @Override
    public FileTransactionCode doTransfer() {
        // The resume constructor leaves the separate fields unset, so building a file is only done
        // when no shared file was supplied.
        FShareFile shareFile = sharedFile;
        if (shareFile == null) {
            shareFile = createFShareFile(fileName,fileSuffix,shareId,fileSize,ownerId,uid,timeStamp,shareKey);
        }

        // ALREADY_EXIST is returned straight to the caller here, so a complete resumed file skips
        // parts, signing and validation.
        FileTransactionCode result = prepareLocalFile(shareFile, videoEntity);
        if (result != FileTransactionCode.SUCCESS) {
            return result;
        }
        result = prepareFileParts(shareFile);
        if (result != FileTransactionCode.SUCCESS) {
            return result;
        }
        // Throws rather than returning a code when the part list is empty, so this must follow a
        // successful prepareFileParts.
        List<List<FShareFilePart>> subPartLists = prepareSubPartLists(shareFile);
        boolean firstRequest = true;
        for (List<FShareFilePart> partList : subPartLists) {
            // Each group needs its own sign, which is stamped on every part in the group and also
            // sets fShareFile.url. startDownloadPart throws if either is missing, so this call
            // must come before that group's downloads.
            result = getVideoDownloadSign(shareFile, partList, firstRequest);
            if (result != FileTransactionCode.SUCCESS) {
                return result;
            }
            firstRequest = false;
            // Parts in a group download one after another, and the first failing part ends the
            // whole transfer with its code.
            for (FShareFilePart filePart : partList) {
                result = startDownloadPart(shareFile, filePart);
                if (result != FileTransactionCode.SUCCESS) {
                    return result;
                }
            }
        }

        // Reached only when every part reported SUCCESS.
        return validateFile(shareFile, videoEntity);
    }

    //======================================================================
    // onStop()
    //======================================================================
    @Override
    public void onStop() {
        // Paused and cancelled are handled the same way: every pending sign request and part
        // downloader is cancelled. Each step then checks isPaused or isCancelled after its
        // execute() call returns, which turns the interrupted call into PAUSED or CANCELLED. When
        // neither state is set, nothing is cancelled.
        if (isPaused()) {
            // Cancel request if exists.
            if (requests != null && requests.size() > 0) {
                for (CancelableTask request : requests) {
                    request.cancel();
                }
            }
            // Cancel downloader or uploader if exists.
            if (downloaders != null && downloaders.size() > 0) {
                for (BOSBaseProcessor downloader : downloaders) {
                    downloader.cancel();
                }
            }
        }
        if (isCancelled()) {
            // Cancel request if exists.
            if (requests != null && requests.size() > 0) {
                for (CancelableTask request : requests) {
                    request.cancel();
                }
            }
            // Cancel downloader or uploader if exists.
            if (downloaders != null && downloaders.size() > 0) {
                for (BOSBaseProcessor downloader : downloaders) {
                    downloader.cancel();
                }
            }
        }
    }

    /**
     * Builds a pending download FShareFile from the given file info.
     */
    public final FShareFile createFShareFile(String fileName, String fileSuffix, String shareId,
                                        long fileSize, long ownerId, int uid, long timeStamp, String shareKey){
        FShareFile mFShareFile = new FShareFile();
        mFShareFile.targetId = ownerId;//设置文件所属的ID
        mFShareFile.targetType = uid;//设置文件所属的Type
        // The later sign request sends targetType and targetId together with fileId, so these
        // three identify the file on the server.
        mFShareFile.fileId = shareId;
        mFShareFile.uploaderUid = timeStamp;
        mFShareFile.uploadBaiduId = shareKey;
        // The name and suffix are always joined with a dot. For example, "clip" and "mp4" give
        // "clip.mp4".
        mFShareFile.fileName = fileName + "." + fileSuffix;
        // Throws FileTransactionNullPointerException when the joined name reduces to nothing
        // usable.
        mFShareFile.localPath = localPathFor(mFShareFile.fileName);
        // The type is worked out from the suffix alone, not from the joined name.
        mFShareFile.fileType = FileTypes.getFileType(FileUtil2.getFileExtension(fileSuffix));
        mFShareFile.loadType = FileLoadType.DOWNLOAD;
        mFShareFile.thumbPath = null;
        mFShareFile.thumbUrl = null;
        mFShareFile.fileSize = fileSize;//单位是byte
        // Starts as PENDING; nothing in this class changes the status afterwards.
        mFShareFile.status = FileStatus.PENDING;

        LogUtil.i(getTag(), "prepareDownloadFShareFile: " + mFShareFile);
        return mFShareFile;
    }

    /**
     * Builds the local path for a file name, keeping only its last name component under FILE_DIR.
     */
    private String localPathFor(String fullName) {
        // File.getName keeps only the last path component, so a name like "a/b/c.mp4" is stored as
        // FILE_DIR + "c.mp4" and cannot point outside FILE_DIR.
        String name = new File(String.valueOf(fullName)).getName();
        // An empty name, "." or ".." would resolve to the directory itself or to its parent, so
        // these are rejected with an exception rather than a return code.
        if (name.length() == 0 || ".".equals(name) || "..".equals(name)) {
            throw new FileTransactionNullPointerException(getTag() + "localPathFor: " + "invalid file name");
        }
        return Constant.FILE_DIR + name;
    }

    /**
     * Set FShareFilePart
     *
     * @param fShareFile Need be contained partList already. Set partList valued.In the file
     *                   downloading, the Part with the local file existed will be ignored.
     *                   So the part need to be downloaded just left.
     */
    public FileTransactionCode prepareFileParts(FShareFile fShareFile) {
        // Checked before any work, so a pause or cancel set before doTransfer starts never touches
        // the disk.
        if (isPaused()) {
            return FileTransactionCode.PAUSED;
        }
        if (isCancelled()) {
            return FileTransactionCode.CANCELLED;
        }
        // If already have, just return SUCCESS.
        if (fShareFile.partList != null && !fShareFile.partList.isEmpty()) {
            // An existing part list is kept as it is; only the resume window is recalculated from
            // the file now on disk.
            if (resume) {
                // Get file size that is on local already.
                int completedPartSize = 0;
                File file = new File(fShareFile.localPath);
                if (file.exists()) {
                    long completedFileSize = file.length();
                    // Only whole 256 KB parts count as done, and a partial tail is downloaded
                    // again. For example, 600000 bytes on disk gives 600000 / 262144 = 2, so
                    // resuming starts at index 2.
                    completedPartSize = completedFileSize > 0 ? (int) (completedFileSize / 262144L) : 0;
                }
                // subList gives a view backed by partList, so part objects changed through
                // resumePartList, such as signs, are the same objects held in partList.
                fShareFile.resumePartList = fShareFile.partList.subList(completedPartSize, fShareFile.partList.size());
            }
            LogUtil.i(getTag(), "prepareFShareFileParts: Already has part list.");
            return FileTransactionCode.SUCCESS;
        }
        // Split the file into parts of 256 KB.
        List<FShareFilePart> newPartList = BosFileUtil.splitIntoParts(fShareFile.fileSize, 262144);
        // An empty result, for example from a zero fileSize, ends the transfer with
        // PREPARE_PARTS_ERROR instead of an exception.
        if (!newPartList.isEmpty()) {
            fShareFile.partList = newPartList;
            LogUtil.i(getTag(), "prepareFShareFileParts: Init part list success.");
            if (resume) {
                // Get file size that is on local already.
                int completedPartSize = 0;
                File file = new File(fShareFile.localPath);
                if (file.exists()) {
                    long completedFileSize = file.length();
                    completedPartSize = completedFileSize > 0 ? (int) (completedFileSize / 262144L) : 0;
                }
                fShareFile.resumePartList = fShareFile.partList.subList(completedPartSize, fShareFile.partList.size());
            }
            return FileTransactionCode.SUCCESS;
        } else {
            LogUtil.i(getTag(), "prepareDownloadFShareFile: Can not get part list.");
            return FileTransactionCode.PREPARE_PARTS_ERROR;
        }
    }

    /**
     * The class is used to get the progress of downloading.
     */
    public class ProgressListener implements BosProgressListener {

        /**
         * The weight of the current part, where a full part counts as 100 and the last part counts
         * in proportion to its bytes.
         */
        public final int partSize;
        /**
         * The sum of the weights of all parts, as worked out in startDownloadPart.
         */
        public final int totalSize;
        /**
         * Progress in thousandths reached before this part starts.
         */
        public final int milli;
        /**
         * The last whole percent sent to listeners; later reports must be higher than this.
         */
        public int percent;

        public ProgressListener(int lastPercent, int milli, int partSize, int totalSize) {
            this.percent = lastPercent;
            this.milli = milli;
            this.partSize = partSize;
            this.totalSize = totalSize;
        }

        @Override
        public void onProgress2(long currentSize, long totalSize, long unit) {
            // Reports where the bytes done exceed the expected total are dropped rather than
            // pushing progress past this part's share.
            if (totalSize < currentSize) {
                return;
            }
            // With 5 parts and a half-size last part, totalSize is 450. For part 3, milli is 444
            // and partSize is 100. Halfway through, this gives 1000 * 0.5 * 100 / 450 = 111, and
            // (444 + 111) / 10 = 55 percent.
            int currentPercent = (int) (1000 * currentSize * partSize / totalSize / this.totalSize);
            int smallPercent = (milli + currentPercent) / 10;
            // Only an increase of at least one whole percent reaches listeners, so callbacks that
            // produce the same percent are not repeated.
            if (smallPercent <= percent) {
                return;
            }
            percent = smallPercent;
            LogUtil.i(getTag(), "Download Progress: " + this.percent);
            // The listener list is read each time, so listeners added during the download are
            // included; null entries are skipped.
            List<TransactionCallback> listeners = getListeners();
            if (listeners == null) {
                return;
            }
            for (TransactionCallback listener : listeners) {
                if (listener == null) {
                    continue;
                }
                listener.onProgress(this.percent);
            }
        }
    }

    /**
     * prepareSubFileParts
     *
     * Sub a List from the part list of FShareFile.
     * If it is resuming request, divide the resume part list into groups of getNetworkType() parts;
     * If it is a normal request, divide the part list into groups of getNetworkType() parts.
     * @param fShareFile Need be contained partList.
     * @return the groups of parts
     */
    public final List<List<FShareFilePart>> prepareSubPartLists(FShareFile fShareFile) {
        if (HiApplication.context == null) {
            throw new FileTransactionNullPointerException(getTag() + "prepareSubFilePartLists: " + "Can not get context");
        }
        if (fShareFile == null || fShareFile.partList == null || fShareFile.partList.isEmpty()) {
            throw new FileTransactionNullPointerException(getTag() + "prepareSubFilePartLists: can not get Part List");
        }
        List<List<FShareFilePart>> subPartLists = new ArrayList<List<FShareFilePart>>();
        // The group size comes from getNetworkType(), and each group shares one download sign.
        int blockSize = getNetworkType();
        if (resume) {
            // Resume requesting
            int resumeListSize = fShareFile.resumePartList.size();
            // This is ceiling division. For example, 10 parts with a block size of 4 gives 3
            // groups: indices [0,4), [4,8) and [8,10).
            int partSize = resumeListSize / blockSize;
            if (resumeListSize % blockSize != 0) {
                partSize += 1;
            }
            int fromIndex, toIndex;
            for (int index = 0; index < partSize; index++) {
                fromIndex = index * blockSize;
                // toIndex holds the group's length, not an end index, so the end passed to subList
                // is fromIndex + toIndex. The last group may be shorter than blockSize.
                toIndex = Math.min(blockSize, resumeListSize - fromIndex);
                List<FShareFilePart> subPartList = fShareFile.resumePartList.subList(fromIndex, toIndex + fromIndex);
                subPartLists.add(subPartList);
                LogUtil.i(getTag(), "prepareSubFilePartLists: resumePartList Sublist " + subPartList.toString());
            }
        } else {
            // Normal requesting
            int fileSize = fShareFile.partList.size();
            int partSize = fileSize / blockSize;
            if (fileSize % blockSize != 0) {
                partSize += 1;
            }
            int fromIndex, toIndex;
            for (int index = 0; index < partSize; index++) {
                fromIndex = index * blockSize;
                toIndex = Math.min(blockSize, fileSize - fromIndex);
                List<FShareFilePart> subPartList = fShareFile.partList.subList(fromIndex, toIndex + fromIndex);
                subPartLists.add(subPartList);
                LogUtil.i(getTag(), "prepareSubFilePartLists: partList Sublist " + subPartList.toString());
            }
        }
        return subPartLists;
    }

    /**
     * prepareLocalFile
     *
     * 文件已经存在时，resume 时判断文件大小；非 resume 时 makeUniqueFileName 重命名。
     *
     * @param fShareFile, videoEntity
     * @return FileTransactionCode
     */
    public final FileTransactionCode prepareLocalFile(FShareFile fShareFile, VideoEntity videoEntity) {
        if (isPaused()) {
            return FileTransactionCode.PAUSED;
        }
        if (isCancelled()) {
            return FileTransactionCode.CANCELLED;
        }
        // If no localPath, make localFullPath.
        if (null == fShareFile.localPath || fShareFile.localPath.length() == 0) {
            // Only fills in a path when none was set, and applies the same name rules as
            // createFShareFile.
            fShareFile.localPath = localPathFor(fShareFile.fileName);
        }
        boolean isExist;
        File localFullPathFile = new File(fShareFile.localPath);
        // If the file is missing, the path is saved to FileListDB under fileId. If it exists and
        // resume is set but its length differs from fileSize, the result is SUCCESS with no rename
        // and no database update.
        isExist = localFullPathFile.exists();
        //resume 时，同名且 size 一样，返回 ALREADY_EXIST；非 resume 时 makeUniqueFileName。
        if (isExist) {
            if (resume) {
                // The file counts as complete only when its length matches the expected byte count
                // exactly.
                if (localFullPathFile.length() == fShareFile.fileSize) {
                    return FileTransactionCode.ALREADY_EXIST;
                }
            } else {
                // Listeners are sent RENAMED with the localPath as it stands after the rename
                // call, and only when that call returns true.
                if (FileUtil2.makeUniqueFileName(fShareFile)) {
                    List<TransactionCallback> listeners = getListeners();
                    if (listeners != null) {
                        for (TransactionCallback listener : listeners) {
                            if (listener != null) {
                                listener.onTransactionStatus(FileTransactionCode.RENAMED, fShareFile.localPath);
                            }
                        }
                    }
                }
            }
        } else {
            // change the file's path
            FileListDB.getInstance().updatePath(fShareFile.fileId, fShareFile.localPath);
        }
        return FileTransactionCode.SUCCESS;
    }

    /**
     * startDownloadPart
     *
     * @param fShareFile, filePart
     * @return FileTransactionCode
     */
    public FileTransactionCode startDownloadPart(FShareFile fShareFile, FShareFilePart filePart) {
        if (isPaused()) {
            return FileTransactionCode.PAUSED;
        }
        if (isCancelled()) {
            return FileTransactionCode.CANCELLED;
        }
        // Any of these missing means the sign step or the part split did not run first, so it is
        // treated as a programming error and throws.
        if (fShareFile.localPath == null || fShareFile.localPath.length() == 0
                || fShareFile.url == null || fShareFile.url.length() == 0
                || filePart.getStartOffset() == -1 || filePart.getFileSize() <= 0
                || filePart.getSign() == null || filePart.getSign().length() == 0) {
            throw new FileTransactionNullPointerException(getTag() + "startDownloadPart: " + "init BOSDownloadLoader error");
        }

        boolean downloadSuccess = true;
        // Each part writes its own byte range, from its start offset for its size, into the shared
        // local file.
        BosDownloadLoader bosDownloadLoader = new BosDownloadLoader(fShareFile.localPath,
                fShareFile.url, filePart.getStartOffset(), filePart.getFileSize(),
                filePart.getSign());

        // A single-part file keeps totalSize at 100. Otherwise every part but the last counts 100,
        // and the last counts its size relative to the first part. For example, 5 parts with a
        // last part half the first: 4 * 100 + 50 = 450.
        int totalSize = 100;
        int percent = 0;
        if (fShareFile.partList.size() > 1) {
            totalSize = (int) ((fShareFile.partList.size() - 1) * 100L
                    + fShareFile.partList.get(fShareFile.partList.size() - 1).getFileSize() * 100L
                            / fShareFile.partList.get(0).getFileSize());
        }
        int nowSize;
        // partNum is treated as 1-based, so only the part whose number equals the list size is the
        // last, and it is weighted by its own size.
        if (fShareFile.partList.size() != filePart.getPartNum()) {
            nowSize = 100;
        } else {
            nowSize = (int) (fShareFile.partList.get(fShareFile.partList.size() - 1).getFileSize() * 100L / fShareFile
                    .partList.get(0).getFileSize());
        }

        // Progress before this part assumes every earlier part was full. For part 3 of the example
        // above: 2 * 100000 / 450 = 444 thousandths, which is 44 percent.
        int lastPartNum = filePart.getPartNum() != 0 ? filePart.getPartNum() - 1 : 0;
        int smallPercentCount = (lastPartNum * 100 * 1000 + 0) / totalSize;
        percent = smallPercentCount / 10;
        LogUtil.i(getTag(), "startDownloadPart. totalPartsSize:" + totalSize + " nowPartSize:" + nowSize + " percent:" + percent + " milli:" + smallPercentCount);
        BOSDownloadPartProcessor downloader = new BOSDownloadPartProcessor(bosDownloadLoader);
        downloader.setProgressListener(new ProgressListener(percent, smallPercentCount, nowSize, totalSize));
        //当前正在监听的downloader
        downloaders.add(downloader);
        // The downloader is added to downloaders before this blocking call, so onStop can cancel
        // it while it runs.
        DownloadPartResponse downloadResponse = downloader.execute();
        // After a cancel from onStop, these checks return PAUSED or CANCELLED before the response
        // is examined, and the downloader stays in the list.
        if (isPaused()) {
            return FileTransactionCode.PAUSED;
        }
        if (isCancelled()) {
            return FileTransactionCode.CANCELLED;
        }
        if (downloadResponse == null) {
            downloaders.remove(downloader);
            throw new FileTransactionNullPointerException(getTag() + "startDownloadPart: " + "init BOSDownloadResponse error");
        }
        // resultType records the raw response code even when the mapped result is a failure.
        resultType = downloadResponse.respCode.getCode();
        // Codes are mapped as follows: SUCCESS and PART_SUCCESS go on, a timeout becomes TIMEOUT,
        // a network error becomes NETWORK_ERROR, and any other code becomes SERVER_ERROR. Each
        // failure removes its downloader before returning.
        switch (downloadResponse.respCode) {
            case SUCCESS:
            case PART_SUCCESS:
                LogUtil.i(getTag(), "startDownloadPart: get response success. " + downloadResponse.respCode);
                break;
            case SEND_TIMEOUT:
                LogUtil.i(getTag(), "startDownloadPart: get response timeout. " + downloadResponse.respCode);
                downloadSuccess = false;
                downloaders.remove(downloader);
                return FileTransactionCode.TIMEOUT;
            case GET_NETWORK_ERROR:
                LogUtil.i(getTag(), "startDownloadPart: get response network error. " + downloadResponse.respCode);
                downloadSuccess = false;
                downloaders.remove(downloader);
                return FileTransactionCode.NETWORK_ERROR;
            default:
                LogUtil.i(getTag(), "startDownloadPart: get response server error. " + downloadResponse.respCode);
                downloadSuccess = false;
                downloaders.remove(downloader);
                return FileTransactionCode.SERVER_ERROR;
        }
        // Only the success path reaches here, so this always removes the finished downloader.
        if (downloadSuccess) {
            downloaders.remove(downloader);
        }
        return FileTransactionCode.SUCCESS;
    }

    //======================================================================
    // Validate file size on local, then move it to its final path when a video entity is given.
    //======================================================================
    public final FileTransactionCode validateFile(FShareFile fShareFile, VideoEntity videoEntity) {
        // A non-positive fileSize throws here, because a size of zero could never be checked
        // against the file.
        if (fShareFile == null || fShareFile.localPath == null || fShareFile.localPath.length() == 0 || fShareFile.fileSize <= 0) {
            throw new FileTransactionNullPointerException(getTag() + "validateFile: " + "param error");
        }
        File file = new File(fShareFile.localPath);
        // The length must equal fileSize exactly; a short or missing file gives
        // LOCAL_GET_FILE_ERROR.
        if (!file.exists() || file.length() != fShareFile.fileSize) {
            return FileTransactionCode.LOCAL_GET_FILE_ERROR;
        }

        // Without a video entity there is no MD5 for the final name, so the file stays at localPath.
        if (videoEntity == null) {
            return FileTransactionCode.SUCCESS;
        }
        // The current time in milliseconds placed before the MD5 keeps the new name distinct when
        // the same video is downloaded again.
        String newPath = Constant.FILE_DIR + System.currentTimeMillis() + videoEntity.videoMD5 + ".mp4";
        FileCopyUtil.moveFile(fShareFile.localPath, newPath, true);
        fShareFile.localPath = newPath;
        // The moved path is written both to the share file and to the video entity, so callers
        // holding either one see the final location.
        videoEntity.originalVideoUrl = newPath;
        videoEntity.handled = 1;
        return FileTransactionCode.SUCCESS;
    }

    //======================================================================
    // getVideoDownloadSign
    //======================================================================
    public final FileTransactionCode getVideoDownloadSign(FShareFile fShareFile, List<FShareFilePart> partList, boolean firstRequest) {
        if (isPaused()) {
            return FileTransactionCode.PAUSED;
        }
        if (isCancelled()) {
            return FileTransactionCode.CANCELLED;
        }
        // fileId is sent in the request below, so a missing fileId throws instead of sending an
        // empty request.
        if (fShareFile == null || fShareFile.fileDBId == -1
                || fShareFile.fileId == null || fShareFile.fileId.length() == 0) {
            throw new FileTransactionNullPointerException(getTag() + "getVideoDownloadSign: " + "init VideoGetDownloadSignLoader error");
        }

        // The request identifies the file by targetType, targetId and fileId, which
        // createFShareFile filled from uid, ownerId and shareId.
        ChatGetDownloadSignLoader loader = new ChatGetDownloadSignLoader(fShareFile.targetType, fShareFile.targetId,
                fShareFile.fileId, UploadConfig.getHostWithoutScheme(), null, null, 1);
        // The processor is added to requests so that onStop can cancel it while execute() blocks.
        ProcessorTask downloader = new VideoSignProcessor(loader);
        ((List) requests).add(downloader);
        VideoSignResponse videoGetDownloadSignResponse = (VideoSignResponse) downloader.execute();
        // PAUSED or CANCELLED is reported only when the loader says its request was cancelled. A
        // null response in any other case throws below.
        if (loader.requestCancelled && isPaused()) {
            return FileTransactionCode.PAUSED;
        }
        if (loader.requestCancelled && isCancelled()) {
            return FileTransactionCode.CANCELLED;
        }
        if (videoGetDownloadSignResponse == null) {
            throw new FileTransactionNullPointerException(getTag() + "getVideoDownloadSign: " + "init VideoGetDownloadSignProcessor error");
        }
        // resultType records the server code for every outcome, including failures.
        resultType = videoGetDownloadSignResponse.code.getCode();
        switch (videoGetDownloadSignResponse.code) {
            case OK:
                LogUtil.i(getTag(), "getVideoDownloadSign: get response success. " + videoGetDownloadSignResponse.code);
                // A response marked OK but without a sign or a path is still treated as
                // SERVER_ERROR.
                if (videoGetDownloadSignResponse.sign == null || videoGetDownloadSignResponse.sign.length() <= 0
                        || videoGetDownloadSignResponse.path == null
                        || videoGetDownloadSignResponse.path.length() <= 0) {
                    return FileTransactionCode.SERVER_ERROR;
                }
                // The same url is used by every part until the next group's request overwrites it.
                fShareFile.url = UploadConfig.getHost() + videoGetDownloadSignResponse.path;
                // Only the parts of this group get the sign; later groups get their own sign from
                // their own request.
                for (FShareFilePart part : partList) {
                    part.setSign(videoGetDownloadSignResponse.sign);
                }
                return FileTransactionCode.SUCCESS;
            // Unlike a timeout or network error, which are reported as retryable transport
            // failures, these two codes report the file state on the server.
            case FILE_NOEXIST:
                LogUtil.i(getTag(), "getVideoDownloadSign: get response file not existed on server. " + videoGetDownloadSignResponse.code);
                return FileTransactionCode.NOT_EXISTED;
            case SHARE_EXPIRATION:
                LogUtil.i(getTag(), "getVideoDownloadSign: get response file share expiration on server. " + videoGetDownloadSignResponse.code);
                return FileTransactionCode.SHARE_EXPIRATION;
            case SEND_TIMEOUT:
                LogUtil.i(getTag(), "getVideoDownloadSign: get response timeout. " + videoGetDownloadSignResponse.code);
                return FileTransactionCode.TIMEOUT;
            case GET_NETWORK_ERROR:
                LogUtil.i(getTag(), "getVideoDownloadSign: get response network error. " + videoGetDownloadSignResponse.code);
                return FileTransactionCode.NETWORK_ERROR;
            default:
                LogUtil.i(getTag(), "getVideoDownloadSign: get response server error. " + videoGetDownloadSignResponse.code);
                return FileTransactionCode.SERVER_ERROR;
        }
    }
}
