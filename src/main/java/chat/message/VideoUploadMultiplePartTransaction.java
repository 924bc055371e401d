/*
 * Uploads a local video to a chat target in parts and records the resulting file id, MD5 and
 * handled flag on a VideoEntity. doTransfer drives the flow: prepareFile wraps the path and hashes
 * it, then initVideoFile2 asks the server whether the file is already stored. If it is not, the
 * file is split into parts, and each part is signed and uploaded in order before
 * notifyMultipartUpload asks the server to merge the parts. The steps share one FShareFile
 * wrapper, which each step fills in for the next. Each network step is registered in requests or
 * downloaders so that onStop can cancel it when the transaction is paused or cancelled.
 */
package chat.message;

import android.text.TextUtils;

import com.baidu.hi.entity.VideoEntity;
import com.baidu.hi.file.bos.FileLoadType;
import com.baidu.hi.file.bos.FileStatus;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.file.fileshare.FShareFilePart;
import com.baidu.hi.file.fileshare.FShareFuCode;
import com.baidu.hi.file.fileshare.FShareRespCode;
import com.baidu.hi.file.transaction.FileTransactionCode;
import com.baidu.hi.file.transaction.FileTransactionNullPointerException;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.FileUtil2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import account2.AccountManager2;
import app.bos.BOSBaseProcessor;
import app.bos.BOSUploadPartProcessor;
import app.bos.loader.BosProgressListener;
import app.bos.loader.BosUploadPartLoader;
import app.bos.response.BosUploadPartResponse;
import app.task.CancelableTask;
import upload.GetUploadPartSignCall;
import upload.InitMultipleUploadCall;
import upload.NotifyMultipartUploadCall;
import file.data.FileDataUtil;
import fileshare.loader.ChatFileGetInitMultiUploadLoader;
import fileshare.loader.ChatFileGetUploadPartSignLoader;
import fileshare.loader.ChatFileSetCompleteMultipartUploadLoader;
import app.net.FileTypes;
import app.net.PartMd5;
import app.net.UploadConfig;
import upload.PartRequest;
import upload.PartResponse;
import upload.VideoPartSignItem;
import upload.VideoGetUploadPartSignResponse;
import upload.VideoInitMultipleUploadResponse;
import app.cloud.response.CloudResponse;
import app.file.transfer.TransactionCallback;
import app.chat.upload.BaseTransaction;
import app.file.util.BosFileUtil;

/**
 * 立即发送视频业务流程
 */

public class VideoUploadMultiplePartTransaction extends BaseTransaction {

    public static final String TAG = "VideoUploadMultiplePartTransaction";

    /**
     * Local path of the video; prepareFile reads it for the name, extension and MD5, and the part
     * steps read it for the chunks.
     */
    public final String filePath;
    /**
     * Passed to prepareFile as the target id, not as a size; the real byte count comes from the
     * MD5 computation in prepareFile.
     */
    public final long fileSize;
    /**
     * Becomes the wrapper's targetType and is sent with the init, sign and merge requests.
     */
    public final int uploadType;

    /**
     * Output of the transaction: doTransfer writes videoMD5, fid and handled into it.
     */
    public final VideoEntity videoEntity;

    /**
     * 构造函数
     * @param filePath 视频路径
     * @param fileSize 接收者 id，用户id or 群id
     * @param targetType 接收者类型，用户 or 群
     * @param videoEntity 视频实体类
     */
    public VideoUploadMultiplePartTransaction(final String filePath, final long fileSize, final int targetType,
                                              VideoEntity videoEntity) {
        // Only stores the values; no file access or network work happens until doTransfer runs.
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.uploadType = targetType;
        this.videoEntity = videoEntity;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Returns the first non-success code from any step, so a PAUSED, CANCELLED, TIMEOUT or
     * SERVER_ERROR from one part stops the rest. The helpers can also throw
     * FileTransactionNullPointerException when required wrapper fields or responses are missing.
     */
    @Override
    public FileTransactionCode doTransfer() {

        // 视频初始化请求
        FShareFile videoWrapper = prepareFile(filePath, fileSize, uploadType);
        // Set before init, so it is filled even if init then fails; it stays null when the file
        // did not exist at prepare time.
        videoEntity.videoMD5 = videoWrapper.md5;

        FileTransactionCode initResult = initVideoFile2(videoWrapper);
        // FAST_UPLOAD and OBJECT_EXIST count as success here but skip the part upload below,
        // because the server already has the content.
        if (!(initResult == FileTransactionCode.SUCCESS || initResult == FileTransactionCode.FAST_UPLOAD
                || initResult == FileTransactionCode.OBJECT_EXIST)) {
            // 视频初始化请求失败
            LogUtil.e(TAG, "video upload video initVideoFile() error");
            return initResult;
        }

        // By now the init step has written the server file id into the wrapper, on both the
        // full-upload and fast-upload paths.
        videoEntity.fid = videoWrapper.fileId;

        // Only a plain SUCCESS from init, which also filled uploadId and url, needs the parts to
        // be prepared, signed, sent and merged.
        if (initResult == FileTransactionCode.SUCCESS) {
            // 预处理视频，获取视频 part list 信息
            FileTransactionCode prepareResult = preparePartList(videoWrapper);
            // 预处理视频失败
            if (prepareResult != FileTransactionCode.SUCCESS) {
                return prepareResult;
            }

            // 遍历所有分片
            for (FShareFilePart filePart : videoWrapper.partList) {
                // 获取分片签名
                FileTransactionCode partSign = signPart(videoWrapper, filePart);
                //分片签名获取失败
                if (partSign != FileTransactionCode.SUCCESS) {
                    // Parts are handled one at a time, and each one is signed just before it is
                    // uploaded because uploadPart refuses a part without a sign.
                    return partSign;
                }

                // 上传分片文件
                FileTransactionCode uploadPart = uploadPart(videoWrapper, filePart);
                // 上传失败
                if (uploadPart != FileTransactionCode.SUCCESS) {
                    return uploadPart;
                }
            }

            // 合并分片
            FileTransactionCode notifyMultipartUpload = notifyMultipartUpload(videoWrapper);

            // The merge uses the eTags saved by each uploadPart call, so it must run only after
            // every part has succeeded.
            if (notifyMultipartUpload != FileTransactionCode.SUCCESS) {
                return notifyMultipartUpload;
            }
        }

        // Reached on fast upload or after a completed merge; 1 marks the entity as uploaded.
        videoEntity.handled = 1;
        return FileTransactionCode.SUCCESS;
    }

    /**
     * Static helper that forwards an already stored file to the wrapper's target and, on OK,
     * replaces the fileId, version and authority with the values for the forwarded copy. A missing
     * id, a FAILED status or a target id of zero or less returns ERROR, while missing name, size
     * or MD5 fields throw instead.
     */
    public static FileTransactionCode shareVideo(FShareFile videoWrapper) {

        if (videoWrapper==null || TextUtils.isEmpty(videoWrapper.fileId) || videoWrapper.status == FileStatus.FAILED
                || videoWrapper.targetId <= 0) {
            return FileTransactionCode.ERROR;
        }

        if (videoWrapper.fileName == null || videoWrapper.fileName.length() == 0
                || videoWrapper.fileSize <= 0 || videoWrapper.md5 == null || videoWrapper.md5.length() == 0
                || TextUtils.isEmpty(videoWrapper.encodedMd5)) {
            throw new FileTransactionNullPointerException(TAG + " get VideoShareResponse error");
        }

        // 1 is the same type value the merge request sends for video.
        int shareVideoType = 1;
        FileDataUtil.FileForwardResponse videoShareResponse = FileDataUtil.forwardFile(
                videoWrapper.fileId,
                videoWrapper.fileName,
                videoWrapper.fileSize,
                videoWrapper.fromType,
                videoWrapper.targetType,
                videoWrapper.fromImid,
                videoWrapper.targetId,
                shareVideoType);

        if (videoShareResponse == null) {
            throw new FileTransactionNullPointerException(TAG + " init VideoShareResponse error");
        }

        LogUtil.i(TAG, "video share: " + videoShareResponse);

        // Only OK updates the wrapper; any code other than SEND_TIMEOUT is reported as
        // SERVER_ERROR.
        switch (FShareRespCode.parse(videoShareResponse.code)) {
            case OK :
                //更新fid和版本号
                videoWrapper.fileId  = videoShareResponse.targetFid;
                videoWrapper.version = videoShareResponse.version;
                //设置权限信息
                videoWrapper.authority = videoShareResponse.authority;
                // The auth metadata is tied to the current account's user id, read at call time.
                videoWrapper.setAuthMeta(videoWrapper.authority, AccountManager2.getInstance().getUserIdValue());
                return FileTransactionCode.SUCCESS;
            case SEND_TIMEOUT:
                LogUtil.e(TAG, "video share: video share. Timeout. " + videoShareResponse.code);
                return FileTransactionCode.TIMEOUT;
            default:
                LogUtil.e(TAG, "video share: video share. Server error. " + videoShareResponse.code);
                return FileTransactionCode.SERVER_ERROR;
        }
    }

    /**
     * 仅执行 ChatFileInitMultipleUpload 请求，不再处理其他操作
     */
    public final FileTransactionCode initVideoFile2(FShareFile videoWrapper) {

        // Pause is checked before cancel, so a transaction that is both reports PAUSED; every
        // network step here uses the same order.
        if (isPaused()) {
            return FileTransactionCode.PAUSED;
        }

        if (isCancelled()) {
            return FileTransactionCode.CANCELLED;
        }

        // prepareFile sets FAILED when the path does not exist, so a missing local file ends here
        // without a request.
        if (videoWrapper == null || videoWrapper.status == FileStatus.FAILED) {
            return FileTransactionCode.COMPRESSED_FILE_NOT_EXSIT;
        }

        // A file that exists but could not be hashed reaches this check with a null md5 and throws
        // instead of returning a code.
        if (videoWrapper.targetId <= 0
                ||videoWrapper.fileName == null || videoWrapper.fileName.length() == 0 || videoWrapper.fileSize <= 0
                || videoWrapper.md5 == null || videoWrapper.md5.length() == 0
                || TextUtils.isEmpty(videoWrapper.encodedMd5)) {
            throw new FileTransactionNullPointerException(getTag() + " init VideoInitMultipleUploadResponse error");
        }

        // The null and the trailing 1 are fixed arguments of this video init request; baseFid
        // comes straight from the wrapper, whatever it holds.
        ChatFileGetInitMultiUploadLoader initLoader = new ChatFileGetInitMultiUploadLoader(
                videoWrapper.targetType,
                videoWrapper.targetId,
                videoWrapper.fileName,
                videoWrapper.fileSize,
                videoWrapper.md5,
                videoWrapper.baseFid,
                null,
                1
        );

        InitMultipleUploadCall initMultipleCall = new InitMultipleUploadCall(initLoader);
        // Registered before execute so onStop can cancel it while it is blocking.
        requests.add(initMultipleCall);
        VideoInitMultipleUploadResponse initMultipleUploadResponse = initMultipleCall.execute();

        // A cancelled request is mapped to PAUSED or CANCELLED from the transaction state; if
        // neither flag is set, control falls through to the null check below.
        if (initLoader.requestCancelled) {
            if (isPaused()) {
                return FileTransactionCode.PAUSED;
            }
            if (isCancelled()) {
                return FileTransactionCode.CANCELLED;
            }
        }

        if (initMultipleUploadResponse == null) {
            throw new FileTransactionNullPointerException(getTag() + " get VideoInitMultipleUploadResponse error");
        }

        LogUtil.i(getTag(), "initFShareFile: " + initMultipleUploadResponse);

        switch (initMultipleUploadResponse.code) {
            case OK:
                // fuCode FALSE means the server needs the bytes, so it must return both a fileId
                // and an uploadId; otherwise only a fileId is required and the method returns
                // FAST_UPLOAD.
                if (initMultipleUploadResponse.fuCode == FShareFuCode.FALSE) {
                    if (initMultipleUploadResponse.fileId == null || initMultipleUploadResponse.fileId.length() == 0
                            || initMultipleUploadResponse.uploadId == null || initMultipleUploadResponse.uploadId.length() == 0) {
                        LogUtil.e(getTag(), "initVideoFile: init Video File Response. Server error " + initMultipleUploadResponse.code.getCode());
                        return FileTransactionCode.SERVER_ERROR;
                    }

                    videoWrapper.fileId = initMultipleUploadResponse.fileId;
                    videoWrapper.uploadId = initMultipleUploadResponse.uploadId;
                    // The upload URL is the configured host plus the path from the server;
                    // uploadPart refuses to run while this is empty.
                    videoWrapper.url = UploadConfig.getHost() + initMultipleUploadResponse.urlPath;

                    videoWrapper.version = initMultipleUploadResponse.version;

                    // 更新授权信息
                    videoWrapper.authority = initMultipleUploadResponse.authority;
                    // Refreshes the auth metadata for the current user so later steps carry the
                    // new authority.
                    videoWrapper.setAuthMeta(videoWrapper.authority, AccountManager2.getInstance().getUserIdValue());

                    LogUtil.i(getTag(), "initVideoFile: Get Init Group FShare File Response." + initMultipleUploadResponse);
                    LogUtil.i(getTag(), "initVideoFile: init Video File Response. Success " + videoWrapper);
                    return FileTransactionCode.SUCCESS;
                } else {
                    // Fast-upload branch: no uploadId or url is set, which is why doTransfer must
                    // not call the part steps for it.
                    if (initMultipleUploadResponse.fileId == null || initMultipleUploadResponse.fileId.length() == 0) {
                        LogUtil.e(getTag(), "initVideoFile: init Video File Response. Server error " + initMultipleUploadResponse.code.getCode());
                        return FileTransactionCode.SERVER_ERROR;
                    }

                    videoWrapper.fileId = initMultipleUploadResponse.fileId;

                    videoWrapper.version = initMultipleUploadResponse.version;

                    //设置权限信息
                    videoWrapper.authority = initMultipleUploadResponse.authority;
                    videoWrapper.setAuthMeta(videoWrapper.authority, AccountManager2.getInstance().getUserIdValue());

                    LogUtil.i(getTag(), "initVideoFile: init Video File Response." + initMultipleUploadResponse);
                    LogUtil.i(getTag(), "initVideoFile: init Video File Response. Success " + videoWrapper);
                    return FileTransactionCode.FAST_UPLOAD;
                }
            case SEND_TIMEOUT:
                LogUtil.e(getTag(), "initVideoFile: init Video File Response. Timeout. " + initMultipleUploadResponse.code.getCode());
                return FileTransactionCode.TIMEOUT;

            default:
                LogUtil.e(getTag(), "initVideoFile: init Video File Response. Server error. " + initMultipleUploadResponse.code.getCode());
                return FileTransactionCode.SERVER_ERROR;
        }
    }

    /**
     * Sends the merge request with one eTag per part, in partList order. It throws if the list is
     * empty or the fileId, uploadId or target id is missing, and maps the reply to SUCCESS,
     * TIMEOUT or SERVER_ERROR.
     */
    public final FileTransactionCode notifyMultipartUpload(FShareFile videoWrapper) {

        if (isPaused()) {
            return FileTransactionCode.PAUSED;
        }

        if (isCancelled()) {
            return FileTransactionCode.CANCELLED;
        }

        // 上传分片的EtagList
        List<PartResponse> partResponseList = new ArrayList<>();

        // The eTags were stored on each part by uploadPart; a part that was never uploaded adds
        // whatever getETag returns for it.
        for (FShareFilePart filePart : videoWrapper.partList) {
            PartResponse partResponse = new PartResponse();
            partResponse.eTag = filePart.getETag();
            partResponse.partNumber = filePart.getPartNum();
            partResponseList.add(partResponse);
        }

        //构建合并分片请求
        if (partResponseList.isEmpty() || videoWrapper.targetId <= 0
                || videoWrapper.fileId == null || videoWrapper.fileId.length() == 0
                || videoWrapper.uploadId == null || videoWrapper.uploadId.length() == 0) {
            // The check runs after the list is built, so an empty partList is caught here as well.
            throw new FileTransactionNullPointerException(
                    getTag() + "videoNotifyMultipartUpload: init init videoNotifyMultipartUploadLoader error"
            );
        }

        int shareVideoType = 1;
        ChatFileSetCompleteMultipartUploadLoader multipartUploadLoader = new ChatFileSetCompleteMultipartUploadLoader(
                videoWrapper.targetType,
                videoWrapper.targetId,
                videoWrapper.fileId,
                videoWrapper.uploadId,
                videoWrapper.version,
                shareVideoType,
                partResponseList
        );

        NotifyMultipartUploadCall notifyMultipartUpload = new NotifyMultipartUploadCall(multipartUploadLoader);
        // Registered so that onStop can cancel the merge mid-call.
        requests.add(notifyMultipartUpload);
        CloudResponse videoNotifyMultipartUploadResponse = notifyMultipartUpload.execute();
        // Same cancel handling as the init step: a cancelled request becomes PAUSED or CANCELLED
        // when the matching flag is set.
        if (multipartUploadLoader.requestCancelled) {
            if (isPaused()) {
                return FileTransactionCode.PAUSED;
            }
            if (isCancelled()) {
                return FileTransactionCode.CANCELLED;
            }
        }

        if (videoNotifyMultipartUploadResponse == null) {
            throw new FileTransactionNullPointerException(
                    getTag() + "videoNotifyMultipartUpload: init videoNotifyMultipartUploadResponse error"
            );
        }

        // Any code other than OK or SEND_TIMEOUT is treated as a server error.
        switch (videoNotifyMultipartUploadResponse.code) {
            case OK :
                LogUtil.i(getTag(), "videoNotifyMultipartUpload:  success. " + videoNotifyMultipartUploadResponse.code);
                return FileTransactionCode.SUCCESS;
            case SEND_TIMEOUT:
                LogUtil.i(getTag(), "videoNotifyMultipartUpload:  timeout. " + videoNotifyMultipartUploadResponse.code);
                return FileTransactionCode.TIMEOUT;
            default:
                LogUtil.i(getTag(), "videoNotifyMultipartUpload:  server error. " + videoNotifyMultipartUploadResponse.code);
                return FileTransactionCode.SERVER_ERROR;
        }
    }

    /**
     * Builds the wrapper without any network call. The third constructor argument arrives here as
     * targetId. Identity comes from the current account and the file type from the path's
     * extension.
     */
    public final FShareFile prepareFile(String path, long targetId, int targetType) {

        FShareFile wrapper = new FShareFile();
        wrapper.targetId = targetId;
        wrapper.targetType = targetType;
        wrapper.uploaderUid = AccountManager2.getInstance().getUserIdValue();
        wrapper.uploadBaiduId = AccountManager2.getInstance().getUserIdString();
        wrapper.fileName = FileUtil2.getFileName(path);
        wrapper.localPath = path;
        wrapper.fileType = FileTypes.getFileType(FileUtil2.getFileExtension(path));
        wrapper.loadType = FileLoadType.UPLOAD;

        // A missing file is marked FAILED rather than throwing, and initVideoFile2 turns that into
        // COMPRESSED_FILE_NOT_EXSIT.
        if (new File(path).exists()) {
            BosFileUtil.FileMd5Result fileMd5Result = BosFileUtil.computeFileMd5Result(path);
            // A null hash result leaves md5 and encodedMd5 null and the size 0, which later makes
            // initVideoFile2 throw.
            wrapper.md5 = fileMd5Result != null ? fileMd5Result.md5 : null;
            wrapper.encodedMd5 = fileMd5Result != null ? fileMd5Result.encodedMd5 : null;
            // fileSize is taken from the hash result, so it is the byte count actually read, not
            // the value passed to the constructor.
            wrapper.fileSize = fileMd5Result != null ? fileMd5Result.size : 0;
            wrapper.status = FileStatus.PENDING;
        } else {
            wrapper.status = FileStatus.FAILED;
        }
        LogUtil.i(getTag(), "Prepare FShare file: " + wrapper);

        return wrapper;
    }

    /**
     * Splits the local file into parts once, keeping each part's number, MD5, start offset and
     * size. It returns PREPARE_PARTS_ERROR when no parts can be built.
     */
    public final FileTransactionCode preparePartList(FShareFile videoWrapper) {

        if (isPaused()) {
            return FileTransactionCode.PAUSED;
        }

        if (isCancelled()) {
            return FileTransactionCode.CANCELLED;
        }

        // A wrapper that already holds parts keeps them as they are, so their signs and eTags are
        // not rebuilt.
        if (videoWrapper.partList != null && !videoWrapper.partList.isEmpty()) {
            LogUtil.i(getTag(), "PrepareFSharePart: Already has part list.");
            return FileTransactionCode.SUCCESS;
        }

        // The chunking and per-part MD5 come from BosFileUtil; the part numbers it assigns are
        // what the sign, upload and merge requests send.
        List<PartMd5> partMd5List = BosFileUtil.buildFileChunks(new File(videoWrapper.localPath));
        if (partMd5List.isEmpty()) {
            LogUtil.i(getTag(), "PrepareFSharePart: Can not get part list.");
            return FileTransactionCode.PREPARE_PARTS_ERROR;
        }

        // 保存分片信息
        List<FShareFilePart> filePartList = new ArrayList<>();
        for (PartMd5 partMd5 : partMd5List) {
            // uploadPart treats a part number of -1 and a start offset of -1 as unset, so these
            // setters must receive real values.
            FShareFilePart filePart = new FShareFilePart(partMd5.getPartNumber());
            filePart.setMd5(partMd5.getMd5());
            filePart.setStartOffset(partMd5.getPartStart());
            filePart.setFileSize(partMd5.getPartSize());
            filePartList.add(filePart);
        }
        // Replaced only after every part is built, so a failure above leaves partList untouched.
        videoWrapper.partList = filePartList;

        LogUtil.i(getTag(), "PrepareFSharePart: Init part list success.");
        return FileTransactionCode.SUCCESS;
    }

    /**
     * Requests a sign for exactly one part and stores it on that part. The reply must have as many
     * items as were requested, here one, and an item whose partNumber matches; a missing or empty
     * sign gives SERVER_ERROR.
     */
    public final FileTransactionCode signPart(FShareFile videoWrapper, FShareFilePart filePart) {
        if (isPaused()) {
            return FileTransactionCode.PAUSED;
        }

        if (isCancelled()) {
            return FileTransactionCode.CANCELLED;
        }

        // The request list holds only this part, and the size check below compares the reply
        // against this one-element list.
        List<PartRequest> partRequestList = new ArrayList<>();
        PartRequest partRequest = new PartRequest();
        partRequest.partNumber = filePart.getPartNum();
        partRequest.md5 = filePart.getMd5();
        partRequestList.add(partRequest);

        ChatFileGetUploadPartSignLoader videoUploadPartSignLoader = new ChatFileGetUploadPartSignLoader(
                videoWrapper.targetType,
                videoWrapper.targetId,
                videoWrapper.fileId,
                UploadConfig.getHostWithoutScheme(),
                videoWrapper.uploadId,
                videoWrapper.baseFid,
                videoWrapper.version,
                partRequestList
        );

        GetUploadPartSignCall videoUploadPartSignApi = new GetUploadPartSignCall(videoUploadPartSignLoader);
        // Registered so that onStop can cancel the sign request.
        requests.add(videoUploadPartSignApi);

        VideoGetUploadPartSignResponse videoGetUploadPartSignResponse = videoUploadPartSignApi.execute();
        // As in the other steps, a cancelled request reports PAUSED or CANCELLED before the null
        // check.
        if (videoUploadPartSignLoader.requestCancelled) {
            if (isPaused()) {
                return FileTransactionCode.PAUSED;
            }
            if (isCancelled()) {
                return FileTransactionCode.CANCELLED;
            }
        }

        if (videoGetUploadPartSignResponse == null) {
            throw new FileTransactionNullPointerException(getTag() + " get VideoGetUploadPartSignResponse error");
        }

        // 处理文件分片信息
        switch (videoGetUploadPartSignResponse.code) {
            case OK:
                // A reply whose item count differs from the request count is rejected even if it
                // contains the wanted part.
                if (videoGetUploadPartSignResponse.signItems == null || videoGetUploadPartSignResponse.signItems.isEmpty()
                        || videoUploadPartSignLoader.partRequestList == null
                        || videoUploadPartSignLoader.partRequestList.size() != videoGetUploadPartSignResponse.signItems.size()
                ) {
                    LogUtil.e(getTag(), "videoGroupUploadPartSign: Get Video Part Sign Response. Server error. "
                            + videoGetUploadPartSignResponse.code.getCode());
                    return FileTransactionCode.SERVER_ERROR;
                }

                LogUtil.i(getTag(), "videoGroupUploadPartSign: Get Video Part Sign Response. Success.");
                for (VideoPartSignItem videoPartSignItem : videoGetUploadPartSignResponse.signItems) {
                    // Items for other part numbers are skipped; the first matching item decides
                    // the result.
                    if (filePart.getPartNum() != videoPartSignItem.partNumber) {
                        continue;

                    }

                    if (videoPartSignItem.sign == null || videoPartSignItem.sign.length() <= 0) {
                        return FileTransactionCode.SERVER_ERROR;
                    }

                    filePart.setSign(videoPartSignItem.sign);
                    LogUtil.i(getTag(), "videoGroupUploadPartSign: Save part sign: partNum=" + filePart.getPartNum()
                            + " partSign:" + filePart.getSign());
                    return FileTransactionCode.SUCCESS;
                }

                // No item matched this part's number.
                return FileTransactionCode.SERVER_ERROR;

            case SEND_TIMEOUT:
                LogUtil.e(getTag(), "videoGroupUploadPartSign: Get Video Part Sign Response. Timeout. "
                        + videoGetUploadPartSignResponse.code.getCode());
                return FileTransactionCode.TIMEOUT;

            default:
                LogUtil.e(getTag(), "videoGroupUploadPartSign: Get Video Part Sign Response. Server error. "
                        + videoGetUploadPartSignResponse.code.getCode());
                return FileTransactionCode.SERVER_ERROR;
        }
    }


    /**
     * Uploads one signed part to the URL from init and saves the returned eTag, which the merge
     * step needs later. It also sets up progress reporting for this part's share of the whole
     * file. Every input must be present, or the method throws.
     */
    public final FileTransactionCode uploadPart(FShareFile videoWrapper, FShareFilePart filePart) {

        if (isPaused()) {
            return FileTransactionCode.PAUSED;
        }

        if (isCancelled()) {
            return FileTransactionCode.CANCELLED;
        }

        // Checked on its own first because new File below needs a non-null path.
        if (videoWrapper.localPath == null || videoWrapper.localPath.length() == 0) {
            throw new FileTransactionNullPointerException(getTag() + "startUploadFile: init BOSUploadPartLoader error");
        }

        File file = new File(videoWrapper.localPath);

        // Every value the loader sends must be set: the URL and uploadId from init, and the
        // offset, size, MD5 and sign for the part.
        if (!file.exists() || videoWrapper.url == null || videoWrapper.url.length() == 0
                || videoWrapper.uploadId == null || videoWrapper.uploadId.length() == 0 || filePart.getPartNum() == -1
                || filePart.getFileSize() <= 0 || filePart.getStartOffset() == -1 || filePart.getMd5() == null || filePart.getMd5().length() == 0
                || filePart.getSign() == null || filePart.getSign().length() == 0) {
            throw new FileTransactionNullPointerException(getTag() + "startUploadFile: init BOSUploadPartLoader error");
        }

        BosUploadPartLoader uploadPartLoader = new BosUploadPartLoader(
                file,
                videoWrapper.url,
                videoWrapper.uploadId,
                filePart.getPartNum(),
                filePart.getFileSize(),
                filePart.getStartOffset(),
                filePart.getMd5(),
                filePart.getSign()
        );

        LogUtil.i(getTag(), "startUploadFile: " + uploadPartLoader);

        // 进度按首个分片大小折算为百分比
        int totalPartsSize;
        int nowPartSize;
        int partCount = videoWrapper.partList.size();
        int partNum = filePart.getPartNum();

        // Progress is weighted by size, with every part worth 100 units except the last, which is
        // scaled against the first. For example, with 3 parts of 4, 4 and 2 MB, the last part is
        // 2*100/4 = 50 units and the total is 200 + 50 = 250.
        if (partCount > 1) {
            nowPartSize = (int)(videoWrapper.partList.get(partCount - 1).getFileSize() * 100
                    / videoWrapper.partList.get(0).getFileSize());
            totalPartsSize = 100 * (partCount - 1) + nowPartSize;
        } else {
            nowPartSize = 100;
            totalPartsSize = 100;
        }

        // 非最后一个分片按整片计算
        if (partCount != partNum) {
            // Part numbers are treated as 1-based, so only a part whose number equals the part
            // count is last and keeps its scaled weight.
            nowPartSize = 100;
        }

        // Converts to a zero-based index for the offset; 0 is kept as 0 so that a 0-based first
        // part does not become -1.
        int partNo = filePart.getPartNum() == 0 ? 0 : filePart.getPartNum()  - 1;

        // Start of this part in thousandths of the whole. In the 3-part example, part 2 gives
        // 100*1*1000/250 = 400, which is 40%, and part 3 gives 800.
        int offset = 100 * partNo * 1000 / totalPartsSize;
        // Starting percent, so the listener reports only values above where earlier parts ended.
        int lastPercent = offset / 10;

        LogUtil.i(getTag(),
                  "startDownloadPart. totalPartsSize:" + totalPartsSize + " nowPartSize:" + nowPartSize
                      + " percent:" + lastPercent + " milli:" + offset);
        BOSUploadPartProcessor bosUploadPartProcessor = new BOSUploadPartProcessor(uploadPartLoader);
        PartProgressListener partProgressListener = new PartProgressListener(lastPercent, offset, nowPartSize,
                                                                               totalPartsSize);
        bosUploadPartProcessor.setProgressListener(partProgressListener);
        // Added to downloaders so that onStop can cancel the running part upload.
        downloaders.add(bosUploadPartProcessor);
        BosUploadPartResponse uploadPartResponse = bosUploadPartProcessor.execute();

        // This loader uses isRequestCancel instead of requestCancelled, but the handling is the
        // same as for the other steps.
        if (uploadPartLoader.isRequestCancel) {
            if (isPaused()) {
                return FileTransactionCode.PAUSED;
            }
            if (isCancelled()) {
                return FileTransactionCode.CANCELLED;
            }
        }

        if (uploadPartResponse == null) {
            throw new FileTransactionNullPointerException(getTag() + "startUploadFile: init BOSUploadPartResponse error");
        }

        switch (uploadPartResponse.respCode) {
            case SUCCESS:
                // A success reply without an eTag is treated as a server error, because the merge
                // cannot list the part without one.
                if (uploadPartResponse.eTag == null || uploadPartResponse.eTag.length() <= 0) {
                    LogUtil.i(getTag(), "startUploadFile: get response server error. " + uploadPartResponse.respCode);
                    return FileTransactionCode.SERVER_ERROR;
                }

                // Stored on the part so that notifyMultipartUpload can collect it.
                filePart.setETag(uploadPartResponse.eTag);
                LogUtil.i(getTag(), "startUploadFile: save etag: " + uploadPartResponse.eTag);
                LogUtil.i(getTag(), "startUploadFile: get response success. " + uploadPartResponse.respCode);
                return FileTransactionCode.SUCCESS;

            case SEND_TIMEOUT:
                LogUtil.i(getTag(), "startUploadFile: get response timeout. " + uploadPartResponse.respCode);
                return FileTransactionCode.TIMEOUT;

            default:
                LogUtil.i(getTag(), "startUploadFile: get response server error. " + uploadPartResponse.respCode);
                return FileTransactionCode.SERVER_ERROR;
        }
    }

    @Override
    public void onStop() {
        // Paused and cancelled states both cancel every registered request and processor; when
        // both flags are set, each task is cancelled twice.
        if (isPaused() && requests != null && requests.size() > 0) {
            for (CancelableTask task : requests) {
                task.cancel();
            }
        }

        if (isPaused() && downloaders != null && downloaders.size() > 0) {
            for (BOSBaseProcessor processor : downloaders) {
                processor.cancel();
            }
        }
        if (isCancelled() && requests != null && requests.size() > 0) {
            for (CancelableTask task : requests) {
                task.cancel();
            }
        }
        if (isCancelled() && downloaders != null && downloaders.size() > 0) {
            for (BOSBaseProcessor processor : downloaders) {
                processor.cancel();
            }
        }
    }

    /**
     * Turns byte progress within one part into an overall percent for the whole file and passes it
     * to the transaction's listeners only when the percent goes up.
     */
    public class PartProgressListener implements BosProgressListener {
        public final int offset;
        public final int partSize;
        public final int totalSize;
        public int lastPercent;
        public PartProgressListener(int lastPercent, int offset, int partSize, int totalSize) {
            this.lastPercent = lastPercent;
            this.offset = offset;
            this.partSize = partSize;
            this.totalSize = totalSize;
        }

        @Override
        public void onProgress2(long bytesRead, long contentLength, long percentMilli) {

            // Ignores a report that claims more bytes than the content length.
            if (contentLength < bytesRead) {
                return;
            }

            // Scales this part's fraction by its weight over the total and adds the part's start.
            // In the 3-part example, part 3 fully sent gives 1000*50/250 + 800 = 1000, which is
            // 100%.
            int milli = (int)(1000 * bytesRead * partSize / contentLength / totalSize) + offset;
            int percent = milli / 10;
            // Percents that are equal or lower are dropped, so listeners see each value at most
            // once and never see progress go backwards within this listener.
            if (percent <= lastPercent) {
                return;
            }
            lastPercent = percent;
            LogUtil.i(getTag(), "upload progress: " + lastPercent);
            // Listeners are read on each report; a null list skips notifying but lastPercent has
            // already advanced.
            if (getListeners() == null) {
                return;
            }

            for (TransactionCallback listener : getListeners()) {
                if (listener != null) {
                    listener.onProgress(lastPercent);
                }
            }
        }
    }

}
