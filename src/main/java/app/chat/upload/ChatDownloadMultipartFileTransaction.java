/*
 * Downloads a chat file to local storage in fixed-size parts and reports progress and results to
 * registered listeners. doTransfer builds or reuses an FShareFile, then runs the steps in order:
 * resolve and register the local target, split the file into 256 KiB parts (or pick up where a
 * resumed file stopped), group the parts into batches, fetch a download sign for each batch, and
 * download each part of the batch in turn. Every step returns a FileTransactionCode, and the first
 * result other than SUCCESS ends the transfer. The FShareFile is shared mutable state: the sign
 * step rewrites its url, version, size and authority before the parts are fetched.
 */
package app.chat.upload;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.baidu.hi.HiApplication;
import com.baidu.hi.common.Constant;
import com.baidu.hi.file.bos.BosRespCode;
import com.baidu.hi.file.bos.FileLoadType;
import com.baidu.hi.file.bos.FileStatus;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.file.fileshare.FShareFilePart;
import com.baidu.hi.file.fileshare.FShareRespCode;
import com.baidu.hi.file.otto.FileAddTransferingEvent;
import com.baidu.hi.file.transaction.FileTransactionCode;
import com.baidu.hi.file.transaction.FileTransactionNullPointerException;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.LogUtil;

import app.bos.BOSDownloadPartProcessor;
import app.bos.http.RetryPolicy;
import app.bos.loader.BosDownloadLoader;
import app.bos.loader.BosProgressListener;
import app.bos.response.BosResponse;
import app.file.presenter.FShareLogic;
import app.file.transfer.TransactionCallback;
import app.file.util.BosFileUtil;
import app.fileshare.db.FileListDB;
import app.model3.StateData;
import app.net.FileTypes;
import app.net.UploadConfig;
import fileshare.loader.ChatGetDownloadSignLoader;
import app.fileshare.task.VideoSignProcessor;
import app.fileshare.response.VideoSignResponse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Pause and cancel checks run at the start of each step, so a pause takes effect between requests,
 * not in the middle of one.
 */
public class ChatDownloadMultipartFileTransaction extends BaseTransaction {

    /**
     * Used as the log tag and as the prefix of exception messages built through getTag().
     */
    public static final String TAG = "ChatDownloadMultipartFileTransaction";
    public String pathPrefix;//文件的路径前缀
    public String fileName;//文件名
    public String fileId;//文件ID
    public long fileSize; //文件大小
    public long targetId; //聊天的群ID或好友的ID
    public int  targetType; //目标类别
    public long uploaderUid;//上传者id
    public String downloadSignUrl; //下载路径签名Url
    /**
     * Passed unchanged to every sign request made by chatGetDownloadSign.
     */
    public final int category;
    /**
     * When true, the part list is trimmed to resumePartList, a full-size existing file counts as
     * already downloaded, and existing files are not renamed.
     */
    public boolean resume = false;
    /**
     * When null, doTransfer builds the file description from the scalar fields set by the first
     * constructor.
     */
    public FShareFile shareFile;
    /**
     * Leaves shareFile null and resume false, so doTransfer always starts a fresh download through
     * prepareDownloadFShareFile.
     */
    public ChatDownloadMultipartFileTransaction(String pathPrefix, String fileName, String fileId, long fileSize, long targetId, int targetType, long uploaderUid, String downloadSignUrl, int category){
        this.pathPrefix = pathPrefix;

        this.fileName = fileName;
        this.fileId = fileId;
        this.fileSize = fileSize;
        this.targetId = targetId;
        this.targetType = targetType;
        this.uploaderUid = uploaderUid;
        this.downloadSignUrl = downloadSignUrl;
        this.category = category;

    }

    /**
     * Reuses a prepared FShareFile. The scalar fields stay unset because doTransfer only reads
     * them when shareFile is null.
     */
    public ChatDownloadMultipartFileTransaction(FShareFile shareFile, int category, boolean resume){
        this.shareFile = shareFile;
        this.resume= resume;
        this.category = category;
    }

    /**
     * Groups parts into consecutive batches of getNetworkType() parts. Each batch later gets one
     * sign request. Resume mode splits resumePartList rather than partList, although only partList
     * is checked for emptiness here.
     */
    public final List<List<FShareFilePart>> prepareSubFilePartLists(FShareFile fShareFile){
        if (HiApplication.context == null) {
            String msg = getTag() + "prepareSubFilePartLists: Can not get context";
            throw new FileTransactionNullPointerException(msg);
        }

        if (fShareFile == null || fShareFile.partList == null || fShareFile.partList.isEmpty()) {
            String msg = getTag() + "prepareSubFilePartLists: can not get Part List";
            throw new FileTransactionNullPointerException(msg);
        }

        List<List<FShareFilePart>> filePartLists = new ArrayList<>();
        // Used as the batch size, so it must be positive; zero would make the division below throw
        // ArithmeticException.
        int networkType = getNetworkType();

        if(resume){
            int count = fShareFile.resumePartList.size();
            // Ceiling division, for example 10 parts with a batch size of 4 gives num 3 and batch
            // sizes 4, 4 and 2.
            int num = count / networkType;
            if(count % networkType != 0) {
                ++num;
            }
            for(int i = 0; i < num; ++i) {
                int size = Math.min(networkType, count - networkType * i);
                // subList returns views backed by the part list, so signs set on a batch's parts
                // are set on the same FShareFilePart objects held in the full list.
                List<FShareFilePart> sublist = fShareFile.resumePartList.subList(networkType * i, networkType * i + size);
                filePartLists.add(sublist);
                LogUtil.i(getTag(), "prepareSubFilePartLists: resumePartList Sublist " + sublist.toString());
            }
        }else{
            int count = fShareFile.partList.size();
            int num = count / networkType;
            if(count % networkType != 0) {
                ++num;
            }
            for(int i = 0; i < num; ++i) {
                int size = Math.min(networkType, count - networkType * i);
                List<FShareFilePart> sublist = fShareFile.partList.subList(networkType * i, networkType * i + size);
                filePartLists.add(sublist);
                LogUtil.i(getTag(), "prepareSubFilePartLists: partList Sublist " + sublist.toString());
            }
        }
        return filePartLists;
    }

    /**
     * Fixes fShareFile.localPath under the download directory and makes sure a list-database row
     * exists for this file. It returns SUCCESS when the download should go ahead, ALREADY_EXIST
     * for a complete resumed file, or ERROR when the path escapes the directory.
     */
    public final FileTransactionCode prepareDownloadTarget(FShareFile fShareFile){
        if (isPaused()) {
            return FileTransactionCode.PAUSED;
        }

        if (isCancelled()) {
            return FileTransactionCode.CANCELLED;
        }

        //组装本地路径
        fShareFile.localPath = Constant.DOWNLOAD_DIR + fShareFile.relativePath;
        // A relativePath containing ".." could resolve outside Constant.DOWNLOAD_DIR, so the canonical path
        // is checked before anything is written.
        if (!isInsideBase(String.valueOf(Constant.DOWNLOAD_DIR), fShareFile.localPath)) {
            LogUtil.e(TAG, "prepareDownloadTarget: local path outside download folder: " + fShareFile.localPath);
            return FileTransactionCode.ERROR;
        }

        //判断本地是否存在本文件
        File localFile = new File(fShareFile.localPath);
        if(localFile.exists()) {
            // A resumed file that is shorter than fileSize falls through and is kept, so the
            // remaining parts are appended to it. Neither the rename nor the path update runs in
            // that case.
            if(resume) {
                if (localFile.length() == fShareFile.fileSize) {
                    return FileTransactionCode.ALREADY_EXIST;
                }
            }else {
                // On a fresh download an existing file is not overwritten. When makeUniqueFileName
                // reports a change, listeners receive RENAMED with the new localPath.
                if(FileUtil2.makeUniqueFileName(fShareFile)){
                    if(null != getListeners()) {
                        for(TransactionCallback listener :getListeners()){
                            if (listener != null) {
                                listener.onTransactionStatus(FileTransactionCode.RENAMED, fShareFile.localPath);
                            }
                        }
                    }
                }
            }
        } else {
            //本地文件不存在，更新本地数据库的path字段
            FileListDB.getInstance().updatePath(fShareFile.fileId, fShareFile.localPath);
        }

        // An empty fileId always creates a new row; otherwise a row is inserted only when none is
        // found for the fileId.
        if (TextUtils.isEmpty(fShareFile.fileId) || FileListDB.getInstance().findByFid(fShareFile.fileId)==null){
            LogUtil.e(TAG, "---renameFShareFile--addDB");
            StateData stateData = new StateData();
            stateData.setExpireTime(fShareFile.targetId);
            stateData.setTimestamp(fShareFile.uploaderUid);
            stateData.setBaseTime(fShareFile.targetId);
            stateData.setTitle(fShareFile.fileId);
            stateData.setLevel(1);
            stateData.setCount(2);
            stateData.setSubtitle(fShareFile.localPath);
            stateData.setAuthor(fShareFile.relativePath);
            stateData.setToken(fShareFile.msgId);
            stateData.setTotal(fShareFile.targetType);
            stateData.setSequence(System.currentTimeMillis());
            stateData.setOffset(fShareFile.fileSize);
            stateData.setPath(fShareFile.uploadBaiduId);
            // this.hashCode() ties the row to this transaction instance; the else branch writes
            // the same value as the transaction id of an existing row.
            stateData.setWidth(this.hashCode());
            stateData.setStatus(fShareFile.authority);
            stateData.setDescription(fShareFile.version);
            FileListDB.getInstance().insertItem(stateData);
            HiApplication.getInstance().ottoEventPost(new FileAddTransferingEvent(fShareFile.fileId, fShareFile.uploadBaiduId, fShareFile.fileSize, 1, System.currentTimeMillis(), 2, stateData));

        }else{
            LogUtil.e(TAG, "---renameFShareFile--db aleady");

            FileListDB.getInstance().updateTransactionId(fShareFile.fileId, this.hashCode());
        }

        //下载路径已经存在 或者不存在的时候  都要更新其状态为下载状态
        return FileTransactionCode.SUCCESS;
    }

    /**
     * Downloads only partList[0]. It is used for local-only files, which are fetched in a single
     * request.
     */
    public FileTransactionCode downloadFirstPart(@NonNull FShareFile fShareFile, String version) {
        if (fShareFile.partList != null && !fShareFile.partList.isEmpty()) {
            FShareFilePart part = fShareFile.partList.get(0);
            if (part == null) {
                return FileTransactionCode.ERROR;
            } else {
                return this.startDownloadPart(fShareFile, part, version);
            }
        } else {
            return FileTransactionCode.ERROR;
        }
    }


    /**
     * Downloads one byte range, from part.getStartOffset() for part.getFileSize() bytes, into
     * localPath. It maps the BOS response code to a FileTransactionCode. Success and PART_SUCCESS
     * both become SUCCESS.
     */
    public FileTransactionCode startDownloadPart(FShareFile fShareFile, FShareFilePart part, String version) {
        if (isPaused()) {
            return FileTransactionCode.PAUSED;
        }

        if (isCancelled()) {
            return FileTransactionCode.CANCELLED;
        }

        // Each part needs a sign before this call, so chatGetDownloadSign must have run for the
        // batch containing it. A missing value throws rather than returning a code.
        if (fShareFile.localPath == null || fShareFile.localPath.length() == 0 ||
                fShareFile.url == null || fShareFile.url.length() == 0 ||
                part.getStartOffset() == -1 || part.getFileSize() <= 0 ||
                part.getSign() == null || part.getSign().length() == 0) {
            String msg = getTag() + "startDownloadPart: init BOSDownloadLoader error:" +
                    "filePath:" + fShareFile.localPath + " url:" + fShareFile.url +
                    "   start:" + part.getStartOffset() + "  size:" + part.getFileSize()+
                    "   sign:" + part.getSign();

            throw new FileTransactionNullPointerException(msg);
        }

        resetStartTime();

        BosDownloadLoader bosDownloadLoader = new BosDownloadLoader(fShareFile.localPath,
                fShareFile.url, part.getStartOffset(), part.getFileSize(), part.getSign());
        // Local-only files get their own RetryPolicy, with a 30-second timeout value.
        if(FShareLogic.isLocalOnly(fShareFile)) {
            RetryPolicy retryPolicy = new RetryPolicy(3, 3, 30 * 1000L);
            bosDownloadLoader.setTimeout(retryPolicy);
        }
        int totalRate = 100;
        int nowRate = 100;
        // Parts are weighted for progress: a full part is worth 100 and the last part is worth its
        // size as a percentage of the first part. For example, parts of 256, 256 and 128 KiB give
        // nowRate 50 and totalRate 250.
        int totalPartsSize = fShareFile.partList.size();
        if(totalPartsSize >1){
            nowRate = (int) (fShareFile.partList.get(totalPartsSize-1).getFileSize() * 100 / fShareFile.partList.get(0).getFileSize());
            totalRate = (totalPartsSize - 1) * 100 + nowRate;
        }
        // partNum is 1-based, so any part other than the last carries the full weight of 100.
        if(totalPartsSize != part.getPartNum()){
            nowRate = 100;
        }
        int num = part.getPartNum();
        // Progress made before this part, in thousandths of the whole. For part 2 of the example
        // above, (2 - 1) * 100000 / 250 = 400, which is progress 40 percent. A partNum of 0 is
        // treated like 1.
        int progressm3 = (num == 0 ? 0 : (num - 1)) * 100000 / totalRate;
        int progress = progressm3 / 10;
        LogUtil.i(getTag(), "startDownloadPart. totalPartsSize:" + totalRate+" nowPartSize:"+nowRate
                + " percent:" + progress+ " milli:" +progressm3);


        BOSDownloadPartProcessor downloadProcessor = new BOSDownloadPartProcessor(bosDownloadLoader);
        // A new reporter is created per part, so its lastProgress starts at 0 for each part.
        downloadProcessor.setProgressListener(new ProgressReporter(progress, progressm3, nowRate,totalRate));
        BosResponse response = downloadProcessor.execute();
        if (response == null) {
            String msg = getTag() + "startDownloadPart: init BOSDownloadResponse error";
            throw new FileTransactionNullPointerException(msg);
        }
        // Stored on the transaction so the outcome of the last part request remains available
        // after this method returns.
        responseCode = response.respCode.getCode();
        String msg;
        FileTransactionCode resultCode;
        switch (response.respCode) {
            case SUCCESS:
            case PART_SUCCESS:
                resultCode = FileTransactionCode.SUCCESS;
                msg = "startDownloadPart: get response success. " + response.respCode;
                LogUtil.i(getTag(), msg);
                break;
            case SEND_TIMEOUT:
                resultCode = FileTransactionCode.TIMEOUT;
                msg = "startDownloadPart: get response timeout. " + response.respCode;
                LogUtil.e(getTag(), msg);
                break;
            case GET_NETWORK_ERROR:
                resultCode = FileTransactionCode.NETWORK_ERROR;
                msg = "startDownloadPart: get response network error. " + response.respCode;
                LogUtil.e(getTag(), msg);
                break;
            default:
                resultCode = FileTransactionCode.SERVER_ERROR;
                msg = "startDownloadPart: get response server error. " + response.respCode;
                LogUtil.e(getTag(), msg);
                break;
        }
        // Only successful responses are reported. Failures are returned to the caller and only
        // logged here.
        if (response.respCode == BosRespCode.SUCCESS
                || response.respCode == BosRespCode.PART_SUCCESS) {
            reportBosResult(response.respCode, msg, fShareFile.report, bosDownloadLoader, downloadProcessor);
        }

        return resultCode;
    }

    /**
     * A local-only file passes as soon as it exists. Any other file must match fileSize exactly,
     * and that size may have been replaced by the sign response. A missing or mismatched file
     * gives LOCAL_GET_FILE_ERROR.
     */
    public final FileTransactionCode validateFile(FShareFile fShareFile){
        if (fShareFile == null || fShareFile.localPath == null
                        || fShareFile.localPath.length() == 0 || fShareFile.fileSize <= 0) {
            String msg = getTag() + "validateFile: param error";
            throw new FileTransactionNullPointerException(msg);
        }
        File localFile = new File(fShareFile.localPath);
        if(localFile.exists()) {
            if(FShareLogic.isLocalOnly(fShareFile))
                return FileTransactionCode.SUCCESS;
            long localLength = localFile.length();
            LogUtil.e(TAG,"--validateFile--"+localLength + "|"+fShareFile.fileSize);
            if(localLength == fShareFile.fileSize){
                return FileTransactionCode.SUCCESS;
            }
        }
        return FileTransactionCode.LOCAL_GET_FILE_ERROR;
    }

    /**
     * Runs the whole download in sequence and returns the first failing code. If every step
     * succeeds, it returns the result of the final size check. For a local-only file it returns
     * after the first batch's sign and the first part, and validateFile is not called.
     */
    @Override
    public FileTransactionCode doTransfer() {
        FShareFile fShareFile = shareFile;
        if(shareFile == null){
            fShareFile = prepareDownloadFShareFile(pathPrefix, fileName, fileId, fileSize,
                    targetId, targetType, uploaderUid, downloadSignUrl);
        }
        fillReport(true, fShareFile);
        if(resume) {
            // Resumed runs set a different transfer option on the report.
            fShareFile.report.setTranOpt(5);
        }

        FileTransactionCode  result = prepareDownloadTarget(fShareFile);
        if(result != FileTransactionCode.SUCCESS){
            return result;
        }

        result = prepareFShareFileParts(fShareFile);
        if(result != FileTransactionCode.SUCCESS){
            return result;
        }

        List<List<FShareFilePart>> filePartLists = prepareSubFilePartLists(fShareFile);
        String version = fShareFile.version;
        // Each batch fetches a fresh sign and then downloads its parts in order. A later batch's
        // sign response can therefore overwrite url and version again.
        for(List<FShareFilePart> fileList : filePartLists){
            result = chatGetDownloadSign(fShareFile, fileList);

            if(result == FileTransactionCode.FILE_DOWNLOADING_FORBIDDEN){
                return result;
            }
            if (result != FileTransactionCode.SUCCESS) {
                return result;
            }

            // The signed batch may come from resumePartList, so its sign is copied onto
            // partList[0] before that part is downloaded.
            if(FShareLogic.isLocalOnly(fShareFile)) {
                fShareFile.partList.get(0).setSign(fileList.get(0).getSign());
                return downloadFirstPart(fShareFile, version);
            }
            for(FShareFilePart part : fileList){
                result = startDownloadPart(fShareFile, part, version);

                if (result != FileTransactionCode.SUCCESS) {
                    return result;
                }
            }
        }
        // Reached only after every batch has been signed and downloaded.
        return validateFile(fShareFile);
    }

    /**
     * Requests a download sign for one batch of parts. On success it points fShareFile at the
     * signed download location and sets the same sign on every part in the batch. fileDBId must
     * not be -1, targetId must be positive and fileId non-empty, or it throws.
     */
    public final FileTransactionCode chatGetDownloadSign(FShareFile fShareFile, List<FShareFilePart> filePartList){
        if (isPaused()) {
            return FileTransactionCode.PAUSED;
        }

        if (isCancelled()) {
            return FileTransactionCode.CANCELLED;
        }
        if(fShareFile == null || fShareFile.fileDBId == -1 || fShareFile.targetId <= 0
                        || fShareFile.fileId == null || fShareFile.fileId.length() == 0) {
            String msg = getTag() + "chatGetDownloadSignResponse: init GetDownloadSignLoader error";
            throw new FileTransactionNullPointerException(msg);
        }

        resetStartTime();
        int chatRequestType =  fShareFile.targetType;
        ChatGetDownloadSignLoader chatGetDownloadSignLoader = new ChatGetDownloadSignLoader(chatRequestType, fShareFile.targetId ,
                                fShareFile.fileId, UploadConfig.getHostWithoutScheme() ,  fShareFile.version, null, category);

        LogUtil.i(getTag(), "chatGetDownloadSignLoader: " + chatGetDownloadSignLoader);

        VideoSignProcessor downloadSignProcessor = new VideoSignProcessor(chatGetDownloadSignLoader);
        // The processor is added to the inherited requests list before it executes.
        requests.add(downloadSignProcessor);
        VideoSignResponse downloadSignResponse = downloadSignProcessor.execute();
        if (downloadSignResponse == null) {
            String msg = getTag() + "chatGetDownloadSignResponse: init GetDownloadSignProcessor error";
            throw new FileTransactionNullPointerException(msg);
        }

        FileTransactionCode resultCode;
        String msg = "";
        // Stored on the transaction so the last sign result code remains available after this
        // method returns.
        resultType = downloadSignResponse.code.getCode();
        switch (downloadSignResponse.code) {
            case OK:
                resultCode = FileTransactionCode.SUCCESS;
                msg = "chatGetDownloadSignResponse: get response success. " + downloadSignResponse.code;
                LogUtil.i(getTag(), msg);
                // OK counts as success only when both sign and path are non-empty. Otherwise the
                // result becomes SERVER_ERROR, while the success message is still logged and
                // reported.
                if (downloadSignResponse.sign != null && downloadSignResponse.sign.length() > 0 &&
                        downloadSignResponse.path != null && downloadSignResponse.path.length() > 0) {
                    //NOTE: build bos url ,user downloadSignResponse.path as part of url
                    fShareFile.url = UploadConfig.getHost() + downloadSignResponse.path;
                    fShareFile.version = downloadSignResponse.version;

                    // For targetType 7 the size given at construction is kept instead of the one
                    // returned by the server.
                    if (fShareFile.targetType != 7) {
                        fShareFile.fileSize = downloadSignResponse.fileSize;
                    }
                    fShareFile.authority = downloadSignResponse.authFlag;
                    // Every part in the batch shares one sign, so a batch of four parts costs one
                    // request.
                    for(FShareFilePart part : filePartList){
                        part.setSign(downloadSignResponse.sign);
                    }
                } else {
                    resultCode = FileTransactionCode.SERVER_ERROR;
                }
                break;
            case SEND_TIMEOUT:
                resultCode = FileTransactionCode.TIMEOUT;
                msg = "chatGetDownloadSignResponse: get response timeout. " + downloadSignResponse.code;
                LogUtil.e(getTag(), msg);
                break;
            case GET_NETWORK_ERROR:
                resultCode = FileTransactionCode.NETWORK_ERROR;
                msg = "chatGetDownloadSignResponse: get response network error. " + downloadSignResponse.code;
                LogUtil.e(getTag(), msg);
                break;
            case FILE_NOEXIST:
                resultCode = FileTransactionCode.NOT_EXISTED;
                msg = "chatGetDownloadSignResponse: get response file not existed on server. " + downloadSignResponse.code;
                LogUtil.e(getTag(), msg);
                break;
            case BDUSS_ERROR:
                resultCode = FileTransactionCode.BDUSS_ERROR;
                msg = "chatGetDownloadSignResponse: get response BDUSS_EXPIRE. " + downloadSignResponse.code;
                LogUtil.e(getTag(), msg);
                break;
            case FILE_FORBIDDEN:
                resultCode = FileTransactionCode.FILE_DOWNLOADING_FORBIDDEN;
                msg = "chatGetDownloadSignResponse: get response FILE_FORBIDDEN. " + downloadSignResponse.code;
                LogUtil.w(getTag(), msg);
                break;
            default:
                resultCode = FileTransactionCode.SERVER_ERROR;
                msg = "chatGetDownloadSignResponse: get response server error. " + downloadSignResponse.code;
                LogUtil.e(getTag(), msg);

        }
        // FAST_UPLOAD and FILE_EXIST are reported here too, but they reach the default branch
        // above and return SERVER_ERROR.
        if (downloadSignResponse.code == FShareRespCode.OK || downloadSignResponse.code == FShareRespCode.FAST_UPLOAD || downloadSignResponse.code == FShareRespCode.FILE_EXIST) {
            reportFShareResult(3, downloadSignResponse.code,
                    msg, fShareFile.report, chatGetDownloadSignLoader, downloadSignProcessor);
        }

        return resultCode;
    }

    /**
     * Builds a pending download description from the scalar constructor fields. downloadSignUrl is
     * stored in uploadBaiduId, and no part list is set, so prepareFShareFileParts will split the
     * file.
     */
    public final FShareFile prepareDownloadFShareFile(String pathPrefix, String fileName, String fileId,
                                                 long fileSize, long targetId, int targetType, long uploaderUid, String downloadSignUrl){
        FShareFile file = new FShareFile();
        file.targetId = targetId;
        file.targetType = targetType;
        file.fileId = fileId;
        file.uploaderUid = uploaderUid;
        file.uploadBaiduId = downloadSignUrl;
        file.relativePath = pathPrefix + fileName;

        // prepareDownloadTarget computes this same path again and checks it before any file is
        // written.
        file.localPath = Constant.DOWNLOAD_DIR + file.relativePath;

        file.fileType = FileTypes.getFileType(FileUtil2.getFileExtension(fileName));

        file.loadType = FileLoadType.DOWNLOAD;
        file.thumbPath = null;
        file.thumbUrl = null;
        file.fileSize = fileSize;

        file.status = FileStatus.PENDING;
        LogUtil.i(getTag(), "prepareDownloadFShareFile: " + file);
        return file;
    }

    /**
     * Ensures partList exists and, when resuming, sets resumePartList to the parts not yet on
     * disk. An existing part list is kept as is; otherwise fileSize is split into 256 KiB parts.
     * PREPARE_PARTS_ERROR is returned when splitting yields no parts.
     */
    public FileTransactionCode prepareFShareFileParts(FShareFile fShareFile)
    {
        if (isPaused()) {
            return FileTransactionCode.PAUSED;
        }

        if (isCancelled()) {
            return FileTransactionCode.CANCELLED;
        }

        if (fShareFile.partList != null && !fShareFile.partList.isEmpty()) {
            if (resume) {
                File localFile = new File(fShareFile.localPath);
                int start = 0;
                if (localFile.exists()) {
                    long localLength = localFile.length();
                    // Counts only complete 256 KiB parts. For example, a 600 KiB local file gives
                    // start 2, so the partial third part is downloaded again from its start
                    // offset.
                    start = localLength > 0 ? (int) (localLength / 256 / 1024) : 0;
                }
                // On this branch the local length is not compared with fileSize.
                fShareFile.resumePartList = fShareFile.partList.subList(start, fShareFile.partList.size());
            }
            LogUtil.i(getTag(), "prepareFShareFileParts: Already has part list.");
            return FileTransactionCode.SUCCESS;
        }

        // A zero or negative fileSize is expected to give an empty list, which ends in
        // PREPARE_PARTS_ERROR.
        List<FShareFilePart> partList = BosFileUtil.splitIntoParts(fShareFile.fileSize, 256 * 1024);
        if (!partList.isEmpty()) {
            fShareFile.partList = partList;
            LogUtil.i(getTag(), "prepareFShareFileParts: Init part list success.");
            if (resume) {
                File localFile = new File(fShareFile.localPath);
                int start = 0;
                if (localFile.exists()) {
                    long localLength = localFile.length();
                    // A local file that is empty, or already at least fileSize long, is deleted
                    // and the resume starts at part 0.
                    if (localLength > 0 && localLength < fShareFile.fileSize) {
                        start = (int) (localLength / 256 / 1024);
                    } else {
                        boolean ret = localFile.delete();
                        if (!ret) {
                            LogUtil.e(TAG, "delete file failed:" + localFile.getName());
                        }
                    }
                }
                fShareFile.resumePartList = fShareFile.partList.subList(start, fShareFile.partList.size());
            }
            return FileTransactionCode.SUCCESS;
        }
        LogUtil.i(getTag(), "prepareDownloadFShareFile: Can not get part list.");
        return FileTransactionCode.PREPARE_PARTS_ERROR;
    }

    /**
     * TextUtils.equals treats two nulls as equal and a null and a non-null value as different.
     */
    public boolean isSameText(String first, String second) {
        return TextUtils.equals(first, second);
    }

    /**
     * Compares canonical paths, which resolve "." and ".." segments. Any IOException counts as
     * outside.
     */
    private static boolean isInsideBase(String base, String path) {
        try {
            String basePath = new File(base).getCanonicalPath();
            // Adding the trailing separator stops a sibling such as /dl2/a from matching the base
            // /dl.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return new File(path).getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Prefixes the log lines and exception messages of every step.
     */
    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void onStop() {
    }
    //通知UI层使用 percent:0~100
    public class ProgressReporter implements BosProgressListener {
        /**
         * Highest percent reported so far for this part. Callbacks that would not raise it are
         * dropped, so listeners never see the value go down within one part.
         */
        public int lastProgress = 0;
        /**
         * Progress already made before this part, in thousandths of the whole file, taken from
         * startDownloadPart's progressm3.
         */
        public final int totalSize;
        /**
         * This part's weight (nowRate), 100 for a full part.
         */
        public final int partWeight;
        public final int totalWeight;
        /**
         * Stores the base thousandths, the part weight and the total weight used to turn byte
         * counts into an overall percent.
         */
        public ProgressReporter(int percent, int milli, int weight, int totalWeightSize) {
            totalSize = milli;
            partWeight = weight;
            totalWeight = totalWeightSize;
        }

        /**
         * Converts this part's byte progress into a whole-file percent, 0 to 100, and sends it to
         * each listener.
         */
        @Override
        public void onProgress2(long current, long total, long progress) {
            // Callbacks where current exceeds total are ignored.
            if(total < current) {
                return ;
            }
            // The part's share of the whole in thousandths. Half of part 2 in the 250-weight
            // example gives 0.5 * 1000 * 100 / 250 = 200, and (200 + 400) / 10 = 60 percent.
            int percentm3 = (int)(current * 1000 * partWeight / total/totalWeight);
            //progress current/total
            int newProgress = (percentm3+totalSize) / 10;
            if (newProgress <= lastProgress) {
                return;
            }
            lastProgress = newProgress;

            LogUtil.i(getTag(), "Download Progress: " + lastProgress);

            // Listeners are taken from the enclosing transaction, so callbacks added to it also
            // receive progress.
            List<TransactionCallback> listenerList  = getListeners();
            if(null == listenerList) {
                return;
            }

            for (TransactionCallback listener : listenerList) {
                if (listener != null) {
                    listener.onProgress(lastProgress);
                }
            }
        }
    }
}
