/*
 * Uploads a local chat file to object storage in parts, through three server exchanges: an init
 * request that yields a fid, uploadId and url or a fast-upload result, per-part signing and
 * upload, and a completion notice listing each part's ETag. doTransfer drives the sequence:
 * prepareFileInfo fills the shared file object, then initMultipart, preparePartList,
 * requestPartSigns, uploadAllParts and completeMultipartUpload run in turn, and the first code
 * other than SUCCESS ends the run. Each step checks pause and cancel first. Network calls are kept
 * in requests and part processors in downloaders so that onStop can cancel them. Static timing
 * counters are shared by every instance and are zeroed by resetTimers at the start of each
 * doTransfer.
 */
package app.chat.upload;

import android.text.TextUtils;

import com.baidu.hi.HiApplication;
import com.baidu.hi.file.bos.FileLoadType;
import com.baidu.hi.file.bos.FileStatus;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.file.fileshare.FShareFilePart;
import com.baidu.hi.file.fileshare.FShareFuCode;
import com.baidu.hi.file.fileshare.FShareRespCode;
import com.baidu.hi.file.otto.FileAddTransferingEvent;
import com.baidu.hi.file.transaction.FileTransactionCode;
import com.baidu.hi.file.transaction.FileTransactionNullPointerException;
import com.baidu.hi.file.util.BosConcurrentUploadHelper;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.LogUtil;

import account2.AccountManager2;
import app.bos.loader.BosProgressListener;
import app.bos.loader.BosUploadPartLoader;
import app.bos.response.BosUploadPartResponse;
import app.file.transfer.TransactionCallback;
import app.task.CancelableTask;
import upload.GetUploadPartSignCall;
import upload.InitMultipleUploadCall;
import upload.NotifyMultipartUploadCall;
import app.fileshare.db.FileListDB;
import app.fileshare.db.FileShareDB;
import app.fileshare.db.UploadRecordManager;
import fileshare.loader.ChatFileGetInitMultiUploadLoader;
import fileshare.loader.ChatFileGetUploadPartSignLoader;
import fileshare.loader.ChatFileSetCompleteMultipartUploadLoader;
import upload.PartRequest;
import upload.PartResponse;
import upload.VideoPartSignItem;
import app.net.FileTypes;
import app.net.PartMd5;
import app.net.UploadConfig;
import app.bos.BOSBaseProcessor;
import app.bos.BOSUploadPartProcessor;
import upload.VideoGetUploadPartSignResponse;
import upload.VideoInitMultipleUploadResponse;
import app.cloud.response.CloudResponse;
import app.model3.StateData;
import app.file.util.BosFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天场景下上传文件的任务类
 * <p>
 * 上传文件过程：
 * 1.	请求后端获取fid（文件标识符）
 * 后端给出fid及文件存储路径（url）
 * 2.	客户端直接传文件至bos（对象存储）
 * 3.	客户端通知后端完成上传
 */
public class ChatFileUploadMultipartTransaction extends BaseTransaction {


    /**
     * Accumulated and last-mark times in milliseconds; they are static, so concurrent transactions
     * add into the same totals.
     */
    public static long networkCost;
    public static long dbCost;
    public static long md5Cost;
    public static long lastLogTime;
    public static long startTime2;

    /**
     * Must be called before the matching recordDbCost, which measures from this mark; without it
     * the span runs from whatever mark was set last.
     */
    public static void markDbStart() {
        dbStart = System.currentTimeMillis();
    }

    public static void markMd5Start() {
        md5Start = System.currentTimeMillis();
    }

    public static void markNetworkStart() {
        networkStart = System.currentTimeMillis();
    }

    /**
     * 记录数据库耗时
     */
    public static void recordDbCost(String spanName) {
        // For example, markDbStart at 1000 ms and this call at 1035 ms gives a span of 35, which
        // is added to dbCost and logged under spanName.
        long current = System.currentTimeMillis();
        long span = current - dbStart;
        dbCost += span;
        LogUtil.w("MsgBos[Multi]File", "DB :: " + spanName + "->" + span);
    }

    /**
     * 记录md5耗时
     */
    public static void recordMd5Cost(String spanName) {
        // Same pattern as recordDbCost, measured from the mark set by markMd5Start.
        long current = System.currentTimeMillis();
        long span = current - md5Start;
        md5Cost += span;
        LogUtil.w("MsgBos[Multi]File", "COUNT_MD5 :: " + spanName + "->" + span);
    }

    /**
     * 记录网络耗时
     */
    public static void recordNetworkCost(String spanName) {
        // Measured from markNetworkStart; in this class only initMultipart pairs the two calls.
        long current = System.currentTimeMillis();
        long span = current - networkStart;
        networkCost += span;
        LogUtil.w("MsgBos[Multi]File", "NETWORK :: " + spanName + "->" + span);
    }

    /**
     * 记录每个耗时的时间
     */
    public static void logStep(String spanName) {
        // The span runs from the previous logStep, or from resetTimers if none has run yet, so
        // each logged step shows the time since the step before it.
        long current = System.currentTimeMillis();
        LogUtil.w("MsgBos[Multi]File", spanName + "->" + (current - lastLogTime));
        lastLogTime = current;
    }

    /**
     * 重置步骤时间
     */
    public static void resetTimers() {
        // Sets lastLogTime so that the first logStep of a run measures from the start of
        // doTransfer.
        lastLogTime = System.currentTimeMillis();
        startTime2 = System.currentTimeMillis();
        dbCost = 0;
        networkCost = 0;
        md5Cost = 0;
    }


    /**
     * Start marks written by the mark methods and read by the matching record methods.
     */
    public static long dbStart;
    public static long networkStart;
    public static long md5Start;

    public static final String TAG = "ChatFileUploadMultipartFileTransaction";
    /**
     * The single file this transaction uploads; prepareFileInfo mutates and returns this same
     * object, so preFile in doTransfer is this instance and every step works on it.
     */
    public final FShareFile file;
    /**
     * Passed unchanged to the init loader.
     */
    public final int uploadMode;

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Only stores its arguments; no work happens until doTransfer is called.
     */
    public ChatFileUploadMultipartTransaction(final FShareFile file, final int uploadMode) {
        this.file = file;
        this.uploadMode = uploadMode;
    }

    /**
     * 上传bos中的文件的入口
     */
    @Override
    public FileTransactionCode doTransfer() throws Exception {
        resetTimers();
        // A fid that is already present marks a resumed upload, so this transaction's hashCode is
        // stored against that fid in FileListDB; a first upload stores the same value later in the
        // StateData row written by initMultipart.
        if (!TextUtils.isEmpty(file.fileId)) {
            markDbStart();
            FileListDB.getInstance().updateTransactionId(file.fileId, hashCode());
            recordDbCost("续传前，存transactionId");
        }
        // Called with the file's own path and target, so it keeps those values and recomputes
        // account, name, type, md5 and size on every run, including a resume.
        FShareFile preFile = prepareFileInfo(file.localPath, file.targetId, file.targetType);
        logStep("文件分片0. 文件名、类型、md5");

        // When the path is missing, prepareFileInfo has already marked the status FAILED;
        // returning here skips the report and every network step.
        if (!new File(file.localPath).exists()) {
            return FileTransactionCode.NOT_EXISTED;
        }
        fillReport(false, preFile);
        logStep("文件分片1. 日志");
        // 请求获取 ChatFileInitMultiUpload
        FileTransactionCode retCode = initMultipart(preFile);
        logStep("文件分片2. init查询秒传并获取fid、uploadId、url");
        if (retCode != FileTransactionCode.SUCCESS) {
            return retCode;
        }
        //初始化分片列表
        FileTransactionCode prePartResult = preparePartList(preFile);
        if (prePartResult != FileTransactionCode.SUCCESS) {
            return prePartResult;
        }
        logStep("文件分片3. 初始化分片：计算分片md5、起始位置");
        // Signs are fetched in one batch for every part not yet uploaded; single parts are
        // re-signed later only when the store answers SIGN_EXPIRED.
        retCode = requestPartSigns(preFile, preFile.partList);
        if (retCode != FileTransactionCode.SUCCESS) {
            return retCode;
        }

        retCode = uploadAllParts(preFile);
        if (retCode != FileTransactionCode.SUCCESS) {
            return retCode;
        }

        retCode = completeMultipartUpload(preFile);
        logStep("文件分片4. 告知完成setComplete");
        return retCode;
    }

    /**
     * Sends one request holding the number and md5 of every part not yet uploaded, then copies
     * each returned sign onto the part with the same number.
     */
    public final FileTransactionCode requestPartSigns(final FShareFile fileToUpload, final List<FShareFilePart> parts) {
        if (isPaused()) {
            return FileTransactionCode.PAUSED;
        }
        if (isCancelled()) {
            return FileTransactionCode.CANCELLED;
        }
        // null检查
        if (fileToUpload == null || fileToUpload.fileDBId == -1L || fileToUpload.targetId <= 0
                || fileToUpload.fileId == null || fileToUpload.fileId.length() == 0) {
            throw new FileTransactionNullPointerException(getTag()
                    + "getChatFileUploadPartSign: init ChatFileGetUploadPartSignLoader error");
        }

        resetStartTime();

        List<PartRequest> partRequests = new ArrayList<>();
        for (FShareFilePart filePart : parts) {
            if (!filePart.isUploaded()) {
                partRequests.add(new PartRequest(filePart.getPartNum(), filePart.getMd5()));
            }
        }
        final ChatFileGetUploadPartSignLoader loader = new ChatFileGetUploadPartSignLoader(fileToUpload.targetType, fileToUpload.targetId, fileToUpload.fileId, UploadConfig.getHostWithoutScheme()
                , fileToUpload.uploadId, fileToUpload.baseFid, fileToUpload.version, partRequests);
        LogUtil.i(getTag(), "getChatFileUploadPartSign: " + loader);

        final GetUploadPartSignCall call = new GetUploadPartSignCall(loader);
        // Registered so that onStop can cancel the call while the response is awaited.
        requests.add(call);

        final VideoGetUploadPartSignResponse response = call.getResponse();
        // A cancelled request returns PAUSED or CANCELLED according to the transaction state; if
        // neither is set, the code goes on to the null check.
        if (loader.requestCancelled) {
            if (isPaused()) {
                return FileTransactionCode.PAUSED;
            } else if (isCancelled()) {
                return FileTransactionCode.CANCELLED;
            }
        }
        if (response == null) {
            throw new FileTransactionNullPointerException(getTag()
                    + " ChatFileGetUploadPartSignResponse error");
        }
        String reportMsg;
        resultType = response.code.getCode();
        FileTransactionCode errorCode;
        switch (response.code) {
            case OK:
                // OK counts as success only when the number of returned sign items equals the
                // number of parts requested; any other count gives SERVER_ERROR.
                if (response.signItems != null && !response.signItems.isEmpty()
                        && loader.partRequestList != null && loader.partRequestList.size() == response.signItems.size()) {
                    reportMsg = "getChatFileUploadPartSign: Get Chat FShare File Sign Response. Success.";
                    LogUtil.i(getTag(), reportMsg);
                    // Starts as SERVER_ERROR and becomes SUCCESS as soon as any one returned item
                    // with a non-empty sign matches a part. For example, 3 items of which 1 has a
                    // sign still yields SUCCESS.
                    errorCode = FileTransactionCode.SERVER_ERROR;

                    for (VideoPartSignItem item : response.signItems) {
                        for (FShareFilePart part : parts) {
                            // The first part with a matching number takes the sign, and the inner
                            // search stops there.
                            if (part.getPartNum() == item.partNumber) {
                                if (item.sign != null && item.sign.length() > 0) {
                                    part.setSign(item.sign);
                                    LogUtil.i(getTag(), "getChatFileUploadPartSign: Save part sign: partNum="
                                            + part.getPartNum() + " partSign:" + part.getSign());
                                    errorCode = FileTransactionCode.SUCCESS;
                                }
                                break;
                            }
                        }
                    }

                } else {
                    reportMsg = "getChatFileUploadPartSign: Get Chat FShare File Sign Response. Server error. "
                            + response.code.getCode();
                    LogUtil.e(getTag(), reportMsg);
                    errorCode = FileTransactionCode.SERVER_ERROR;
                }
                break;
            case BDUSS_ERROR:
                reportMsg = "getChatFileUploadPartSign: Get Chat FShare File Sign Response. BDUSS_EXPIRE. "
                        + response.code.getCode();
                LogUtil.i(getTag(), reportMsg);
                errorCode = FileTransactionCode.BDUSS_ERROR;
                break;
            case SEND_TIMEOUT:
                reportMsg = "getChatFileUploadPartSign: Get Chat FShare File Sign Response. Timeout. "
                        + response.code.getCode();
                LogUtil.e(getTag(), reportMsg);
                errorCode = FileTransactionCode.TIMEOUT;
                break;
            default:
                reportMsg = "getChatFileUploadPartSign: Get Chat FShare File Sign Response. Server error. "
                        + response.code.getCode();
                LogUtil.e(getTag(), reportMsg);
                errorCode = FileTransactionCode.SERVER_ERROR;
                break;
        }
        // Only OK, FAST_UPLOAD and FILE_EXIST responses are reported, under stage 3; other codes
        // are only logged.
        if (response.code == FShareRespCode.OK || response.code == FShareRespCode.FAST_UPLOAD || response.code == FShareRespCode.FILE_EXIST) {
            reportFShareResult(3, response.code, reportMsg, fileToUpload.report, loader, call);
        }
        return errorCode;
    }

    /**
     * Wraps one part in a list so that the batch method signs just that part; uploadPartWithRetry
     * uses it to refresh an expired sign.
     */
    public final FileTransactionCode getPartSign(final FShareFile fileToUpload, final FShareFilePart part) {
        List<FShareFilePart> parts = new ArrayList<>();
        parts.add(part);
        return requestPartSigns(fileToUpload, parts);
    }

    /**
     * Writes into this.file rather than into a new object. When the md5 computation returns null,
     * md5 becomes empty and size becomes 0, which makes a fresh init in initMultipart throw.
     */
    public final FShareFile prepareFileInfo(String path, long targetId, int targetType) {
        file.targetId = targetId;
        file.targetType = targetType;
        file.uploaderUid = AccountManager2.getInstance().getUserIdValue();
        file.uploadBaiduId = AccountManager2.getInstance().getUserIdString();
        file.fileName = FileUtil2.getFileName(path);
        file.localPath = path;
        file.fileType = FileTypes.getFileType(FileUtil2.getFileExtension(path));
        file.loadType = FileLoadType.UPLOAD;
        if (new File(path).exists()) {
            markMd5Start();
            BosFileUtil.FileMd5Result fileMd5Result = BosFileUtil.computeFileMd5Result(path);
            recordMd5Cost("整个文件md5");
            file.md5 = fileMd5Result != null ? fileMd5Result.md5 : "";
            file.encodedMd5 = fileMd5Result != null ? fileMd5Result.encodedMd5 : "";
            file.fileSize = fileMd5Result != null ? fileMd5Result.size : 0;
            file.status = FileStatus.PROCESSING;
        } else {
            // A FAILED status makes initMultipart return ERROR without any lookup or request.
            file.status = FileStatus.FAILED;
        }
        LogUtil.i(getTag(), "Prepare FShare file: " + file);
        return file;
    }

    /**
     * 初始化：续传时根据本地记录判断是否还有未上传的分片，否则向后端请求fid、uploadId、url或得到秒传结果
     */
    public final FileTransactionCode initMultipart(final FShareFile fileToUpload) {
        if (isPaused()) {
            return FileTransactionCode.PAUSED;
        }
        if (isCancelled()) {
            return FileTransactionCode.CANCELLED;
        }

        if (fileToUpload == null || fileToUpload.status == FileStatus.FAILED) {
            return FileTransactionCode.ERROR;
        }
        // On resume the fid, uploadId and url are reloaded from FileShareDB; with no stored record
        // all three become null, so the code falls through to a fresh init request.
        if (!TextUtils.isEmpty(fileToUpload.fileId)) {
            markDbStart();
            FShareFile fileInfo = FileShareDB.getInstance().findByFileId(fileToUpload.fileId);
            recordDbCost("存在fid，判断为续传场景");
            //如果断点存在，fid，uploadId，url必须同时存在
            fileToUpload.fileId = fileInfo == null ? null : fileInfo.fileId;
            fileToUpload.uploadId = fileInfo == null ? null : fileInfo.uploadId;
            fileToUpload.url = fileInfo == null ? null : fileInfo.url;
        }
        // All three values must be present to resume; if any one is empty the server is asked
        // again.
        if (!TextUtils.isEmpty(fileToUpload.fileId) && !TextUtils.isEmpty(fileToUpload.uploadId) && !TextUtils.isEmpty(fileToUpload.url)) {
            File existFile = new File(fileToUpload.localPath);
            if (existFile.exists()) {
                // 按10MB一片计算分片总数
                int totalParts = (int) (existFile.length() / 10485760L);
                if (existFile.length() % 10485760L != 0) {
                    totalParts++;
                }
                markDbStart();
                List<FShareFilePart> localParts = UploadRecordManager.getInstance().findPartList(fileToUpload.fileId, fileToUpload.uploadId);
                // Fewer local part records than the expected part count means the upload is still
                // incomplete, so the code returns SUCCESS and resumes. Step 5 is recorded for the
                // report. If every part is already recorded, the completion call is sent here and
                // FAST_UPLOAD is returned on its success, so doTransfer returns before any part upload.
                if (localParts.size() < totalParts) {
                    fileToUpload.report.setTranOpt(5);
                    recordDbCost("续传场景：查询本地记录的已经传过的分片");
                    return FileTransactionCode.SUCCESS;
                }
                recordDbCost("续传场景：查询本地记录的已经传过的分片");
                FileTransactionCode completeCode = completeMultipartUpload(fileToUpload);
                // Any other completion code, such as TIMEOUT or PAUSED, is passed back unchanged.
                return completeCode == FileTransactionCode.SUCCESS ? FileTransactionCode.FAST_UPLOAD : completeCode;
            }
        }

        // These checks apply only to the fresh init request; an empty md5 or zero size left by
        // prepareFileInfo ends up here and throws.
        if (fileToUpload.targetId <= 0 || fileToUpload.fileName == null
                || fileToUpload.fileName.length() == 0 || fileToUpload.fileSize <= 0
                || fileToUpload.md5 == null || fileToUpload.md5.length() == 0) {
            throw new FileTransactionNullPointerException(getTag() + " init ChatFileGetInitMultiUploadLoader error");
        }

        resetStartTime();
        // Paired with recordNetworkCost after the response, so the span covers building the loader
        // and awaiting the reply.
        markNetworkStart();
        ChatFileGetInitMultiUploadLoader loader = new ChatFileGetInitMultiUploadLoader(fileToUpload.targetType, fileToUpload.targetId
                , fileToUpload.fileName, fileToUpload.fileSize, fileToUpload.md5, fileToUpload.baseFid, fileToUpload.version, uploadMode);
        LogUtil.i(getTag(), "initMultiPart: " + loader);

        final InitMultipleUploadCall call = new InitMultipleUploadCall(loader);
        requests.add(call);

        final VideoInitMultipleUploadResponse response = call.getResponse();
        recordNetworkCost("initMultiPart");
        if (loader.requestCancelled) {
            if (isPaused()) {
                return FileTransactionCode.PAUSED;
            } else if (isCancelled()) {
                return FileTransactionCode.CANCELLED;
            }
        }
        if (response == null) {
            throw new FileTransactionNullPointerException(getTag() + " get ChatFileGetInitMultiuploadResponse error");
        }
        LogUtil.i(getTag(), "initMultiPart: " + response);
        String reportMsg;
        FileTransactionCode errorCode;
        switch (response.code) {
            case OK:
                // FALSE means the server holds no copy of the content, so a real upload is needed
                // and fid, uploadId and urlPath must all be non-empty.
                if (response.fuCode == FShareFuCode.FALSE) {
                    if (response.fileId != null && response.fileId.length() != 0 && response.uploadId != null && response.uploadId.length() != 0 && response.urlPath != null && response.urlPath.length() != 0) {
                        fileToUpload.fileId = response.fileId;
                        fileToUpload.uploadId = response.uploadId;
                        // The server returns only a path; the host from UploadConfig is prefixed
                        // to form the part upload url.
                        fileToUpload.url = UploadConfig.getHost() + response.urlPath;
                        fileToUpload.version = response.version;
                        fileToUpload.authority = response.authority;
                        fileToUpload.setAuthMeta(response.authority, AccountManager2.getInstance().getUserIdValue());

                        LogUtil.i(getTag(), "initMultiPart: Get Init Chat FShare File Response." + response);

                        reportMsg = "initMultiPart: Get Init Chat FShare File Response. Success " + fileToUpload;

                        LogUtil.i(getTag(), reportMsg);
                        // 保存数据库
                        markDbStart();
                        // This saved record is what findByFileId reads on the next resume to
                        // recover the fid, uploadId and url.
                        FileShareDB.getInstance().saveFile(fileToUpload);
                        recordDbCost("入库fileId、uploadId、url");
                        notifyMessage(fileToUpload.fileId);

                        markDbStart();
                        // A FileListDB row and a transfer event are created only when no row
                        // exists yet for this fid, so repeating init for the same fid does not add
                        // a second entry.
                        if (TextUtils.isEmpty(fileToUpload.fileId) || FileListDB.getInstance().findByFid(fileToUpload.fileId) == null) {
                            // StateData fields are used here as storage slots whatever their
                            // names: title holds the fid, url the md5, label the encoded md5,
                            // width this transaction's hashCode and offset the file size.
                            final StateData localStateData = new StateData();
                            localStateData.setExpireTime(fileToUpload.targetId);
                            localStateData.setTimestamp(fileToUpload.uploaderUid);
                            localStateData.setBaseTime(fileToUpload.targetId);
                            localStateData.setTitle(fileToUpload.fileId);
                            localStateData.setLevel(1);
                            localStateData.setCount(1);
                            localStateData.setSubtitle(fileToUpload.localPath);
                            localStateData.setAuthor(fileToUpload.fileName);
                            localStateData.setUrl(fileToUpload.md5);
                            localStateData.setLabel(fileToUpload.encodedMd5);
                            localStateData.setToken(fileToUpload.msgId);
                            localStateData.setTotal(fileToUpload.targetType);
                            localStateData.setSequence(System.currentTimeMillis());
                            localStateData.setOffset(fileToUpload.fileSize);
                            localStateData.setPath(AccountManager2.getInstance().getUserKey());
                            localStateData.setWidth(hashCode());
                            localStateData.setStatus(fileToUpload.authority);
                            localStateData.setDescription(fileToUpload.version);
                            FileListDB.getInstance().insertItem(localStateData);
                            // Posted on the application's event bus together with the stored row.
                            HiApplication.getInstance().ottoEventPost(new FileAddTransferingEvent(fileToUpload.fileId, fileToUpload.uploadBaiduId, fileToUpload.fileSize, 1, System.currentTimeMillis(), 1, localStateData));
                        }
                        recordDbCost("首次入库fileList表");

                        errorCode = FileTransactionCode.SUCCESS;
                    } else {
                        reportMsg = "initMultiPart: Get Init Chat FShare File Response. Server error " + response.code.getCode();
                        LogUtil.e(getTag(), reportMsg);
                        errorCode = FileTransactionCode.SERVER_ERROR;
                    }
                } else {
                    // Any fuCode other than FALSE is treated as a fast upload: the server already
                    // has the content, so only fid, version and authority are copied, report
                    // option 2 is set and nothing is saved to the databases here.
                    fileToUpload.report.setTranOpt(2);
                    fileToUpload.fileId = response.fileId;
                    fileToUpload.version = response.version;
                    fileToUpload.authority = response.authority;
                    fileToUpload.setAuthMeta(response.authority, AccountManager2.getInstance().getUserIdValue());
                    reportMsg = "initMultiPart: Get Init Chat FShare File Response. Fast upload " + response.code.getCode();
                    LogUtil.i(getTag(), reportMsg);
                    errorCode = FileTransactionCode.FAST_UPLOAD;
                }
                break;
            case BDUSS_ERROR:
                reportMsg = "initMultiPart: BDUSS_EXPIRE. " + response.code.getCode();
                LogUtil.i(getTag(), reportMsg);
                errorCode = FileTransactionCode.BDUSS_ERROR;
                break;
            case SEND_TIMEOUT:
                reportMsg = "initMultiPart: Get Init Chat FShare File Response. Timeout. " + response.code.getCode();
                LogUtil.e(getTag(), reportMsg);
                errorCode = FileTransactionCode.TIMEOUT;
                break;
            case NO_SPACE:
                reportMsg = "initMultiPart: NO_SPACE. " + response.code.getCode();
                LogUtil.i(getTag(), reportMsg);
                errorCode = FileTransactionCode.NO_SPACE;
                break;
            default:
                reportMsg = "initMultiPart: Get Init Chat FShare File Response. Server error. "
                        + response.code.getCode();
                LogUtil.e(getTag(), reportMsg);
                errorCode = FileTransactionCode.SERVER_ERROR;
                break;
        }
        // Every response code is reported here, under stage 14 when targetType is 6 or 2 and 12
        // otherwise.
        reportFShareResult(fileToUpload.targetType == 6 || fileToUpload.targetType == 2 ? 14 : 12
                , response.code, reportMsg, fileToUpload.report, loader, call);
        return errorCode;
    }

    /**
     * Fetches a fresh sign for one part and uploads it again. uploadBosPart calls this on
     * SIGN_EXPIRED, so the two methods recurse, with each round requesting a new sign.
     */
    public final FileTransactionCode uploadPartWithRetry(final FShareFile fileToUpload, final FShareFilePart part,
                                                         UploadProgressListener listener) {
        //获得签名
        FileTransactionCode transCode = getPartSign(fileToUpload, part);
        if (transCode != FileTransactionCode.SUCCESS) {
            return transCode;
        }
        return uploadBosPart(fileToUpload, part, listener);
    }


    /**
     * Uploads one byte range of the local file, given by the part's start offset and size, using
     * its md5 and sign, and records the returned ETag on the part. The progress listener is shared
     * by every part of the file.
     */
    public FileTransactionCode uploadBosPart(final FShareFile fileToUpload, final FShareFilePart part, UploadProgressListener listener) {
        if (isPaused()) {
            return FileTransactionCode.PAUSED;
        }
        if (isCancelled()) {
            return FileTransactionCode.CANCELLED;
        }
        // Each field below is needed by the part loader; a part without a sign, offset or md5
        // throws here rather than returning a code.
        if (fileToUpload.localPath == null || fileToUpload.localPath.length() == 0 || fileToUpload.url == null || fileToUpload.url.length() == 0
                || fileToUpload.uploadId == null || fileToUpload.uploadId.length() == 0 || part.getPartNum() == -1 || part.getFileSize() <= 0
                || part.getStartOffset() == -1 || part.getMd5() == null || part.getMd5().length() == 0
                || part.getSign() == null || part.getSign().length() == 0) {
            throw new FileTransactionNullPointerException(getTag() + "startUploadFile: init BOSUploadPartLoader error");
        }

        //上传文件
        File file = new File(fileToUpload.localPath);
        if (!file.exists()) {
            throw new FileTransactionNullPointerException(getTag() + "startUploadFile: init BOSUploadPartLoader error");
        }
        resetStartTime();
        BosUploadPartLoader bosUploadPartLoader = new BosUploadPartLoader(file, fileToUpload.url, fileToUpload.uploadId
                , part.getPartNum(), part.getFileSize(), part.getStartOffset(), part.getMd5(), part.getSign());
        LogUtil.i(getTag(), "startUploadFile: " + bosUploadPartLoader);

        BOSUploadPartProcessor fileUploader = new BOSUploadPartProcessor(bosUploadPartLoader);
        // Registered so that onStop can cancel the transfer while it is in progress.
        downloaders.add(fileUploader);

        fileUploader.setProgressListener(listener);
        BosUploadPartResponse response = fileUploader.getResponse();
        //检查是否平滑退出
        if (bosUploadPartLoader.isRequestCancel) {
            if (isPaused()) {
                return FileTransactionCode.PAUSED;
            } else if (isCancelled()) {
                return FileTransactionCode.CANCELLED;
            }
        }
        if (response == null) {
            downloaders.remove(fileUploader);
            throw new FileTransactionNullPointerException(getTag() + "startUploadFile: init BOSUploadPartResponse error");
        }
        // The raw storage response code is kept on the transaction before it is mapped to a
        // FileTransactionCode.
        responseCode = response.respCode.getCode();
        FileTransactionCode errorCode;
        switch (response.respCode) {
            case SIGN_EXPIRED:
                // The same part is re-signed and re-uploaded with the same listener; this
                // processor is removed only after the retry returns, and the retry's code is
                // returned as it is.
                errorCode = uploadPartWithRetry(fileToUpload, part, listener);
                downloaders.remove(fileUploader);
                return errorCode;
            case SUCCESS:
                // A success without an ETag is treated as SERVER_ERROR, because completion must
                // send an ETag for each part.
                if (response.eTag != null && response.eTag.length() > 0) {
                    part.setETag(response.eTag);
                    LogUtil.i(getTag(), "startUploadFile: save etag: " + response.eTag);
                    LogUtil.i(getTag(), "startUploadFile: get response success. " + response.respCode);
                    errorCode = FileTransactionCode.SUCCESS;
                } else {
                    LogUtil.i(getTag(), "startUploadFile: get response server error. " + response.respCode);
                    errorCode = FileTransactionCode.SERVER_ERROR;
                }
                break;
            case SEND_TIMEOUT:
                LogUtil.i(getTag(), "startUploadFile: get response timeout. " + response.respCode);
                errorCode = FileTransactionCode.TIMEOUT;
                break;
            default:
                LogUtil.i(getTag(), "startUploadFile: get response server error. " + response.respCode);
                errorCode = FileTransactionCode.SERVER_ERROR;
                break;
        }
        downloaders.remove(fileUploader);
        return errorCode;
    }

    /**
     * Builds the part list only when the file has none. BosFileUtil returns the number, start,
     * size and md5 of each part still to upload, and each part also gets the fid and uploadId. An
     * empty result returns PREPARE_PARTS_ERROR; an existing list is kept as it is.
     */
    public final FileTransactionCode preparePartList(final FShareFile fileToUpload) {
        if (isPaused()) {
            return FileTransactionCode.PAUSED;
        }
        if (isCancelled()) {
            return FileTransactionCode.CANCELLED;
        }

        if ((fileToUpload.partList == null || fileToUpload.partList.isEmpty())) {
            markMd5Start();
            List<PartMd5> partMd5s = BosFileUtil.buildMissingChunks(fileToUpload);
            recordMd5Cost("计算所有未上传分片的MD5，并初始化分片array");
            if (partMd5s.isEmpty()) {
                LogUtil.i(getTag(), "PrepareFSharePart: Can not get part list.");
                return FileTransactionCode.PREPARE_PARTS_ERROR;
            }
            List<FShareFilePart> parts = new ArrayList<>();
            for (PartMd5 partMd5 : partMd5s) {
                LogUtil.w("sytest", "待上传分片" + partMd5.getPartNumber());
                FShareFilePart part = new FShareFilePart(partMd5.getPartNumber());
                part.setFileId(fileToUpload.fileId);
                part.setUploadId(fileToUpload.uploadId);
                part.setMd5(partMd5.getMd5());
                part.setStartOffset(partMd5.getPartStart());
                part.setFileSize(partMd5.getPartSize());
                parts.add(part);
            }
            fileToUpload.partList = parts;
            LogUtil.i(getTag(), "PrepareFSharePart: Init part list success.");
        } else {
            LogUtil.i(getTag(), "PrepareFSharePart: Already has part list.");
        }

        return FileTransactionCode.SUCCESS;
    }

    /**
     * Sends the completion notice. The part list is reloaded from UploadRecordManager and replaces
     * the in-memory list, so only parts saved by uploadAllParts, or on an earlier run, are listed
     * with their numbers and ETags.
     */
    public final FileTransactionCode completeMultipartUpload(FShareFile fileToUpload) {
        if (isPaused()) {
            return FileTransactionCode.PAUSED;
        }
        if (isCancelled()) {
            return FileTransactionCode.CANCELLED;
        }

        List<PartResponse> parts = new ArrayList<>();
        fileToUpload.partList = UploadRecordManager.getInstance()
                .findPartList(fileToUpload.fileId, fileToUpload.uploadId);
        for (FShareFilePart part : fileToUpload.partList) {
            PartResponse partItem = new PartResponse();
            partItem.eTag = part.getETag();
            partItem.partNumber = part.getPartNum();
            parts.add(partItem);
        }

        // An empty saved-part list throws here, so every part must have been saved through
        // savePart before completion.
        if (parts.isEmpty() || fileToUpload.targetId <= 0 || TextUtils.isEmpty(fileToUpload.fileId) || TextUtils.isEmpty(fileToUpload.uploadId)) {
            throw new FileTransactionNullPointerException(getTag() + "setChatFileCompleteMultipartUpload: init chatFileSetCompleteMultipartUploadLoader error");
        }

        resetStartTime();
        ChatFileSetCompleteMultipartUploadLoader loader = new ChatFileSetCompleteMultipartUploadLoader(fileToUpload.targetType, fileToUpload.targetId, fileToUpload.fileId, fileToUpload.uploadId, fileToUpload.version, fileToUpload.category, parts);
        LogUtil.i(getTag(), "setChatFileCompleteMultipartUpload: " + loader);

        NotifyMultipartUploadCall call = new NotifyMultipartUploadCall(loader);
        requests.add(call);
        CloudResponse chatFileSetCompleteMultipartUploadResponse = call.getResponse();
        if (loader.requestCancelled) {
            if (isPaused()) {
                return FileTransactionCode.PAUSED;
            } else if (isCancelled()) {
                return FileTransactionCode.CANCELLED;
            }
        }
        if (chatFileSetCompleteMultipartUploadResponse == null) {
            String reportMsg = "get ChatFileSetCompleteMultipartUploadResponse error";
            // A missing response is reported as ERROR under stage 7 before the exception is
            // thrown.
            reportFShareResult(7, FShareRespCode.ERROR, reportMsg, fileToUpload.report, loader, call);
            throw new FileTransactionNullPointerException(getTag()
                    + "setChatFileCompleteMultipartUpload: init chatFileSetCompleteMultipartUploadResponse error");
        }
        String reportMsg;
        FileTransactionCode errorCode;
        switch (chatFileSetCompleteMultipartUploadResponse.code) {
            case OK:
                reportMsg = "setChatFileCompleteMultipartUpload:  success. "
                        + chatFileSetCompleteMultipartUploadResponse.code;
                LogUtil.i(getTag(), reportMsg);
                errorCode = FileTransactionCode.SUCCESS;
                break;
            case BDUSS_ERROR:
                reportMsg = "setChatFileCompleteMultipartUpload. BDUSS_EXPIRE. "
                        + chatFileSetCompleteMultipartUploadResponse.code.getCode();
                LogUtil.i(getTag(), reportMsg);
                errorCode = FileTransactionCode.BDUSS_ERROR;
                break;
            case SEND_TIMEOUT:
                reportMsg = "setChatFileCompleteMultipartUpload:  timeout. "
                        + chatFileSetCompleteMultipartUploadResponse.code;
                LogUtil.i(getTag(), reportMsg);
                errorCode = FileTransactionCode.TIMEOUT;
                break;
            default:
                reportMsg = "setChatFileCompleteMultipartUpload:  server error. "
                        + chatFileSetCompleteMultipartUploadResponse.code;
                LogUtil.i(getTag(), reportMsg);
                errorCode = FileTransactionCode.SERVER_ERROR;
                break;
        }
        // Every code from the response is reported under stage 7, matching the null case above.
        reportFShareResult(7, chatFileSetCompleteMultipartUploadResponse.code, reportMsg, fileToUpload.report, loader, call);
        return errorCode;
    }


    /**
     * Uploads every part not yet marked uploaded through BosConcurrentUploadHelper and returns the
     * helper's result code.
     */
    public final FileTransactionCode uploadAllParts(final FShareFile fileToUpload) throws Exception {

        //FETCH PARTS
        final List<FShareFilePart> partsToGet = fileToUpload.partList;
        final List<FShareFilePart> partsToUpload = new ArrayList<>();
        //计算所有已经上传分片的大小
        long uploadedSize = fileToUpload.fileSize;
        for (FShareFilePart part : partsToGet) {
            if (part.isUploaded()) {
                continue;
            }
            uploadedSize -= part.getFileSize();
            partsToUpload.add(part);
        }

        final UploadProgressListener listener = new UploadProgressListener(fileToUpload.fileSize, uploadedSize, fileToUpload.progress);
        // The helper calls uploadPart with indexes into partsToUpload. A successful part is marked
        // uploaded and saved, which is what the resume count in initMultipart and the ETag list in
        // completeMultipartUpload read.
        BosConcurrentUploadHelper.PartUploader uploader = new BosConcurrentUploadHelper.PartUploader() {
            @Override
            public FileTransactionCode uploadPart(int index) {
                FShareFilePart part = partsToUpload.get(index);
                FileTransactionCode code = uploadBosPart(fileToUpload, part, listener);
                if (code == FileTransactionCode.SUCCESS) {
                    part.setUploaded(true);
                    UploadRecordManager.getInstance().savePart(part);
                    // The lock on the file object keeps increments of the shared counter from
                    // being lost when uploadPart calls overlap.
                    synchronized (fileToUpload) {
                        fileToUpload.currentFrameIndex++;
                    }
                }
                return code;
            }

            @Override
            public void retryPart(int code, int count) {

            }
        };
        //CREATE HELPER
        final int count = partsToUpload.size();
        // The helper is given only the count of pending parts, so its indexes range from 0 to
        // count minus 1.
        final BosConcurrentUploadHelper helper = new BosConcurrentUploadHelper(count, uploader);
        final FileTransactionCode result = helper.execute();
        logStep("文件分片4. 请求分片签名+上传分片数据");
        return result;
    }

    @Override
    public void onStop() {
        // Pause and cancel are handled the same way: every registered server call and storage
        // processor is cancelled, and each step then sees its cancelled flag.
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
     * processor callback
     */
    public class UploadProgressListener implements BosProgressListener {

        /**
         * Tracks bytes sent for the whole file across all parts and turns them into a percent for
         * the transaction's listeners. It starts from the bytes and percent already reached, as
         * computed in uploadAllParts.
         */
        public final long totalBytes;
        public long uploadedBytes;
        public int percent;

        public UploadProgressListener(long fileSize, long uploadedBytes, int percent) {
            this.totalBytes = fileSize;
            this.uploadedBytes = uploadedBytes;
            this.percent = percent;
            LogUtil.i(getTag(), "已上传过进度: " + uploadedBytes);
        }

        @Override
        public synchronized void onProgress2(long currentSize, long totalSize, long newlyTransferredSize) {
            if (percent >= 100) {
                return;
            }
            uploadedBytes += newlyTransferredSize;
            // Computed in double. For example, 5242880 of 10485760 bytes gives 50.
            int current = (int) (uploadedBytes * 100.0 / totalBytes);
            // Listeners are notified only when the whole percent rises and stays at or below 100,
            // so small transfers that do not change it send no callback.
            if (percent < current && current <= 100) {
                percent = current;
                // The new percent is also copied into attemptCount on the transaction.
                attemptCount = percent;
                LogUtil.i(getTag(), "Upload Progress: " + percent);
                List<TransactionCallback> callbacks = getListeners();
                if (callbacks == null) {
                    return;
                }
                for (TransactionCallback callback : callbacks) {
                    if (callback != null) {
                        callback.onProgress(percent);
                    }
                }
            }
        }
    }

}
