/*
 * Coordinates file-share transfers for chat messages and web pages. It picks or reuses a
 * transaction key for each upload or download, binds a FileTransactionCallback to the transaction
 * registered under that key, and runs it on the shared executor. Outcomes flow back through that
 * callback, which maps each FileTransactionCode to a FileStatus, writes the file-list record and
 * the chat message row, notifies the head FileShareCallback and calls JavaScript functions whose
 * names end in a callback suffix. Pause and cancel runnables flag the live transaction and update
 * the same records, while the network-check entry points either start at once, ask first, or show
 * a no-network dialog. The singleton's state is shared by every transfer: the callback stack, the
 * per-fid speed ticks, and the resume mode and suffix that each callback copies when it is bound.
 */
package app.file.presenter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.feature.MiscToggles;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.Constant;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.event.CallJsFunctionEvent;
import com.baidu.hi.entity.BoothCardFile;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.HttpDownloadFile;
import com.baidu.hi.entity.InfoflowFileEntity;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.User;
import com.baidu.hi.file.bos.FileLoadType;
import com.baidu.hi.file.bos.FileStatus;
import com.baidu.hi.file.bos.FileType;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.file.fileshare.report.FShareFileReport;
import com.baidu.hi.file.otto.FileAddTransferingEvent;
import com.baidu.hi.file.otto.FileGetFileListItemFromDBEvent;
import com.baidu.hi.file.otto.FileProgressEvent;
import com.baidu.hi.file.otto.FileStatusUpdateEvent;
import com.baidu.hi.file.transaction.FileTransactionCode;
import com.baidu.hi.file.view.FileOpenExcess;
import com.baidu.hi.file.view.FileSendChooser;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.HolyCardLogic;
import com.baidu.hi.logic.HttpFileDownloadLogic;
import com.baidu.hi.logic.ServerTimeSync;
import com.baidu.hi.utils.FileTypeUtil;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.ImageUtil;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.OpenFileUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;

import app.db.GroupMessageDbUtil;
import app.db.MessageDBUtil;
import app.db.TopicMessageDBUtil;

import app.net.FileTypes;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import account2.AccountManager2;

import app.async.BackgroundExecutor2;

import app.bos.client.HttpClient;

import app.bos.http.HttpHeader;

import app.chat.upload.BaseTransaction;
import app.chat.upload.TransactionKeyFactory;
import app.chat.upload.TransactionRegistry;

import app.dns.ServerUrls;

import app.file.transfer.FileShareCallback;
import app.file.transfer.TransactionCallback;

import app.fileshare.db.FileListDB;

import app.model3.StateData;

import file.data.FileDataUtil;

import net.HttpResponseHandler;

import org.json.JSONException;

/**
 * Reached through getInstance. The inner runnables and FileTransactionCallback are non-static, so
 * they read and write this one instance's shared fields (callbacks, progressTicks, resumeMode,
 * callbackSuffix, transferType).
 */
public class FShareLogic {

    public static final String TAG = "FShareLogic";

    /**
     * 回调参数的code
     */
    public static final int CODE_NONE = 0;
    /**
     * These codes are written as the status column of file-list records by updateFileRecord and
     * carried in FileStatusUpdateEvent. FileTransactionCallback and processSendFileResult also
     * write 8 (NO_SPACE) and 9 (SHARE_EXPIRATION), which have no constant here.
     */
    public static final int CODE_PROCESSING = 1;
    public static final int CODE_PENDING = 2;
    public static final int CODE_FINISHED = 3;
    public static final int CODE_CANCELLED = 4;
    public static final int CODE_FAILED = 5;
    public static final int CODE_UNKNOWN = 6;

    /**
     * Keys of the maps handed to JavaScript callbacks and to web download listeners. KEY_PROGRESS
     * carries the percent divided by 100, so 40 percent is sent as 0.4.
     */
    public static final String KEY_FID = "fid";
    public static final String KEY_VERSION = "version";
    public static final String KEY_PROGRESS = "progress";
    public static final String KEY_STATUS = "status";

    /**
     * Volatile, so the double-checked lock in getInstance cannot hand another thread a reference
     * to a partly constructed instance.
     */
    public static volatile FShareLogic instance;
    /**
     * Turns an FShareFile, a video flag and sometimes the resume flag into an integer key. Every
     * start path then asks TransactionRegistry for the transaction under that key, and runs only
     * what the registry returns.
     */
    public final TransactionKeyFactory transferService = new TransactionKeyFactory();
    /**
     * Runs the looked-up transactions. It is the same TaskExecutor instance that the runnables and
     * async helpers in this class are posted to.
     */
    public final BackgroundExecutor2 transactionManager = TaskExecutor.getInstance();
    /**
     * transferType, resumeMode and callbackSuffix are shared by every transfer on this singleton.
     * The last call that sets them wins. A transfer's callback keeps the values current when it is
     * bound; a download with its own suffix keeps its own.
     */
    public String transferType = "";
    public boolean resumeMode;

    public String callbackSuffix;
    public static final int MODE_DEFAULT = 1;
    public static final String TYPE_UPLOAD = "upload";
    public static final String TYPE_DOWNLOAD = "download";
    /**
     * The head of this list is the current callback that receives onResult, onProgress and
     * onMessage. It is a plain LinkedList, and every access locks on the list itself.
     */
    public final List<FileShareCallback> callbacks = new LinkedList<>();

    /**
     * Per fid: time in ms and bytes of the tick the speed is measured from, and the last speed.
     */
    private final Map<String, long[]> progressTicks = new HashMap<>();

    /**
     * Double-checked locking: the unsynchronised first test keeps later calls lock-free, and the
     * second test inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static FShareLogic getInstance() {
        if (instance == null) {
            synchronized (FShareLogic.class) {
                if (instance == null) {
                    instance = new FShareLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Writes status and transaction id to the fid's file-list record. Progress is written too only
     * when it is above 0, so a report of 0 leaves a stored progress in place. The path is written
     * only when non-empty. FileStatusUpdateEvent is posted whether or not the database writes
     * succeeded, so the UI follows the requested status.
     */
    public void updateDbAndNotifyUI(String fid, int status, String path, int transactionId, int progress, int errorCode) {
        boolean result;
        if (progress > 0) {
            result = FileListDB.getInstance().updateProgressTransactionStatus(fid, status, transactionId, progress);
        } else {
            result = FileListDB.getInstance().updateStatusAndTransaction(fid, status, transactionId);
        }
        LogUtil.e("FShareLogic", "--updateDBAndNotifyUIForFileListItem--updateFileStatus" + result);
        if (!TextUtils.isEmpty(path)) {
            result = FileListDB.getInstance().updatePath(fid, path);
            LogUtil.e("FShareLogic", "--updateDBAndNotifyUIForFileListItem--updateFilePath" + result);
        }
        HiApplication.getInstance().ottoEventPost(new FileStatusUpdateEvent(fid, status, -1, transactionId, path, errorCode));
    }

    /**
     * Compares the file size with the preview size limit from preferences. A size equal to the
     * limit counts as within it.
     */
    public boolean isSmallerThanLimit(FShareFile fShareFile) {
        long caseLimit = PreferenceUtil.getPreviewSizeLimit();
        return fShareFile.fileSize <= caseLimit;
    }

    /**
     * Tests only the value-4 bit of authority. For example, authority 5 (bits 1 and 4) gives true
     * and authority 3 gives false. A null file throws here, unlike hasBitEight.
     */
    public boolean hasBitFour(FShareFile fShareFile) {
        return (fShareFile.authority & 4) == 4;
    }

    /**
     * Needs four things: a non-empty extension, that extension in the cloud preview type list, the
     * value-1 authority bit, and the global file preview toggle. The extension is lowercased and
     * wrapped in commas, so "PDF" matches an entry ",pdf," and "doc" cannot match inside ",docx,".
     * The preference string therefore needs commas around every entry, including the first and
     * last.
     */
    public boolean isCloudPreviewEnabled(FShareFile fShareFile) {
        String extension = FileUtil2.getFileExtension(fShareFile.fileName);
        // check if file has preview flag in authority
        return (!TextUtils.isEmpty(extension)) && (PreferenceUtil.getCloudPreviewFileTypes().contains(
                "," + extension.toLowerCase() + ",")) && ((fShareFile.authority & 1) == 1)
                //只要预览开关关闭，则不能走预览逻辑
                && MiscToggles.isFilePreviewEnabled();
    }

    /**
     * Same comma-wrapped extension test as isCloudPreviewEnabled, against the local preview type
     * list and the value-2 authority bit. It does not check the preview toggle.
     */
    public boolean isPreviewEnabled(FShareFile fShareFile) {
        String extension = FileUtil2.getFileExtension(fShareFile.fileName);
        // check if file has preview flag in authority
        return !TextUtils.isEmpty(extension) && PreferenceUtil.getPreviewFileTypes().contains(
                "," + extension.toLowerCase() + ",") && ((fShareFile.authority & 2) == 2);
    }

    /**
     * Posts a DownloadPreviewRunnable, which leaves resumeMode and callbackSuffix untouched. The
     * callback it binds therefore copies whatever values the last downloadWithCallback stored.
     */
    public void startDownloadTask(FShareFile downloadFile, ChatInformation chatInformation, boolean resume) {
        DownloadPreviewRunnable runnable = new DownloadPreviewRunnable(downloadFile, chatInformation, resume);
        TaskExecutor.getInstance().execute(runnable);
    }

    /**
     * Posts a DownloadRunnable. That runnable also announces a fresh download to JavaScript and
     * gives its bound callback this call's resume flag and suffix, instead of the shared ones.
     */
    public void startDownloadTaskWithSuffix(FShareFile downloadFile, ChatInformation chatInformation, boolean resume, String callbackSuffix) {
        DownloadRunnable runnable = new DownloadRunnable(downloadFile, chatInformation, resume, callbackSuffix);
        TaskExecutor.getInstance().execute(runnable);
    }

    /**
     * Cancels one transfer on a worker thread. It flags the live transaction, resets progress,
     * records CANCELLED and, for an upload with a message, marks the chat message as failed to
     * send.
     */
    public class CancelTransactionRunnable implements Runnable {

        public final FShareFile file;
        public final ChatInformation information;

        public CancelTransactionRunnable(FShareFile file, ChatInformation information) {
            this.file = file;
            this.information = information;
        }

        @Override
        public void run() {
            LogUtil.i("FShareLogic", "Cancel file, transactionId: " + (file != null ? file.transactionId : ""));
            boolean isPaused = false;
            if (file != null && file.transactionId != 0) {
                BaseTransaction transaction = TransactionRegistry.getInstance().getTransaction(file.transactionId);
                if (transaction != null) {
                    // isPaused actually holds isRunning(). When the transaction was running, the
                    // record and chat updates further down are skipped. Whatever the transaction
                    // reports after cancelWorkFlow, such as FileTransactionCallback's CANCELLED
                    // case, then does that work.
                    isPaused = transaction.isRunning();
                    // The cancelled flag is set before cancelWorkFlow. updateProgress reads
                    // isCancelled to drop progress reports that arrive late from a stopped upload.
                    transaction.setCancelled(true);
                    transaction.cancelWorkFlow();
                }
            }
            // 已完成的文件不再更新状态
            boolean skipUpdate = true;
            // For any status but FINISHED, the record gets CANCELLED with progress 0 right away,
            // whether or not the transaction was running. A FINISHED file keeps skipUpdate true
            // and its record is not touched. A null file enters this branch too, but only copies
            // isPaused, which stays false for it.
            if (file == null || file.status != FileStatus.FINISHED) {
                if (file != null) {
                    file.progress = 0;
                    updateFileStatus(file.fileId, FileStatus.CANCELLED.getCode(), file.transactionId, file.progress);
                }
                skipUpdate = isPaused;
            }

            // Past this point the file is non-null and unfinished, and its transaction id was 0,
            // missing from the registry, or not running.
            if (skipUpdate || file == null) {
                return;
            }

            file.status = FileStatus.CANCELLED;
            if (file.loadType == FileLoadType.UPLOAD && null != information) {
                // Sent status 6 is the value this class gives the chat message of every cancelled
                // or failed upload.
                information.setSentStatus(6);
            }
            // updateFileStatusRecord writes transaction id 0, so the record no longer points at
            // the cancelled transaction. Afterwards the chat row is saved and the current
            // FileShareCallback is notified on the executor.
            updateFileStatusRecord(file.fileId, file.status.getCode(), "", file.errorCode);
            saveAndNotifyAsync(information, file);

            if (null != information && file.loadType == FileLoadType.UPLOAD) {
                ChatLogic.markSendFailed(information);
            }
        }
    }

    /**
     * Cancel path for transfers started from a web page. It handles the transaction and the record
     * exactly as CancelTransactionRunnable does, and adds a FILEV2_CANCEL JavaScript call carrying
     * code 200 and an empty error.
     */
    public class CancelPreviewRunnable implements Runnable {

        public final FShareFile file;
        public final ChatInformation information;
        public final String callbackSuffix;

        public CancelPreviewRunnable(FShareFile file, ChatInformation information, String callbackSuffix) {
            this.file = file;
            this.information = information;
            this.callbackSuffix = callbackSuffix;
        }

        @Override
        public void run() {
            if (file == null) {
                LogUtil.e("FShareLogic", "CancelDownloadPreviewRunnable fShareFile is null");
                return;
            }
            LogUtil.i("FShareLogic", "Cancel file, transactionId: " + file.transactionId);
            boolean isPaused = false;
            Map<String, Object> callMap = new HashMap<>();
            if (file.transactionId != 0) {
                BaseTransaction transaction = TransactionRegistry.getInstance().getTransaction(file.transactionId);
                if (transaction != null) {
                    isPaused = transaction.isRunning();
                    transaction.setCancelled(true);
                    transaction.cancelWorkFlow();
                }
            }
            // 已完成的文件不再更新状态
            boolean skipUpdate = true;
            if (file.status != FileStatus.FINISHED) {
                file.progress = 0;
                updateFileStatus(file.fileId, FileStatus.CANCELLED.getCode(), file.transactionId, file.progress);
                skipUpdate = isPaused;
            }
            // The JavaScript answer is sent before the skip check. The page therefore hears back
            // for a FINISHED file and for a running transaction too; only a null file gets no
            // answer.
            callMap.put("code", 200);
            callMap.put("error", "");
            CallJsFunctionEvent.callFunction("FILEV2_CANCEL" + callbackSuffix, callMap);
            if (skipUpdate) {
                return;
            }
            file.status = FileStatus.CANCELLED;
            if (file.loadType == FileLoadType.UPLOAD && null != information) {
                information.setSentStatus(6);
            }
            updateFileStatusRecord(file.fileId, file.status.getCode(), "", file.errorCode);
            saveAndNotifyAsync(information, file);

            if (null != information && file.loadType == FileLoadType.UPLOAD) {
                ChatLogic.markSendFailed(information);
            }
        }
    }

    /**
     * Adds a caller-supplied listener to the file's transaction. Nothing is bound when the id is 0
     * or the registry no longer holds the transaction, and the caller is not told which case
     * happened.
     */
    public final void bindTransactionListener(FShareFile file, TransactionCallback listener) {
        if (file == null || file.transactionId == 0) {
            return;
        }
        BaseTransaction transaction = TransactionRegistry.getInstance().getTransaction(file.transactionId);
        if (transaction != null) {
            transaction.addListener(listener);
        }
    }

    /**
     * Returns null in the same cases where bindTransactionListener binds nothing, so callers that
     * adjust the callback afterwards must check for null. Each call adds a new
     * FileTransactionCallback. Calling it twice for one transaction leaves two listeners, and both
     * write records and call JavaScript.
     */
    public FileTransactionCallback bindTransactionCallback(ChatInformation information, FShareFile file) {
        if (file == null || file.transactionId == 0) {
            return null;
        }
        BaseTransaction transaction = TransactionRegistry.getInstance().getTransaction(file.transactionId);
        FileTransactionCallback callback = null;
        if (transaction != null) {
            // The new callback's field initialisers copy resumeMode and callbackSuffix from this
            // singleton at this moment.
            callback = new FileTransactionCallback(information, file);
            transaction.addListener(callback);
        }
        return callback;
    }

    /**
     * Pauses one transfer. It flags the live transaction paused and stops its work flow, then
     * moves the file to PENDING in the chat row and, depending on progress and on whether the
     * transaction was running, in the file-list record.
     */
    public class PauseTransactionRunnable implements Runnable {

        public final FShareFile file;
        public final ChatInformation information;

        public PauseTransactionRunnable(FShareFile fShareFile, ChatInformation information) {
            this.file = fShareFile;
            this.information = information;
        }

        @Override
        public void run() {
            if (file == null) {
                LogUtil.e("FShareLogic", "PauseDownloadRunnable fShareFile is null");
                return;
            }
            LogUtil.i("FShareLogic", "Pause file, transactionId: " + file.transactionId);
            boolean isPaused = false;
            if (file.transactionId != 0) {
                BaseTransaction transaction = TransactionRegistry.getInstance().getTransaction(file.transactionId);
                if (transaction != null) {
                    isPaused = transaction.isRunning();
                    transaction.setPaused(true);
                    transaction.cancelWorkFlow();
                }
            }
            // 已完成的文件不再更新状态
            boolean skipUpdate = true;
            if (file.status != FileStatus.FINISHED) {
                skipUpdate = isPaused;
            }
            // With progress above 0, the record gets PENDING together with that progress and the
            // current transaction id. At 0 this write is skipped, and the PENDING write below is
            // then the only record update, made only when the transaction was not running.
            if (file.progress > 0) {
                file.status = FileStatus.PENDING;
                updateFileStatus(file.fileId, file.status.getCode(), file.transactionId, file.progress);
            }
            // The chat row is written with PENDING in every case past the null check, before
            // skipUpdate is looked at.
            file.status = FileStatus.PENDING;
            updateChatInfoRecord(information, file);
            // Stop here when the transaction was running or the file was FINISHED. Otherwise the
            // record also gets PENDING with transaction id 0, and the current FileShareCallback is
            // notified.
            if (skipUpdate) {
                return;
            }
            file.status = FileStatus.PENDING;
            updateFileStatusRecord(file.fileId, FileStatus.PENDING.getCode(), "", file.errorCode);
            saveAndNotifyAsync(information, file);
        }
    }

    /**
     * Same steps as PauseTransactionRunnable, except that it always ends with sendPauseCallback
     * using the given suffix, whatever skipUpdate was.
     */
    public class PausePreviewRunnable implements Runnable {

        public final FShareFile file;
        public final ChatInformation information;
        public final String callbackSuffix;

        public PausePreviewRunnable(FShareFile fShareFile, ChatInformation information, String callbackSuffix) {
            this.file = fShareFile;
            this.information = information;
            this.callbackSuffix = callbackSuffix;
        }

        @Override
        public void run() {
            if (file == null) {
                LogUtil.e("FShareLogic", "PauseDownloadPreviewRunnable fShareFile is null");
                return;
            }
            LogUtil.i("FShareLogic", "Pause file, transactionId: " + file.transactionId);
            boolean isPaused = false;
            if (file.transactionId != 0) {
                BaseTransaction transaction = TransactionRegistry.getInstance().getTransaction(file.transactionId);
                if (transaction != null) {
                    isPaused = transaction.isRunning();
                    transaction.setPaused(true);
                    transaction.cancelWorkFlow();
                }
            }
            // 已完成的文件不再更新状态
            boolean skipUpdate = true;
            if (file.status != FileStatus.FINISHED) {
                skipUpdate = isPaused;
            }
            if (file.progress > 0) {
                file.status = FileStatus.PENDING;
                updateFileStatus(file.fileId, file.status.getCode(), file.transactionId, file.progress);
            }
            file.status = FileStatus.PENDING;
            updateChatInfoRecord(information, file);
            if (!skipUpdate) {
                file.status = FileStatus.PENDING;
                updateFileStatusRecord(file.fileId, FileStatus.PENDING.getCode(), "", file.errorCode);
                saveAndNotifyAsync(information, file);
            }
            sendPauseCallback(file, callbackSuffix);
        }
    }

    /**
     * 添加星标
     */
    public static class AddStarRunnable implements Runnable {
        public final ChatInformation information;

        public AddStarRunnable(ChatInformation information) {
            this.information = information;
        }

        @Override
        public void run() {
            // A message carrying an FShareFile is starred as a chat file, using the "chat-session"
            // source. Otherwise an InfoflowFileEntity is used with its own source, fid and creator
            // under "ecloud". With neither, the method returns before any request is made.
            FShareFile file = information.getFile();
            InfoflowFileEntity infoflowFileEntity = information.getInfoflowFileEntity();

            org.json.JSONObject paramJson = new org.json.JSONObject();
            org.json.JSONArray fileJsonArray = new org.json.JSONArray();
            String source = "";

            try {
                if (file != null) {
                    source = "chat-session";
                    org.json.JSONObject fileJson = new org.json.JSONObject();
                    // The container is built by buildContainerId. For a one-to-one chat it puts
                    // the smaller of the two user ids first, so both participants name the same
                    // container.
                    fileJson.put("container", buildContainerId(information.getMsgType(), information.getChatId()));
                    fileJson.put("source", "chat");
                    fileJson.put("fid", file.fileId);
                    fileJsonArray.put(fileJson);
                } else if (infoflowFileEntity != null) {
                    source = "ecloud";
                    org.json.JSONObject fileJson = new org.json.JSONObject();
                    fileJson.put("container", buildContainerId(information.getMsgType(), information.getChatId()));
                    fileJson.put("source", infoflowFileEntity.getFileSource());
                    fileJson.put("fid", infoflowFileEntity.getFileFid());
                    fileJson.put("createUid", infoflowFileEntity.getFileCreateUid());
                    fileJsonArray.put(fileJson);
                } else {
                    return;
                }

                paramJson.put("files", fileJsonArray);
            } catch (JSONException e) {
                // A JSON error is only logged. The request still goes out with whatever body was
                // built before the error.
                LogUtil.e(TAG, "", e);
            }

            // The report and the start time are taken before posting, and the same values are
            // handed to reportCoordinatorResult in both the success and the failure handler.
            final FShareFileReport fileInfoReport = createReport(this.information);
            // The URL is fShareUrl followed by "/v3/", the source and PATH_SET_STAR. For a chat
            // file that gives fShareUrl + "/v3/chat-session/set/star".
            final String url = ServerUrls.getInstance().fShareUrl + "/v3/" + source + PATH_SET_STAR;
            final long uploadStartTime = System.currentTimeMillis();
            HttpClient.getInstance().postJson(url, paramJson.toString(), null, new HttpResponseHandler() {
                @Override
                public void onSuccess(int responseCode, HttpHeader[] headers, String content) {
                    LogUtil.i(TAG, "添加星标成功: " + content);
                    JSONObject resultObj = JSON.parseObject(content);
                    // The response's "code" field picks the toast. 0 and 10011 show two different
                    // success strings, and any other value shows the server's "msg". Only 0 is
                    // reported to reportCoordinatorResult as a success.
                    int errno = resultObj.getIntValue("code");
                    String errmsg = resultObj.getString("msg");
                    if (errno == 0) {
                        Utils.showErrorToastRes(R.string.file_add_star_success);
                    } else if (errno == 10011) {
                        Utils.showErrorToastRes(R.string.file_add_star_old_success);
                    } else {
                        Utils.postToastText(errmsg);
                    }
                    FileDataUtil.reportCoordinatorResult(fileInfoReport, errno == 0, url, 26, responseCode, errno, uploadStartTime, headers);
                }

                @Override
                public void onFailure(int responseCode, HttpHeader[] headers, String content) {
                    LogUtil.i(TAG, "添加星标失败: " + content);
                    Utils.showErrorToastRes(R.string.file_add_star_fail);
                    // A transport failure is reported with success false and errno 0, since there
                    // is no response body to read.
                    FileDataUtil.reportCoordinatorResult(fileInfoReport, false, url, 26, responseCode, 0, uploadStartTime, headers);
                }
            });
        }
    }

    /**
     * Starts or resumes a download on a worker thread and makes no JavaScript calls of its own.
     * Progress and completion still reach JavaScript through the bound FileTransactionCallback,
     * using the shared resumeMode and callbackSuffix.
     */
    public class DownloadPreviewRunnable implements Runnable {
        public final FShareFile file;
        public final ChatInformation information;
        public final boolean resume;

        public DownloadPreviewRunnable(FShareFile file, ChatInformation information, boolean resume) {
            this.file = file;
            this.information = information;
            this.resume = resume;
        }

        @Override
        public void run() {
            if (file == null) {
                return;
            }
            LogUtil.i("FShareLogic", "Download file " + file.fileName);
            int transactionKey = 0;

            TransactionRegistry registry = TransactionRegistry.getInstance();
            // A resume reuses the stored transaction id only while the registry still holds it.
            // Otherwise a fresh key is built from targetType even when resume is true, and the
            // resume flag is passed on to the key factory.
            if (resume && registry.getTransaction(file.transactionId) != null) {
                transactionKey = file.transactionId;
            } else {
                int videoFlag = (information != null && information.isVideoMsg()) ? 1 : 0;

                // Targets 1 and 7 both use getFileKeyWithFlag, 2 uses the Alt variant and 6 uses
                // the shared-file key. Any other targetType leaves the key at 0, and the run
                // continues with that key.
                switch (file.targetType) {
                    case 1:
                        transactionKey = transferService.getFileKeyWithFlag(file, videoFlag, resume);
                        break;
                    case 2:
                        transactionKey = transferService.getFileKeyWithFlagAlt(file, videoFlag, resume);
                        break;
                    case 6:
                        transactionKey = transferService.getSharedFileKey(file, videoFlag, resume);
                        break;
                    case 7:
                        transactionKey = transferService.getFileKeyWithFlag(file, videoFlag, resume);
                        break;
                }
            }
            // Status, key and callback are set before anything is saved. The chat row and the
            // file-list record then both carry PROCESSING and the new key.
            transferType = TYPE_DOWNLOAD;
            file.status = FileStatus.PROCESSING;
            file.transactionId = transactionKey;
            bindTransactionCallback(information, file);

            if (null != information) {
                information.setFile(file);
                saveAndNotifyAsync(information, file);
            }
            if (!TextUtils.isEmpty(file.fileId)) {
                // Status 1 here is the same value as CODE_PROCESSING. The call is skipped for an
                // empty fid, because the record is keyed by fid.
                updateDbAndNotifyUI(file.fileId, 1, file.localPath, transactionKey,
                        file.progress, file.errorCode);
            }
            // Inserts a file-list item, or, for a fid that already has one, only replaces its
            // transaction id.
            addFileListItemToDb(file);
            BaseTransaction uploadTransaction = registry.getTransaction(transactionKey);
            // Only a transaction still in the registry is run. Otherwise a message's chat row is
            // saved as FAILED, while the file-list record keeps the processing status written
            // above.
            if (uploadTransaction != null) {
                transactionManager.runTask(uploadTransaction);
            } else {
                LogUtil.e("FShareLogic", "Can not start download_transaction: " + file);
                if (null != information) {
                    file.status = FileStatus.FAILED;
                    file.transactionId = transactionKey;
                    saveAndNotifyAsync(information, file);
                }
            }
        }
    }

    /**
     * Works like DownloadPreviewRunnable but with JavaScript hooks. A fresh download first
     * announces its fid through DOWNLODEV2_FILE_READY_CALLBACK plus the suffix, and the bound
     * callback gets this run's resume flag and suffix.
     */
    public class DownloadRunnable implements Runnable {
        public final FShareFile file;
        public final ChatInformation information;
        public final boolean resume;
        public final String callbackSuffix;

        public DownloadRunnable(FShareFile file, ChatInformation information, boolean resume, String callbackSuffix) {
            this.file = file;
            this.information = information;
            this.resume = resume;
            this.callbackSuffix = callbackSuffix;
        }

        @Override
        public void run() {
            if (file == null) {
                return;
            }
            LogUtil.i("FShareLogic", "Download file " + file.fileName);
            int transactionKey = 0;

            TransactionRegistry registry = TransactionRegistry.getInstance();
            if (resume && registry.getTransaction(file.transactionId) != null) {
                transactionKey = file.transactionId;
            } else {
                int videoFlag = (information != null && information.isVideoMsg()) ? 1 : 0;

                switch (file.targetType) {
                    case 1:
                        transactionKey = transferService.getFileKeyWithFlag(file, videoFlag, resume);
                        break;
                    case 2:
                        transactionKey = transferService.getFileKeyWithFlagAlt(file, videoFlag, resume);
                        break;
                    case 6:
                        transactionKey = transferService.getSharedFileKey(file, videoFlag, resume);
                        break;
                    case 7:
                        transactionKey = transferService.getFileKeyWithFlag(file, videoFlag, resume);
                        break;
                }
            }
            // On a resume no ready call is made. The callback's resume flag then routes progress
            // and completion to the RESUME_ function names instead.
            if (!resume) {
                CallJsFunctionEvent.callFunction("DOWNLODEV2_FILE_READY_CALLBACK" + callbackSuffix, file.fileId);
            }

            transferType = TYPE_DOWNLOAD;
            file.status = FileStatus.PROCESSING;
            file.transactionId = transactionKey;
            FileTransactionCallback callback = bindTransactionCallback(information, file);
            // callback is null when the transaction is gone. Nothing is bound then, and the
            // failure branch below runs.
            if (callback != null) {
                callback.resume = resume;
                callback.suffix = callbackSuffix;
            }

            if (null != information) {
                information.setFile(file);
                saveAndNotifyAsync(information, file);
            }
            if (!TextUtils.isEmpty(file.fileId)) {
                updateDbAndNotifyUI(file.fileId, 1, file.localPath, transactionKey,
                        file.progress, file.errorCode);
            }
            addFileListItemToDb(file);
            BaseTransaction uploadTransaction = registry.getTransaction(transactionKey);
            if (uploadTransaction != null) {
                transactionManager.runTask(uploadTransaction);
            } else {
                LogUtil.e("FShareLogic", "Can not start download_transaction: " + file);
                if (null != information) {
                    file.status = FileStatus.FAILED;
                    file.transactionId = transactionKey;
                    saveAndNotifyAsync(information, file);
                }
            }
        }
    }

    /**
     * Returns the key of the upload it started. It returns 0, leaving the file and the message
     * untouched, when the file is null or its targetType is none of 1, 2, 6 and 7.
     */
    public int startUpload(FShareFile fShareFile, ChatInformation information, boolean resume) {
        if (fShareFile == null) {
            return 0;
        }
        LogUtil.i("FShareLogic", "Upload file " + fShareFile.fileName);

        int transactionKey = 0;
        // A resume reuses the stored transaction id only if the registry still holds it; otherwise
        // a new key is chosen below.
        if (resume && TransactionRegistry.getInstance().getTransaction(fShareFile.transactionId) != null) {
            transactionKey = fShareFile.transactionId;
        } else {
            int videoFlag = (information != null && information.isVideoMsg()) ? 1 : 0;

            // 大于10M的文件分片上传
            if (fShareFile.fileSize > 10485760L) {
                // 10485760 bytes is 10 MiB, and the test is strictly greater. A 12,000,000-byte
                // file therefore takes the getDownloadKey or getSharedDownloadKey keys, while a
                // file of exactly 10,485,760 bytes takes the getUploadKey ones.
                switch (fShareFile.targetType) {
                    case 1:
                        transactionKey = transferService.getDownloadKey(fShareFile, videoFlag);
                        break;
                    case 2:
                    case 6:
                        transactionKey = transferService.getSharedDownloadKey(fShareFile, videoFlag);
                        break;
                    case 7:
                        transactionKey = transferService.getDownloadKey(fShareFile, videoFlag);
                        break;
                    default:
                        return transactionKey;
                }
            } else {
                switch (fShareFile.targetType) {
                    case 1:
                        transactionKey = transferService.getUploadKey(fShareFile, videoFlag);
                        break;
                    case 2:
                    case 6:
                        transactionKey = transferService.getSharedUploadKey(fShareFile, videoFlag);
                        break;
                    case 7:
                        transactionKey = transferService.getUploadKey(fShareFile, videoFlag);
                        break;
                    default:
                        return transactionKey;
                }
            }
        }
        // The load type is set to UPLOAD here. Later outcomes then take the upload branches of
        // FileTransactionCallback, which set sent status 4 on success and 6 on failure.
        transferType = TYPE_UPLOAD;
        fShareFile.status = FileStatus.PROCESSING;
        fShareFile.transactionId = transactionKey;
        fShareFile.loadType = FileLoadType.UPLOAD;
        bindTransactionCallback(information, fShareFile);

        if (null != information) {
            // Targets 2 and 6 address the message to oppositeOwner, and every other target to
            // oppositeUid. from is the signed-in user and time is the message's creation time.
            if (fShareFile.targetType != 2 && fShareFile.targetType != 6) {
                information.to = information.oppositeUid;
            } else {
                information.to = information.oppositeOwner;
            }
            information.from = AccountManager2.getInstance().getUserIdValue();
            information.time = information.msgCtime;
            information.waitack = 120;
            information.setFile(fShareFile);
            saveAndNotifyAsync(information, fShareFile);
        }

        // Unlike the download runnables, no file-list item is inserted here. Only an existing
        // record for the fid gets status 1, the new key and a non-empty path.
        if (!TextUtils.isEmpty(fShareFile.fileId)) {
            updateFileRecord(fShareFile.fileId, 1, fShareFile.localPath, transactionKey,
                    fShareFile.errorCode);
        }
        BaseTransaction uploadTransaction = TransactionRegistry.getInstance().getTransaction(transactionKey);
        // When the registry has no transaction for the key, only a message's chat row is saved as
        // FAILED. The returned key is still the one that was chosen.
        if (uploadTransaction != null) {
            transactionManager.runTask(uploadTransaction);
        } else {
            LogUtil.e("FShareLogic", "Can not start upload_transaction: " + fShareFile);
            if (null != information) {
                fShareFile.status = FileStatus.FAILED;
                fShareFile.transactionId = transactionKey;
                fShareFile.loadType = FileLoadType.UPLOAD;
                saveAndNotifyAsync(information, fShareFile);
            }
        }
        return transactionKey;
    }

    /**
     * Removing first keeps each callback in the list only once. Re-adding one that is already
     * present moves it back to the head, so it becomes current again.
     */
    public void addCallback(@NonNull FileShareCallback callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
            callbacks.add(0, callback);
        }
    }

    /**
     * The next callback in the list becomes current. Removing a callback that is not in the list
     * does nothing.
     */
    public void removeCallback(@NonNull FileShareCallback callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    /**
     * Returns null for an empty list, and every caller in this class checks for null before using
     * the result.
     */
    public FileShareCallback getCurrentCallback() {
        synchronized (callbacks) {
            if (callbacks.size() > 0) {
                return callbacks.get(0);
            }
            return null;
        }
    }

    /**
     * Returns bytes per second as an int. Example: a first report at 10,000 ms with 1,000 bytes
     * stores {10000, 1000, 0} and returns 0. A report at 10,500 ms is under a second later, so it
     * returns 0 again. At 11,200 ms with 4,000 bytes, (4000 - 1000) * 1000 / 1200 = 2,500 is
     * stored as the new tick and returned.
     */
    private int progressSpeed(String fid, long now, long transLen, int percent) {
        synchronized (progressTicks) {
            long[] last = progressTicks.get(fid);
            // A missing entry, or fewer bytes than the stored tick (a transfer restarting lower),
            // starts a new baseline whose speed is 0.
            if (last == null || transLen < last[1]) {
                last = new long[]{now, transLen, 0};
                progressTicks.put(fid, last);
            } else if (now - last[0] >= 1000) {
                //为了不显示浮点
                last = new long[]{now, transLen, (transLen - last[1]) * 1000 / (now - last[0])};
                progressTicks.put(fid, last);
            }
            // The entry is removed after last was read, so the final report still returns the
            // latest speed and a later transfer of the same fid starts from a new baseline.
            if (percent >= 100) {
                progressTicks.remove(fid);
            }
            return (int) last[2];
        }
    }

    /**
     * Queues saveAndNotify on TaskExecutor. The chat row write and onResult therefore happen after
     * the caller returns, and after any record writes the caller makes synchronously.
     */
    public void saveAndNotifyAsync(final ChatInformation sender, final FShareFile file) {
        TaskExecutor.getInstance().execute(() -> {
            saveAndNotify(sender, file);
        });
    }

    /**
     * Runs on a worker thread, queued from verifyProcessingFile. Nothing happens when the fid has
     * no file-list record or its record has level 3. Otherwise the file becomes FAILED in both the
     * chat row and the record, and localPath is kept.
     */
    private void markFileFailed(FShareFile file, ChatInformation information) {
        final StateData stateData = FileListDB.getInstance().findByFid(file.fileId);
        if (stateData == null || stateData.getLevel() == 3) {
            return;
        }
        file.status = FileStatus.FAILED;
        saveAndNotifyAsync(information, file);
        updateFileStatusRecord(file.fileId, file.status.getCode(), file.localPath, file.errorCode);
        LogUtil.e(TAG, "MsgSender::Changed to Fail.");
    }

    /**
     * The chat row is written before onResult is called, so the row already holds the new state
     * when the current callback runs.
     */
    private void saveAndNotify(ChatInformation information, FShareFile file) {
        updateChatInfoRecord(information, file);
        FileShareCallback currentCallback = getCurrentCallback();
        if (currentCallback != null) {
            currentCallback.onResult(information, file);
        }
    }

    /**
     * Listener bound to one transaction. It turns each FileTransactionCode into a FileStatus and a
     * record status, writes the file-list record and the chat row, and makes the JavaScript
     * completion calls. resume and suffix are copied from the singleton when the callback is
     * built, so later changes to those fields do not reach a callback that is already bound.
     */
    public class FileTransactionCallback implements TransactionCallback {

        public final FShareFile file;
        public final ChatInformation information;
        /**
         * Taken from the message when the callback is built, and null without one. updateProgress
         * then skips onProgress and the JavaScript progress calls, and posts only
         * FileProgressEvent.
         */
        public String diffKey;
        /**
         * The last record status chosen for this transaction, starting at 1. RENAMED does not
         * change it, so a rename rewrites whatever status the previous code left.
         */
        public int resultStatus = 1;
        public boolean resume = resumeMode;
        public String suffix = callbackSuffix;

        public FileTransactionCallback(ChatInformation information, FShareFile file) {
            this.file = file;
            this.information = information;
            if (null != information) {
                diffKey = information.getDiffKey();
            }
        }

        /**
         * Rewrites the message body as XML from the message's own file and saves the row. It then
         * writes record status 1, using the reported name as the fid key of the record.
         */
        @Override
        public void onFileName(String fileName) {
            if (null != information) {
                FShareFile fShareFile = information.getFile();
                if (null != fShareFile) {
                    information.setMsgBody(fShareFile.toXml());
                    updateChatInfoRecord(information, fShareFile);
                }
            }
            updateFileStatusRecord(fileName, 1, "", file.errorCode);
        }

        @Override
        public void onTransactionStatus(FileTransactionCode code, String msg) {
            if (file == null) {
                return;
            }
            // PAUSED and CANCELLED replace the file's report with a new one. Every other code
            // first calls report() on the current one.
            if (code == FileTransactionCode.PAUSED || code == FileTransactionCode.CANCELLED) {
                file.report = new FShareFileReport();
            } else {
                file.report.report();
            }
            switch (code) {
                // Images and videos, judged by the extension of localPath, are also saved to the
                // default album. A download sets sent status 1 and an upload sets 4; both reply to
                // JavaScript with code 200.
                case SUCCESS: {
                    FileType fileType = FileTypes.getFileType(FileTypeUtil.getExtension(file.localPath));
                    if (fileType == FileType.IMAGE || fileType == FileType.VIDEO) {
                        ImageUtil.saveToAlbumDefault(file.localPath);
                    }

                    if (null != information) {
                        if (file.loadType == FileLoadType.DOWNLOAD) {
                            information.setSentStatus(1);
                        } else if (file.loadType == FileLoadType.UPLOAD) {
                            information.setSentStatus(4);
                        }
                    }

                    file.status = FileStatus.FINISHED;
                    resultStatus = CODE_FINISHED;
                    sendCompletionCallback(file, 200, "", resume, suffix);
                    break;
                }
                // FAST_UPLOAD and ALREADY_EXIST count as finished, but only an upload changes the
                // message's sent status.
                case FAST_UPLOAD:
                case ALREADY_EXIST: {
                    if (file.loadType == FileLoadType.UPLOAD) {
                        if (null != information) {
                            information.setSentStatus(4);
                        }
                    }

                    file.status = FileStatus.FINISHED;
                    resultStatus = CODE_FINISHED;
                    sendCompletionCallback(file, 200, "", resume, suffix);
                    break;
                }
                // A pause only changes the statuses and sends no JavaScript call here;
                // PausePreviewRunnable sends its own pause call.
                case PAUSED: {
                    file.status = FileStatus.PENDING;
                    resultStatus = CODE_PENDING;
                    break;
                }
                // An upload with a message gets sent status 6. Anything else deletes the local
                // file and ends CANCELLED if the delete worked, or UNKNOWN if it failed or the
                // file was missing. JavaScript gets code 203.
                case CANCELLED: {
                    file.status = FileStatus.CANCELLED;
                    file.progress = 0;
                    if (file.loadType == FileLoadType.UPLOAD && null != information) {
                        information.setSentStatus(6);
                    } else {
                        if (deleteLocalFile(file)) {
                            file.status = FileStatus.CANCELLED;
                        } else {
                            file.status = FileStatus.UNKNOWN;
                        }
                    }
                    resultStatus = CODE_CANCELLED;
                    sendCompletionCallback(file, 203, "\u4e0b\u8f7d\u53d6\u6d88", resume, suffix);
                    break;
                }
                // Deletes the local file, then sets FAILED if that worked or UNKNOWN otherwise.
                // Uploads with a message get sent status 6, and JavaScript gets code 400.
                case LOCAL_GET_FILE_ERROR: {
                    if (deleteLocalFile(file)) {
                        file.status = FileStatus.FAILED;
                    } else {
                        file.status = FileStatus.UNKNOWN;
                    }
                    if (file.loadType == FileLoadType.UPLOAD && null != information) {
                        information.setSentStatus(6);
                    }
                    resultStatus = CODE_FAILED;
                    sendCompletionCallback(file, 400, "\u6253\u5f00\u4e0b\u8f7d\u6d41\u5931\u8d25", resume, suffix);
                    break;
                }
                // An empty name ends the callback with nothing written. A non-empty name becomes
                // localPath and is written to the record below.
                case RENAMED: {
                    if (msg == null || msg.length() == 0) {
                        return;
                    }
                    file.localPath = msg;
                    break;
                }
                // Shows message type 6 through the current callback, removes the fid from the file
                // list, records CODE_UNKNOWN and replies to JavaScript with code 203.
                case NOT_EXISTED: {
                    FileShareCallback currentCallback = getCurrentCallback();
                    if (currentCallback != null) {
                        currentCallback.onMessage(6, R.string.fshare_result_download_not_existed);
                    }
                    file.status = FileStatus.NOT_EXISTED;
                    resultStatus = CODE_UNKNOWN;
                    FilePresenter.getInstance().deleteFileListFromDb(file.fileId);
                    sendCompletionCallback(file, 203, "\u65e0\u6cd5\u4e0b\u8f7d", resume, suffix);
                    break;
                }
                // Shows the quota message as type 8, writes record status 8 and replies to
                // JavaScript with code 401.
                case NO_SPACE: {
                    FileShareCallback currentCallback = getCurrentCallback();
                    if (currentCallback != null) {
                        currentCallback.onMessage(8, R.string.fshare_result_upload_quota_error);
                    }
                    file.status = FileStatus.FAILED;
                    if (file.loadType == FileLoadType.UPLOAD && null != information) {
                        information.setSentStatus(6);
                    }
                    resultStatus = 8;
                    sendCompletionCallback(file, 401, "下载失败", resume, suffix);
                    break;
                }
                // Sets NOT_EXISTED and record status 9 and removes the list entry. Unlike the
                // other terminal codes, it makes no completion call to JavaScript.
                case SHARE_EXPIRATION: {
                    FileShareCallback currentCallback = getCurrentCallback();
                    if (currentCallback != null) {
                        currentCallback.onMessage(8, R.string.fshare_result_share_expire);
                    }
                    file.status = FileStatus.NOT_EXISTED;
                    if (file.loadType == FileLoadType.UPLOAD && null != information) {
                        information.setSentStatus(6);
                    }
                    resultStatus = 9;
                    FilePresenter.getInstance().deleteFileListFromDb(file.fileId);
                    break;
                }
                // Any other code ends FAILED with CODE_FAILED, and JavaScript gets code 401.
                default: {
                    file.status = FileStatus.FAILED;
                    if (file.loadType == FileLoadType.UPLOAD && null != information) {
                        information.setSentStatus(6);
                    }
                    resultStatus = CODE_FAILED;
                    sendCompletionCallback(file, 401, "下载失败", resume, suffix);
                    break;
                }
            }
            LogUtil.e("FShareLogic", "Update file transaction_code: " + code + " fileStatus: " + file.status);
            // Only RENAMED and SUCCESS pass localPath. Other codes pass an empty path, which
            // updateFileRecord skips, so the stored path stays. Every branch writes transaction id
            // 0.
            if (code == FileTransactionCode.RENAMED || code == FileTransactionCode.SUCCESS) {
                updateFileStatusRecord(file.fileId, resultStatus, file.localPath,
                        file.errorCode);
            } else {
                updateFileStatusRecord(file.fileId, resultStatus, "",
                        file.errorCode);
            }
            // Without a chat message, the work ends after the file-list record.
            if (information == null) {
                return;
            }
            if (file.loadType == FileLoadType.DOWNLOAD) {
                saveAndNotifyAsync(information, file);

                switch (code) {
                    case SUCCESS: {
                        // A new ChatInformation with only the database id, the XML body and the
                        // sent status is sent as UI event 131093. The media scanner is asked to
                        // index localPath after SUCCESS and after FAST_UPLOAD or ALREADY_EXIST.
                        ChatInformation downloadedInfo = new ChatInformation();
                        downloadedInfo.setMsgDbId(information.getMsgDbId());
                        downloadedInfo.setMsgBody(file.toXml());
                        downloadedInfo.setSentStatus(information.getSentStatus());
                        UIEvent.getInstance().sendObject(131093, downloadedInfo);
                        MediaScannerConnection.scanFile(HiApplication.context, new String[]{file.localPath}, null, null);
                        break;
                    }
                    case FAST_UPLOAD:
                    case ALREADY_EXIST: {
                        MediaScannerConnection.scanFile(HiApplication.context, new String[]{file.localPath}, null, null);
                        break;
                    }
                    default:
                        break;
                }
            } else if (file.loadType == FileLoadType.UPLOAD) {
                // Finished uploads go through saveNotifySendAsync, which also sends the chat
                // message. PAUSED only saves. Every other code saves and then marks the send as
                // failed.
                switch (code) {
                    case SUCCESS:
                    case FAST_UPLOAD:
                    case ALREADY_EXIST: {
                        saveNotifySendAsync(information, file);
                        break;
                    }
                    case PAUSED: {
                        saveAndNotifyAsync(information, file);
                        break;
                    }
                    default: {
                        saveAndNotifyAsync(information, file);
                        ChatLogic.markSendFailed(information);
                        break;
                    }
                }
            } else {
                saveAndNotifyAsync(information, file);
            }
        }

        /**
         * Passes diffKey as updateProgress's second argument, which must be non-null for the
         * callback and JavaScript progress calls to happen.
         */
        @Override
        public void onProgress(int percent) {
            updateProgress(file, diffKey, percent, resume, suffix);
        }
    }

    /**
     * Used after an upload finishes. It saves the row, notifies the current callback and then
     * sends the chat message, so the message goes out only after the row holds the finished file.
     */
    private void saveNotifyAndSend(ChatInformation information, FShareFile file) {
        updateChatInfoRecord(information, file);
        FileShareCallback currentCallback = getCurrentCallback();
        if (currentCallback != null) {
            currentCallback.onResult(information, file);
        }
        if (null != information) {
            sendMessage(information);
        }
    }

    /**
     * The second argument is the key handed to onProgress. Unless it and a current callback are
     * both non-null, only FileProgressEvent is posted. The last argument is the JavaScript suffix,
     * and resumeMode picks RESUME_FILEV2_PROGRESS_CALLBACK or DOWNLODEV2_FILE_PROGRESS_CALLBACK.
     */
    public void updateProgress(FShareFile file, String callBackSuffix, int percent, boolean resumeMode, String callbackSuffix) {
        Map<String, Object> downloadingInfo = new HashMap<>();
        Calendar calendar = Calendar.getInstance();
        FileShareCallback currentCallback = getCurrentCallback();
        if (currentCallback != null && null != callBackSuffix) {
            if (file.loadType == FileLoadType.UPLOAD) {
                BaseTransaction transaction = TransactionRegistry.getInstance().getTransaction(file.transactionId);

                // Late reports from a cancelled or paused upload return here, before file.progress
                // changes and before FileProgressEvent. The UI therefore keeps the value that the
                // pause or cancel wrote.
                if (transaction != null && (transaction.isCancelled() || transaction.isPaused())) {
                    return;
                }
            }
            LogUtil.i("FShareLogic", "MsgSender::Update file percent: " + percent);
            currentCallback.onProgress(callBackSuffix, percent);
            file.progress = percent;
            //只需要回调百分比 1 - 100
            int progress = 0;
            // progress is always 0, so the test reduces to 1 <= percent <= 100. A percent of 0, or
            // one above 100, still updates file.progress and posts FileProgressEvent, but sends no
            // JavaScript progress.
            if (percent + progress >= 1 && percent < 101) {
                downloadingInfo.put(KEY_FID, file.fileId);
                downloadingInfo.put(KEY_PROGRESS, percent / 100d);
                calendar.setTimeInMillis(System.currentTimeMillis());

                // Bytes done are estimated from the percent, so a 2,000,000-byte file at 37
                // percent gives 740,000. If the stored tick held 500,000 bytes from 1,200 ms
                // earlier, the speed is 240,000 * 1000 / 1200 = 200,000 bytes per second.
                long file2transLen = file.fileSize * file.progress
                        / 100;
                // Speed is the bytes done since an earlier tick of this file, at least one second
                // back, divided by the time between them. Closer ticks repeat the last speed.
                int transSpeed = progressSpeed(file.fileId, calendar.getTimeInMillis(), file2transLen, percent);
                downloadingInfo.put("speed", transSpeed);
                // 回调download event 告诉外面下载进度
                if (resumeMode) {
                    CallJsFunctionEvent.callFunction("RESUME_FILEV2_PROGRESS_CALLBACK" + callbackSuffix, downloadingInfo);
                } else {
                    CallJsFunctionEvent.callFunction("DOWNLODEV2_FILE_PROGRESS_CALLBACK" + callbackSuffix, downloadingInfo);
                }
            }
        }
        if (!TextUtils.isEmpty(file.fileId)) {
            HiApplication.getInstance().ottoEventPost(new FileProgressEvent(file.fileId, percent));
        }
    }

    /**
     * Queues saveNotifyAndSend so the row save, the onResult call and the message send run in that
     * order on a worker thread.
     */
    public void saveNotifySendAsync(final ChatInformation information, final FShareFile file) {

        TaskExecutor.getInstance().execute(() -> {
            saveNotifyAndSend(information, file);
        });
    }

    /**
     * Group and topic messages (types 2 and 6) go to oppositeOwner with the friend flag false.
     * Type 7 goes to oppositeUid with the flag false. Every other type goes to oppositeUid with a
     * FriendLogic lookup as the flag.
     */
    public void sendMessage(ChatInformation information) {
        if (information == null) {
            return;
        }
        switch (information.msgType) {
            case 2:
            case 6:
                ChatLogic.getInstance().sendMessage(AccountManager2.getInstance().getUserIdValue(), information,
                        information.getOppositeOwner(), information.msgType, false,
                        null);
                break;
            case 7:
                ChatLogic.getInstance().sendMessage(AccountManager2.getInstance().getUserIdValue(), information,
                        information.getOppositeUid(), 7, false, null);
                break;
            default:
                ChatLogic.getInstance().sendMessage(AccountManager2.getInstance().getUserIdValue(), information,
                        information.getOppositeUid(), information.msgType,
                        FriendLogic.getInstance().isFriend(information.getOppositeUid()),
                        null);
                break;
        }
    }

    /**
     * Starts only when a transaction is registered under the returned key. No
     * FileTransactionCallback is bound and no record is written here, so results reach callers
     * only through whatever the transaction does itself.
     */
    public void startWebUpload(String fileType, JSONObject fileJson, String filePath, String fileName, long fileSize, boolean needProgress, boolean needConfirm) {
        int transactionKey = transferService.getJsonTransactionKey(fileType, fileJson, filePath, fileName, fileSize, needProgress, needConfirm);
        BaseTransaction uploadTransaction = TransactionRegistry.getInstance().getTransaction(transactionKey);
        if (uploadTransaction != null) {
            transactionManager.runTask(uploadTransaction);
        }
    }

    /**
     * Same pattern as startWebUpload, for a path already on the device, with a key from
     * getSignKey.
     */
    public void startLocalUpload(String fileType, String filePath, long fileSize, boolean needProgress) {
        int transactionKey = transferService.getSignKey(fileType, filePath, fileSize, needProgress);
        BaseTransaction uploadTransaction = TransactionRegistry.getInstance().getTransaction(transactionKey);
        if (uploadTransaction != null) {
            transactionManager.runTask(uploadTransaction);
        }
    }

    /**
     * file must not be null; its load type is set to DOWNLOAD before the network check, so later
     * outcomes take the download branches.
     */
    public void startDownload(Context context, FShareFile file, ChatInformation information) {
        LogUtil.i("FShareLogic", "Download file with chatInformation, file: " + file);
        file.loadType = FileLoadType.DOWNLOAD;
        downloadWithNetworkCheck(context, file, information, false);
    }

    /**
     * Only the right button starts the download, through startDownloadTask with the same resume
     * flag. The left button just closes, and both handlers return true.
     */
    private void showDownloadConfirmDialog(final Context context, final FShareFile downloadFile,
                                           final ChatInformation chatInformation, final boolean resume) {
        DialogLogic.getInstance().showSafeDialog(
                context,
                context.getString(R.string.fshare_title_toast),
                context.getString(R.string.fshare_networktoast_content),
                context.getString(R.string.fshare_button_cancel),
                context.getString(R.string.fshare_button_continue),
                new DialogLogic.DialogListener() {

                    @Override
                    public boolean rightLogic() {
                        FShareLogic.this.startDownloadTask(downloadFile, chatInformation, resume);
                        return true;
                    }

                    @Override
                    public boolean leftLogic() {
                        return true;
                    }
                }
        );
    }

    /**
     * A single-button dialog whose listeners do nothing. The three no-network dialogs in this
     * class show the same strings.
     */
    private void showNoNetworkToast(final Context context) {
        DialogLogic.getInstance().showCharTitleDialog(
                context,
                context.getString(R.string.fshare_title_network_toast),
                context.getString(R.string.fshare_no_network_toast),
                context.getString(R.string.fshare_no_network_button),
                new DialogLogic.DialogListener() {
                    @Override
                    public boolean rightLogic() {
                        return true;
                    }

                    @Override
                    public boolean leftLogic() {
                        return true;
                    }
                }
        );
    }

    private void showNoNetworkToastForPreview(final Context context) {
        DialogLogic.getInstance().showCharTitleDialog(
                context,
                context.getString(R.string.fshare_title_network_toast),
                context.getString(R.string.fshare_no_network_toast),
                context.getString(R.string.fshare_no_network_button),
                new DialogLogic.DialogListener() {
                    @Override
                    public boolean rightLogic() {
                        return true;
                    }

                    @Override
                    public boolean leftLogic() {
                        return true;
                    }
                }
        );
    }

    private void showNoNetworkToastForUpload(final Context context) {
        DialogLogic.getInstance().showCharTitleDialog(
                context,
                context.getString(R.string.fshare_title_network_toast),
                context.getString(R.string.fshare_no_network_toast),
                context.getString(R.string.fshare_no_network_button),
                new DialogLogic.DialogListener() {

                    @Override
                    public boolean rightLogic() {
                        return true;
                    }

                    @Override
                    public boolean leftLogic() {
                        return true;
                    }
                }
        );
    }

    /**
     * The right button marks the message as sending and then starts the upload, the same steps as
     * the Wi-Fi path of uploadWithNetworkCheck.
     */
    private void showUploadConfirmDialog(final Context context, final ChatInformation chatInformation, final FShareFile uploadFile, final boolean resume) {
        DialogLogic.getInstance().showSafeDialog(
                context,
                context.getString(R.string.fshare_title_toast),
                context.getString(R.string.fshare_networktoast_upload),
                context.getString(R.string.fshare_button_cancel),
                context.getString(R.string.fshare_button_send),
                new DialogLogic.DialogListener() {
                    @Override
                    public boolean rightLogic() {
                        ChatLogic.markSending(chatInformation);
                        FShareLogic.this.startUpload(uploadFile, chatInformation, resume);
                        return true;
                    }

                    @Override
                    public boolean leftLogic() {
                        return true;
                    }
                }
        );
    }

    /**
     * Starts without a network check, without resuming and without marking the message as sending.
     */
    public void uploadWithInfo(FShareFile file, ChatInformation information) {
        LogUtil.i("FShareLogic", "Upload file with chatInformation, file: " + file);
        startUpload(file, information, false);
    }

    /**
     * A null context returns without doing anything. No connection shows a dialog on the UI
     * thread. On Wi-Fi the message (if any) is marked as sending and the upload starts at once.
     * Any other connection asks first, whatever the file's size.
     */
    public final void uploadWithNetworkCheck(Context context, FShareFile file, ChatInformation information, boolean resume) {
        if (context == null) {
            return;
        }

        if (!NetworkUtil2.isNetworkConnected()) {
            HiApplication.getInstance().runOnUIThread(() -> showNoNetworkToastForUpload(context));
            return;
        }
        if (NetworkUtil2.isWifi()) {
            if (information != null) {
                ChatLogic.markSending(information);
            }
            startUpload(file, information, resume);
        } else {
            // 非wifi条件下二次弹框提醒
            HiApplication.getInstance().runOnUIThread(() -> showUploadConfirmDialog(context, information, file, resume));
        }
    }

    /**
     * No connection shows a dialog. Wi-Fi, a free data plan, or a size from 1 up to 500 * 1024 =
     * 512,000 bytes starts the download at once. Anything else asks first on the UI thread.
     */
    public final void downloadWithNetworkCheck(Context context, FShareFile file, ChatInformation information, boolean resume) {
        if (context == null) {
            return;
        }

        // 判断网络连接
        if (!NetworkUtil2.isNetworkConnected()) {
            HiApplication.getInstance().runOnUIThread(() -> showNoNetworkToast(context));
            return;
        }
        // 判断wifi连接或者是否有流量包，免流或不大于500K的不作提示
        boolean shouldDownload = NetworkUtil2.isWifi() || HolyCardLogic.getInstance().
                isFree() || (file != null
                && file.fileSize > 0 && file.fileSize <= 500 * 1024L);
        // For example, on mobile data without the free plan, a 300,000-byte file starts directly,
        // while a 600,000-byte file, a file of size 0 or a null file asks first.
        if (shouldDownload) {
            startDownloadTask(file, information, resume);
        } else {
            // 非wifi条件下二次弹框提醒
            HiApplication.getInstance().runOnUIThread(() -> showDownloadConfirmDialog(context, file, information, resume));
        }
    }

    /**
     * Chooses the direction by load type: UPLOAD resumes through the upload check, and any other
     * load type, UNKNOWN included, through the download check.
     */
    public void resumeTransfer(final Context context, FShareFile file, ChatInformation information) {
        if (file.loadType == FileLoadType.UPLOAD) {
            uploadWithNetworkCheck(context, file, information, true);
        } else {
            downloadWithNetworkCheck(context, file, information, true);
        }
    }

    /**
     * context is not used. The cancel runs on the executor, so the caller returns before the
     * transaction is flagged.
     */
    public void cancelFile(Context context, FShareFile file, ChatInformation information) {
        cancelTransactionAsync(file, information);
    }

    public void cancelTransactionAsync(final FShareFile file, final ChatInformation information) {
        TaskExecutor.getInstance().execute(new CancelTransactionRunnable(file, information));
    }

    /**
     * context is not used. The cancel and its FILEV2_CANCEL reply run on the executor.
     */
    public void cancelPreview(final Context context, final FShareFile file, final ChatInformation information, final String callbackSuffix) {
        cancelPreviewAsync(file, information, callbackSuffix);
    }

    public void cancelPreviewAsync(final FShareFile file, final ChatInformation information, final String callbackSuffix) {
        TaskExecutor.getInstance().execute(new CancelPreviewRunnable(file, information, callbackSuffix));
    }

    public void pauseTransactionAsync(FShareFile file, ChatInformation information) {
        TaskExecutor.getInstance().execute(new PauseTransactionRunnable(file, information));
    }

    public void pausePreviewAsync(FShareFile file, ChatInformation information, String callbackSuffix) {
        TaskExecutor.getInstance().execute(new PausePreviewRunnable(file, information, callbackSuffix));
    }

    /**
     * Uploads resume through the upload check, without a suffix. Other load types go to
     * downloadWithCallback with resume true, which stores the suffix and skips the mobile-data
     * prompt.
     */
    public void resumeDownloadWithSuffix(final Context context, FShareFile file, ChatInformation information, String callbackSuffix) {
        if (file.loadType == FileLoadType.UPLOAD) {
            uploadWithNetworkCheck(context, file, information, true);
        } else {
            downloadWithCallback(context, file, information, true, callbackSuffix);
        }
    }

    /**
     * Sets the DOWNLOAD load type and starts through downloadWithCallback, which announces the fid
     * to JavaScript because resume is false.
     */
    public void downloadWithSuffix(Context context, FShareFile file, ChatInformation information, String callbackSuffix) {
        LogUtil.i("FShareLogic", "Download file with chatInformation, file: " + file);
        file.loadType = FileLoadType.DOWNLOAD;
        downloadWithCallback(context, file, information, false, callbackSuffix);
    }

    /**
     * Upload driven by a caller's listener instead of FileTransactionCallback. information must be
     * non-null. A registered transaction is reused even without a resume request, and the row and
     * the current callback are updated on the calling thread.
     */
    public void uploadFile(ChatInformation information, final TransactionCallback listener) {
        FShareFile file = information.getFile();
        if (file == null) {
            LogUtil.e("FShareLogic", "upload file obj is null.");
            return;
        }
        LogUtil.i("FShareLogic", "uploadFile: " + file.fileName);
        int transactionKey = 0;
        TransactionRegistry registry = TransactionRegistry.getInstance();
        if (registry.getTransaction(file.transactionId) != null) {
            transactionKey = file.transactionId;
        } else {
            int videoFlag = information.isVideoMsg() ? 1 : 0;

            // 大于10M的文件分片上传
            if (file.fileSize > 10485760L) {
                switch (file.targetType) {
                    case 1:
                        transactionKey = transferService.getDownloadKey(file, videoFlag);
                        break;
                    case 2:
                    case 6:
                        transactionKey = transferService.getSharedDownloadKey(file, videoFlag);
                        break;
                    case 7:
                        transactionKey = transferService.getDownloadKey(file, videoFlag);
                        break;
                    // An unsupported targetType returns here without changing anything, and the
                    // listener gets no status.
                    default:
                        return;
                }
            } else {
                switch (file.targetType) {
                    case 1:
                        transactionKey = transferService.getUploadKey(file, videoFlag);
                        break;
                    case 2:
                    case 6:
                        transactionKey = transferService.getSharedUploadKey(file, videoFlag);
                        break;
                    case 7:
                        transactionKey = transferService.getUploadKey(file, videoFlag);
                        break;
                    default:
                        return;
                }
            }
        }
        file.status = FileStatus.PROCESSING;
        file.transactionId = transactionKey;
        file.loadType = FileLoadType.UPLOAD;
        information.setFile(file);

        bindTransactionListener(file, listener);
        updateChatInfoRecord(information, file);
        FileShareCallback currentCallback = getCurrentCallback();
        if (currentCallback != null) {
            currentCallback.onResult(information, file);
        }

        if (!TextUtils.isEmpty(file.fileId)) {
            updateFileRecord(file.fileId, 1, file.localPath, transactionKey,
                    file.errorCode);
        }
        BaseTransaction uploadTransaction = registry.getTransaction(transactionKey);
        if (uploadTransaction != null) {
            transactionManager.runTask(uploadTransaction);
        } else {
            LogUtil.e("FShareLogic", "Can not start upload_transaction: " + file);
            file.status = FileStatus.FAILED;
            file.transactionId = transactionKey;
            file.loadType = FileLoadType.UPLOAD;
            information.setFile(file);
            updateChatInfoRecord(information, file);
            currentCallback = getCurrentCallback();
            if (currentCallback != null) {
                currentCallback.onResult(information, file);
            }
            // Only when no transaction exists for the key is the listener called directly, with
            // EXCEPTION_ERROR and an empty message, after the row has been saved as FAILED.
            listener.onTransactionStatus(FileTransactionCode.EXCEPTION_ERROR, "");
        }
    }

    /**
     * resumeMode and callbackSuffix are stored before the network check. Even a download that
     * never starts changes the suffix that callbacks of other transfers bound later use. No
     * mobile-data confirmation is shown here.
     */
    public final void downloadWithCallback(Context context, FShareFile file, ChatInformation information, boolean resume, String callbackSuffix) {
        if (context == null) {
            return;
        }
        // These two writes happen before the null-network return, so they take effect even when
        // nothing starts.
        this.resumeMode = resume;
        this.callbackSuffix = callbackSuffix;
        // 判断网络连接
        if (!NetworkUtil2.isNetworkConnected()) {
            HiApplication.getInstance().runOnUIThread(() -> showNoNetworkToastForPreview(context));
            return;
        }
        startDownloadTaskWithSuffix(file, information, resume, callbackSuffix);

    }

    /**
     * Requires FINISHED status, a non-empty localPath and an existing file. A local-only file
     * (errorCode 1) needs nothing more. Any other file must also match fileSize exactly, so 1,024
     * bytes on disk for a 2,048-byte file gives false. A null file gives false, because isLocal is
     * false and short-circuits.
     */
    public boolean isFileComplete(FShareFile file) {
        boolean isLocal = file != null && file.status == FileStatus.FINISHED
                && !TextUtils.isEmpty(file.localPath)
                && new File(file.localPath).exists();
        if (isLocalOnly(file)) {
            return isLocal;
        } else {
            return isLocal && new File(file.localPath).length() == file.fileSize;
        }
    }

    /**
     * Opens through openFileLocal with folder false, so files that are not previewable start
     * FileOpenExcess.
     */
    public boolean openFile(Context context, FShareFile file, ChatInformation information) {
        return openFileLocal(context, file, information, false);
    }

    /**
     * Returns false only for a null file or an empty name. Every other case returns true,
     * including a missing file, and a file that is neither previewable nor opened because folder
     * is true.
     */
    public boolean openFileLocal(final Context context, FShareFile file, final ChatInformation information, final boolean folder) {
        if (file == null) {
            return false;
        }
        LogUtil.i(TAG, "Open file, filePath: " + file.localPath
                + " fileName: " + file.fileName
                + " fileType: " + file.fileType);
        if (file.fileName == null || file.fileName.length() == 0) {
            return false;
        }

        // An empty localPath falls back to Constant.DOWNLOAD_DIR plus the file name, and that path
        // stays on the file even if nothing is found there.
        if (file.localPath == null || file.localPath.length() == 0) {
            file.localPath = Constant.DOWNLOAD_DIR + file.fileName;
        }
        File openFile = new File(file.localPath);
        // A missing file, when there is a message, is saved in the chat row as NOT_EXISTED with
        // load type DOWNLOAD, so the message can offer a new download.
        if (!openFile.exists()) {
            if (null != information) {
                file.status = FileStatus.NOT_EXISTED;
                file.loadType = FileLoadType.DOWNLOAD;
                saveAndNotifyAsync(information, file);
            }
            return true;
        }

        String fileExtension = FileUtil2.getFileExtension(file.fileName);
        // Previewable types, tested on the lowercased extension, open in the document viewer even
        // when folder is true. Other types start FileOpenExcess, which gets the file through a
        // static setter rather than through the intent.
        if (fileExtension != null && OpenFileUtil.isPreviewableType(fileExtension.toLowerCase(Locale.US))) {
            OpenFileUtil.openDocumentInViewer(context, file.localPath, file.fileName, fileExtension, file, information);
        } else {
            // 显示选择应用窗口
            if (!folder) {
                Intent intent = new Intent(context, FileOpenExcess.class);
                FileOpenExcess.setFShareFile(file);

                IntentUtil.startActivityWithFlags(context, intent);
            }
        }
        return true;
    }

    /**
     * acceptedFiles must be an ArrayList, because it is cast for putStringArrayListExtra. The
     * chooser also receives the current chat id and chat type.
     */
    public void openFileChooser(Context context, int mode, List<String> acceptedFiles) {
        Intent intent = new Intent(context, FileSendChooser.class);
        intent.putExtra("isWebApp", true);
        intent.putExtra("multiple", mode);
        intent.putStringArrayListExtra("accept", (ArrayList<String>) acceptedFiles);
        intent.putExtra("com.baidu.hi.file.view.FileFolder.chatImid", ChatLogic.getInstance().getCurrentChatId());
        intent.putExtra("com.baidu.hi.file.view.FileFolder.chatType", ChatLogic.getInstance().getCurrentChatType());
        IntentUtil.startActivityWithFlags(context, intent);
    }

    /**
     * For each fid in the array, it gets or creates the HttpDownloadFile keyed by that fid; a new
     * entry takes its version from file. It then makes callback the only listener and reports
     * file's current state to it.
     */
    public void registerDownloadCallbacks(HttpFileDownloadLogic.HttpFileDownloadV2Callback callback, JSONArray fidArray,
                                          FShareFile file) {
        for (Object fid : fidArray) {
            HttpDownloadFile downloadFile = HttpFileDownloadLogic.getInstance().getFile("" + fid);
            if (downloadFile == null) {
                downloadFile = new HttpDownloadFile();
                downloadFile.setFid("" + fid);
                downloadFile.setPrimaryKey("" + fid);
                downloadFile.setVersion(file.version);
                HttpFileDownloadLogic.getInstance().getFileMap().put(downloadFile.getPrimaryKey(), downloadFile);
            }
            List<HttpFileDownloadLogic.HttpFileDownloadV2Callback> callbackList = downloadFile.getListenerCallback();
            if (callbackList == null) {
                callbackList = new ArrayList<>();
            }
            // The list is cleared before the add, so each fid keeps exactly one web listener: the
            // latest one registered.
            callbackList.clear();
            callbackList.add(callback);
            downloadFile.setListenerCallback(callbackList);
            // The new listener hears the current state right away, even before any transfer
            // starts. The int array passed here is not read by notifyDownloadListeners.
            notifyDownloadListeners(downloadFile, new int[]{downloadFile.getStatus()}, file);
        }
    }

    /**
     * Copies file's status through toHttpStatus and its percent into downloadFile. It then sends
     * every listener a one-element JSON array whose status uses toWebStatus. The fid in that map
     * comes from file, not from downloadFile.
     */
    public void notifyDownloadListeners(HttpDownloadFile downloadFile, int[] fstarRet, FShareFile file) {
        downloadFile.setStatus(toHttpStatus(file.status));
        downloadFile.setPercent(file.progress);
        // 通知下载回调
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_FID, file.fileId);
        map.put(KEY_VERSION, downloadFile.getVersion());
        map.put(KEY_PROGRESS, file.progress / 100.0);
        map.put(KEY_STATUS, toWebStatus(file.status));
        List<Map<String, Object>> lst = new ArrayList<>();
        lst.add(map);
        List<HttpFileDownloadLogic.HttpFileDownloadV2Callback> callbackList = downloadFile.getListenerCallback();
        // The listener list is iterated directly, so it must not be null;
        // registerDownloadCallbacks always sets one.
        for (HttpFileDownloadLogic.HttpFileDownloadV2Callback callback : callbackList) {
            // The same one-element list is serialised for each listener. A PROCESSING file at 40
            // percent gives progress 0.4 and status 1.
            String callbackResult = JSON.toJSONString(lst);
            if (callback != null) {
                callback.callbackV2(callbackResult);
            }
        }
    }

    /**
     * An existing record only has its transaction id replaced by the file's transaction key, or by
     * this.hashCode() when that key is 0. An empty fileId always inserts a new
     * record. Subtitle holds localPath, which deleteDownloadedFile reads back.
     */
    public void addFileListItemToDb(FShareFile file) {
        if (!TextUtils.isEmpty(file.fileId)) {
            StateData findItem = FileListDB.getInstance().findByFid(file.fileId);
            if (findItem != null) {
                LogUtil.e(TAG, "---addFileListItemToDB--DB Already");
                FileListDB.getInstance().updateTransactionId(file.fileId, file.transactionId != 0 ? file.transactionId : this.hashCode());
                return;
            }
        }

        LogUtil.e(TAG, "---addFileListItemToDB--addDB");
        StateData detailItem = new StateData();
        detailItem.setExpireTime(file.targetId);
        detailItem.setTimestamp(file.uploaderUid);
        detailItem.setBaseTime(file.targetId);
        detailItem.setTitle(file.fileId);
        // Level 1 is the level that verifyProcessingRecord treats as in progress and checks
        // against the registry.
        detailItem.setLevel(1);
        detailItem.setCount(2);
        detailItem.setSubtitle(file.localPath);
        detailItem.setAuthor(file.fileName);
        detailItem.setToken(file.msgId);
        detailItem.setTotal(file.targetType);
        detailItem.setSequence(ServerTimeSync.getInstance().getServerTime());
        detailItem.setOffset(file.fileSize);
        detailItem.setPath(file.uploadBaiduId);
        // The width column holds the transaction key, or this instance's hashCode when the key is
        // 0. verifyProcessingRecord looks that value up in the registry.
        if (file.transactionId != 0) {
            detailItem.setWidth(file.transactionId);
        } else {
            detailItem.setWidth(this.hashCode());
        }
        detailItem.setStatus(file.authority);
        detailItem.setDescription(file.version);
        FileListDB.getInstance().insertItem(detailItem);
        // Posted only on insert, never when an existing record was updated above. It carries the
        // new item and the current time.
        HiApplication.getInstance().ottoEventPost(
                new FileAddTransferingEvent(file.fileId, file.uploadBaiduId, file.fileSize, 1,
                        System.currentTimeMillis(), 2, detailItem));
    }

    /**
     * Returns -1 for an empty path, a missing file, or a file that is empty or at least fileSize
     * long; the last two cases are deleted first. Otherwise the percent is rounded down through
     * tenths: 2,500 of 10,000 bytes gives 2500 * 1000 / 10000 = 250, then 250 / 10 = 25. Division
     * happens only when 0 < length < fileSize, so fileSize is positive there.
     */
    public int getPartialPercent(FShareFile file) {
        if (TextUtils.isEmpty(file.localPath)) {
            return -1;
        }

        File targetFile = new File(file.localPath);
        if (!targetFile.exists()) {
            return -1;
        }

        long length = targetFile.length();
        LogUtil.e(TAG, "argetFile.exists:" + length);
        if (length <= 0 || length >= file.fileSize) {
            //仅删除脏数据文件
            if (!targetFile.delete()) {
                LogUtil.e(TAG, "delete file failed:" + targetFile.getName());
            }
            return -1;
        }

        return (int) ((length * 1000 / file.fileSize) / 10);
    }

    /**
     * errorCode 1 marks a local-only file, and isFileComplete then skips the size comparison for
     * it. null gives false.
     */
    public static boolean isLocalOnly(FShareFile file) {
        if (file == null) {
            return false;
        } else {
            return file.errorCode == 1;
        }
    }

    /**
     * A stored record's position plays the same role; verifyProcessingRecord passes it on as the
     * error code.
     */
    public static boolean isLocalOnlyRecord(StateData item) {
        if (item == null) {
            return false;
        } else {
            return item.position == 1;
        }
    }

    /**
     * Record-only counterpart of FileTransactionCallback.onTransactionStatus. It sets the file
     * status and the sent status and writes the file-list record. It saves no chat row, makes no
     * JavaScript call and reports no result; current-callback messages are still shown for
     * NOT_EXISTED, NO_SPACE and SHARE_EXPIRATION.
     */
    public void processSendFileResult(ChatInformation information, FileTransactionCode transactionCode, String msg) {
        if (null == information) {
            LogUtil.e("FShareLogic", "processSendFileResult sender obj is null. ");
            return;
        }
        FShareFile file = information.getFile();
        if (file == null) {
            LogUtil.e("FShareLogic", "processSendFileResult file obj is null. ");
            return;
        }
        LogUtil.d("FShareLogic", "processSendFileResult chatSender: " + information);
        // Starts at CODE_FAILED, which LOCAL_GET_FILE_ERROR and unlisted codes keep.
        int result = CODE_FAILED;
        switch (transactionCode) {
            case SUCCESS: {
                if (file.loadType == FileLoadType.DOWNLOAD) {
                    information.setSentStatus(1);
                }

                if (file.loadType == FileLoadType.UPLOAD) {
                    information.setSentStatus(4);
                }

                file.status = FileStatus.FINISHED;
                result = CODE_FINISHED;
                break;
            }
            case FAST_UPLOAD:
            case ALREADY_EXIST: {
                if (file.loadType == FileLoadType.UPLOAD) {
                    information.setSentStatus(4);
                }
                file.status = FileStatus.FINISHED;
                result = CODE_FINISHED;
                break;
            }
            case PAUSED: {
                file.status = FileStatus.PENDING;
                result = CODE_PENDING;
                break;
            }
            // A cancelled download whose local file cannot be deleted, a missing file included,
            // ends UNKNOWN. Uploads get sent status 6 and keep CANCELLED.
            case CANCELLED: {
                file.status = FileStatus.CANCELLED;

                if (file.loadType == FileLoadType.UPLOAD) {
                    information.setSentStatus(6);
                } else {
                    if (!deleteLocalFile(file)) {
                        file.status = FileStatus.UNKNOWN;
                    }
                }
                result = CODE_CANCELLED;
                break;
            }
            case LOCAL_GET_FILE_ERROR: {
                if (deleteLocalFile(file)) {
                    file.status = FileStatus.FAILED;
                } else {
                    file.status = FileStatus.UNKNOWN;
                }
                if (file.loadType == FileLoadType.UPLOAD) {
                    information.setSentStatus(6);
                }
                break;
            }
            // An empty name returns before any record write. Otherwise the new path is stored and
            // the record gets CODE_PROCESSING.
            case RENAMED: {
                if (msg == null || msg.length() == 0) {
                    LogUtil.e("FShareLogic", "processSendFileResult RENAMED but msg is null. ");
                    return;
                }
                file.localPath = msg;
                result = CODE_PROCESSING;
                break;
            }
            // The not-existed message is shown only for downloads. The status change and list
            // removal apply in both directions.
            case NOT_EXISTED: {
                if (file.loadType == FileLoadType.DOWNLOAD) {
                    FileShareCallback currentCallback = getCurrentCallback();
                    if (currentCallback != null) {
                        currentCallback.onMessage(6, R.string.fshare_result_download_not_existed);
                    }
                }
                file.status = FileStatus.NOT_EXISTED;
                FilePresenter.getInstance().deleteFileListFromDb(file.fileId);
                result = CODE_UNKNOWN;
                break;
            }
            case NO_SPACE: {
                FileShareCallback currentCallback = getCurrentCallback();
                if (currentCallback != null) {
                    currentCallback.onMessage(8, R.string.fshare_result_upload_quota_error);
                }
                file.status = FileStatus.FAILED;
                if (file.loadType == FileLoadType.UPLOAD) {
                    information.setSentStatus(6);
                }
                result = 8;
                break;
            }
            case SHARE_EXPIRATION: {
                FileShareCallback currentCallback = getCurrentCallback();
                if (currentCallback != null) {
                    currentCallback.onMessage(8, R.string.fshare_result_share_expire);
                }
                file.status = FileStatus.NOT_EXISTED;
                if (file.loadType == FileLoadType.UPLOAD) {
                    information.setSentStatus(6);
                }
                result = 9;
                FilePresenter.getInstance().deleteFileListFromDb(file.fileId);
                break;

            }
            default: {
                file.status = FileStatus.FAILED;
                if (file.loadType == FileLoadType.UPLOAD) {
                    information.setSentStatus(6);
                }
                break;
            }
        }
        LogUtil.i("FShareLogic", "Update file result: " + information.getSentStatus() + " fileStatus: " + file.status);
        // As in the callback, only RENAMED and SUCCESS pass localPath. The other codes pass an
        // empty path, which leaves the stored one in place.
        if (transactionCode == FileTransactionCode.RENAMED
                || transactionCode == FileTransactionCode.SUCCESS) {
            updateFileStatusRecord(file.fileId, result, file.localPath, file.errorCode);
        } else {
            updateFileStatusRecord(file.fileId, result, "", file.errorCode);
        }
    }

    /**
     * Runs AddStarRunnable on the executor. The HTTP call and its toasts happen from there.
     */
    public void addStarAsync(ChatInformation information) {
        TaskExecutor.getInstance().execute(new AddStarRunnable(information));
    }

    /**
     * Runs CloudSaveRunnable on the executor; messages without an FShareFile send nothing.
     */
    public void saveToCloudAsync(ChatInformation information) {
        TaskExecutor.getInstance().execute(new CloudSaveRunnable(information));
    }

    /**
     * Posts the event with whatever getFileListItemFromDb returned, so a subscriber must handle a
     * null item.
     */
    public static void queryFileListItem(final String fid) {
        StateData findItem = FileDataUtil.getFileListItemFromDb(fid);
        FileGetFileListItemFromDBEvent result = new FileGetFileListItemFromDBEvent(fid, findItem);
        HiApplication.getInstance().ottoEventPost(result);
    }

    public void queryFileListItemAsync(final String fid) {
        TaskExecutor.getInstance().execute(() -> {
            queryFileListItem(fid);
        });
    }

    /**
     * The path comes from the record's subtitle, which addFileListItemToDb fills with localPath.
     * The record is deleted even when deleting the file fails.
     */
    public void deleteDownloadedFile(String fid) {
        LogUtil.i(TAG, "deleteDownloadedFile:" + fid);
        StateData findItem = FileListDB.getInstance().findByFid(fid);
        if (findItem == null) {
            LogUtil.i(TAG, "deleteDownloadedFile not downloaded");
            return;
        }
        String path = findItem.getSubtitle();
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists() && !file.delete()) {
                LogUtil.e(TAG, "deleteTransferingFileListItem delete file fail:" + file.getAbsolutePath());
            }
        }
        FileListDB.getInstance().deleteByFid(fid);
    }

    /**
     * Passes through to FilePresenter.
     */
    public void handleFileListItem(StateData item, int status, long time) {
        FilePresenter.getInstance().deleteTransferingFileFromDb(item, status, time);
    }

    /**
     * Web-facing numbering: PROCESSING 1, PENDING 2, CANCELLED 3, FAILED 4, FINISHED 5, UNKNOWN 6,
     * and anything else, NOT_EXISTED included, 0. It differs from toHttpStatus, and
     * notifyDownloadListeners uses both for the same file.
     */
    public final int toWebStatus(FileStatus status) {
        switch (status) {
            case UNKNOWN:
                return 6;
            case PROCESSING:
                return 1;
            case PENDING:
                return 2;
            case FINISHED:
                return 5;
            case CANCELLED:
                return 3;
            case FAILED:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * Numbering stored on HttpDownloadFile. It matches the CODE_ constants from PROCESSING to
     * FAILED, and gives 6 for UNKNOWN, NOT_EXISTED and any other status.
     */
    public final int toHttpStatus(FileStatus status) {
        switch (status) {
            case PROCESSING:
                return 1;
            case PENDING:
                return 2;
            case FINISHED:
                return 3;
            case CANCELLED:
                return 4;
            case FAILED:
                return 5;
            default:
                return 6;
        }
    }

    /**
     * Queues updateFileInDb on the executor with the same two arguments.
     */
    public void updateFileInDbAsync(final String fid,
                                    final String path) {
        TaskExecutor.getInstance().execute(() -> {
            updateFileInDb(fid, path);
        });
    }

    /**
     * Passes path as the second argument of updateMsgId for the fid. It is skipped when FileListDB
     * returns no instance.
     */
    public static void updateFileInDb(String fid, String path) {
        if (FileListDB.getInstance() != null) {
            FileListDB.getInstance().updateMsgId(fid, path);
        }
    }

    /**
     * Same database writes as updateDbAndNotifyUI, without the path and without posting
     * FileStatusUpdateEvent. Progress is written only when above 0.
     */
    public void updateFileStatus(String srcId, int status, int transactId, int progress) {
        if (progress > 0) {
            FileListDB.getInstance().updateProgressTransactionStatus(srcId, status, transactId, progress);
        } else {
            FileListDB.getInstance().updateStatusAndTransaction(srcId, status, transactId);
        }
    }

    /**
     * Returns true only when the file existed and was deleted. A null file, a null path or a
     * missing file all give false, which the callers turn into UNKNOWN.
     */
    public boolean deleteLocalFile(FShareFile file) {
        if (file != null && file.localPath != null) {
            File f = new File(file.localPath);
            if (f.exists()) {
                return f.delete();
            }
            LogUtil.i(TAG, "deleteFile::文件不存在");
        }
        return false;
    }

    /**
     * Only flags the transaction and stops its work flow. No record, chat row or JavaScript update
     * happens here.
     */
    public void cancelTransaction(FShareFile file) {
        LogUtil.i(TAG, "cancelFShareTransaction::file->" + file);
        if (file == null || file.transactionId == 0) {
            return;
        }
        BaseTransaction transaction = TransactionRegistry.getInstance().getTransaction(file.transactionId);
        if (transaction != null) {
            transaction.setCancelled(true);
            transaction.cancelWorkFlow();
        }
    }

    /**
     * Flags and stops every transaction in the registry, whether upload or download, without
     * touching any record.
     */
    public void cancelAllTransactions() {
        for (BaseTransaction transaction : TransactionRegistry.getInstance().getAllTransactions()) {
            if (transaction != null) {
                transaction.setCancelled(true);
                transaction.cancelWorkFlow();
            }
        }
    }

    /**
     * Tests the value-8 bit of authority. Unlike hasBitFour, a null file gives false.
     */
    public boolean hasBitEight(FShareFile fShareFile) {
        return fShareFile != null && (fShareFile.authority & 8) == 8;
    }

    /**
     * Sends only the fid to PAUSE_FILEV2_COMPLETION_CALLBACK plus the suffix; the suffix is always
     * appended, whatever resumeMode is.
     */
    public void sendPauseCallback(@NonNull FShareFile file, String callbackSuffix) {
        Map<String, Object> callbackMap = new HashMap<String, Object>();
        callbackMap.put(KEY_FID, file.fileId);
        CallJsFunctionEvent.callFunction("PAUSE_FILEV2_COMPLETION_CALLBACK" + callbackSuffix, callbackMap);

    }

    /**
     * resumeMode picks the function name and callbackSuffix is appended to it. A
     * non-empty msg means an error and stops after the JS call. Only success updates the version
     * and opens the file when its label is "1".
     */
    public void sendCompletionCallback(FShareFile file, int code, String msg, boolean resumeMode, String callbackSuffix) {
        Map<String, Object> callbackMap = new HashMap<String, Object>();
        callbackMap.put(KEY_FID, file.fileId);
        callbackMap.put("code", code);
        callbackMap.put("error", msg);
        if (resumeMode) {
            CallJsFunctionEvent.callFunction("RESUME_FILEV2_COMPLETION_CALLBACK" + callbackSuffix, callbackMap);
        } else {
            CallJsFunctionEvent.callFunction("DOWNLODEV2_FILE_COMPLETE_CALLBACK" + callbackSuffix, callbackMap);
        }
        if (!TextUtils.isEmpty(msg)) {
            return;
        }
        // Only an existing download entry gets the file's version; none is created here.
        HttpDownloadFile downFile = HttpFileDownloadLogic.getInstance().getFile("" + file.fileId);
        if (downFile != null) {
            downFile.setVersion(file.version);
        }
        // The open uses localPath as it stands after any RENAMED update, and the open is reported
        // through FileDataUtil.
        if (!TextUtils.isEmpty(file.getLabel()) && file.getLabel().equals("1")) {
            OpenFileUtil.openLocalFile(HiApplication.context, file.localPath);
            FileDataUtil.reportFileOpen(file);
        }
    }

    /**
     * Cancels the transaction, then deletes the local file for DOWNLOAD and UNKNOWN load types.
     * UPLOAD leaves the local file in place. The deletion result is only logged.
     */
    public void cancelProcessing(FShareFile file) {
        LogUtil.i(TAG, "cancelProcessingFShare::file->" + file);
        if (file == null) {
            return;
        }
        cancelTransaction(file);
        switch (file.loadType) {
            case DOWNLOAD: {
                LogUtil.i(TAG, "cancelProcessingFShare::删除下载文件");
                boolean isDownloadDeleted = deleteLocalFile(file);
                LogUtil.i(TAG, "cancelProcessingFShare::文件是否删除成功？isDownloadDeleted->" + isDownloadDeleted);
                break;
            }
            case UNKNOWN: {
                LogUtil.i(TAG, "cancelProcessingFShare::删除下载文件");
                boolean isUnknownDeleted = deleteLocalFile(file);
                LogUtil.i(TAG, "cancelProcessingFShare::文件是否删除成功？isUnknownDeleted->" + isUnknownDeleted);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Returns true when there is nothing to check: a null file, a status other than PROCESSING,
     * transaction id 0 or a null fid. It also returns true when the transaction is still
     * registered. Otherwise it returns false, and with a message it also queues markFileFailed.
     */
    public boolean verifyProcessingFile(FShareFile file, final ChatInformation information) {
        if (file == null || file.status != FileStatus.PROCESSING
                || file.transactionId == 0 || file.fileId == null) {
            return true;
        }
        LogUtil.i(TAG, "Verify file Processing, transactionId: " + file.transactionId);
        BaseTransaction transaction = TransactionRegistry.getInstance().getTransaction(file.transactionId);
        if (transaction != null) {
            return true;
        }
        if (information == null) {
            return false;
        }
        TaskExecutor.getInstance().execute(() -> markFileFailed(file, information));
        return false;
    }

    /**
     * Checks a record of level 1 with a non-zero width against the registry. If no transaction is
     * found, the record is set to level 5, the value of CODE_FAILED, and written back with its
     * path and with position as the error code, and the method returns false.
     */
    public boolean verifyProcessingRecord(StateData stateData) {
        if (stateData == null || stateData.getLevel() != 1
                || stateData.getWidth() == 0) {
            return true;
        }
        LogUtil.i(TAG, "Verify file Processing, transactionId: " + stateData.getWidth());
        BaseTransaction transaction = TransactionRegistry.getInstance().getTransaction(stateData.getWidth());
        if (transaction != null) {
            return true;
        }
        stateData.setLevel(5);
        updateFileStatusRecord(stateData.getTitle(), stateData.getLevel(), stateData.getSubtitle(), stateData.position);
        return false;
    }

    /**
     * Writes status and transaction_id for every row whose fid column equals fid, and path only
     * when it is non-empty. The event is posted whatever the update matched, with -1 as its third
     * value.
     */
    public final void updateFileRecord(String fid, int status, String path, int transactionKey, int errorCode) {
        ContentValues value = new ContentValues();
        value.put("status", Integer.valueOf(status));
        value.put("transaction_id", Integer.valueOf(transactionKey));
        if (!TextUtils.isEmpty(path)) {
            value.put("path", path);
        }
        FileListDB.getInstance().updateWhereString(value, "fid", fid);
        HiApplication.getInstance().ottoEventPost(new FileStatusUpdateEvent(fid, status, -1, transactionKey, path, errorCode));
    }

    /**
     * Same row lookup as updateChatInfoRecord, but it stores the booth card and its XML as the
     * message body.
     */
    public void updateBoothCardRecord(final ChatInformation sender, BoothCardFile boothCardFile) {
        if (sender == null || sender.getMsgDbId() == -1L || boothCardFile == null) {
            return;
        }
        switch (sender.getMsgType()) {
            case 2: {
                MessageChat hiTeamMessage = GroupMessageDbUtil.getInstance().getById(sender.getMsgDbId());
                if (hiTeamMessage != null) {
                    hiTeamMessage.setBoothCardFile(boothCardFile);
                    hiTeamMessage.setMsgBody(boothCardFile.toXml());
                    hiTeamMessage.setSentStatus(sender.getSentStatus());
                    boolean result = GroupMessageDbUtil.getInstance().updateByKey("_id", hiTeamMessage,
                            sender.getMsgDbId());
                    LogUtil.i(TAG, "Update chatInformation with file, msgDBId:" + sender.getMsgDbId()
                            + ", result: " + result);
                }
                break;
            }
            case 6: {
                MessageChat hiTeamMessage = TopicMessageDBUtil.getInstance().getById(sender.getMsgDbId());
                if (hiTeamMessage != null) {
                    hiTeamMessage.setBoothCardFile(boothCardFile);
                    hiTeamMessage.setMsgBody(boothCardFile.toXml());
                    hiTeamMessage.setSentStatus(sender.getSentStatus());
                    boolean result = TopicMessageDBUtil.getInstance().updateByKey("_id", hiTeamMessage,
                            sender.getMsgDbId());
                    LogUtil.i(TAG, "Update chatInformation with file, msgDBId:" + sender.getMsgDbId()
                            + ", result: " + result);
                }
                break;
            }
            default: {
                MessageChat localChat = MessageDBUtil.getInstance().getById(sender.getMsgDbId());
                if (localChat != null) {
                    localChat.setBoothCardFile(boothCardFile);
                    localChat.setMsgBody(boothCardFile.toXml());
                    localChat.setSentStatus(sender.getSentStatus());
                    boolean result = MessageDBUtil.getInstance().updateByKey("_id", localChat,
                            sender.getMsgDbId());
                    LogUtil.i(TAG, "Update chatInformation with file, msgDBId:" + sender.getMsgDbId()
                            + ", result: " + result);
                }
                break;
            }
        }
    }

    /**
     * A msgDbId of -1 means the message has no stored row, so nothing is written. Type 2 uses the
     * group table, type 6 the topic table and every other type the one-to-one table. In each case
     * the file, its XML body and the sender's sent status are stored.
     */
    public void updateChatInfoRecord(final ChatInformation sender, FShareFile fileInfo) {
        if (sender == null || sender.getMsgDbId() == -1L || fileInfo == null) {
            return;
        }
        switch (sender.getMsgType()) {
            case 2: {
                MessageChat hiTeamMessage = GroupMessageDbUtil.getInstance().getById(sender.getMsgDbId());
                if (hiTeamMessage != null) {
                    hiTeamMessage.setFShareFile(fileInfo);
                    hiTeamMessage.setMsgBody(fileInfo.toXml());
                    hiTeamMessage.setSentStatus(sender.getSentStatus());
                    boolean result = GroupMessageDbUtil.getInstance().updateByKey("_id", hiTeamMessage,
                            sender.getMsgDbId());
                    LogUtil.i(TAG, "Update chatInformation with file, msgDBId:" + sender.getMsgDbId()
                            + ", result: " + result);
                }
                break;
            }
            case 6: {
                MessageChat hiTeamMessage = TopicMessageDBUtil.getInstance().getById(sender.getMsgDbId());
                if (hiTeamMessage != null) {
                    hiTeamMessage.setFShareFile(fileInfo);
                    hiTeamMessage.setMsgBody(fileInfo.toXml());
                    hiTeamMessage.setSentStatus(sender.getSentStatus());
                    boolean result = TopicMessageDBUtil.getInstance().updateByKey("_id", hiTeamMessage,
                            sender.getMsgDbId());
                    LogUtil.i(TAG, "Update chatInformation with file, msgDBId:" + sender.getMsgDbId()
                            + ", result: " + result);
                }
                break;
            }
            default: {
                MessageChat localChat = MessageDBUtil.getInstance().getById(sender.getMsgDbId());
                if (localChat != null) {
                    localChat.setFShareFile(fileInfo);
                    localChat.setMsgBody(fileInfo.toXml());
                    localChat.setSentStatus(sender.getSentStatus());
                    boolean result = MessageDBUtil.getInstance().updateByKey("_id", localChat,
                            sender.getMsgDbId());
                    LogUtil.i(TAG, "Update chatInformation with file, msgDBId:" + sender.getMsgDbId()
                            + ", result: " + result);
                }
                break;
            }
        }
    }

    /**
     * Always writes transaction key 0, so every status update through here also clears the
     * record's transaction_id.
     */
    public void updateFileStatusRecord(final String fid, int status, String msg, int errorCode) {
        updateFileRecord(fid, status, msg, 0, errorCode);
    }

    /**
     * Returns null when the message has neither an FShareFile nor an InfoflowFileEntity. The
     * FShareFile wins when both exist, and an entity-only report uses size 0.
     */
    public static FShareFileReport createReport(ChatInformation information) {
        FShareFile fShareFile = information.getFile();
        InfoflowFileEntity fileEntity = information.getInfoflowFileEntity();
        if (fShareFile == null && fileEntity == null) {
            return null;
        }
        FShareFileReport report = new FShareFileReport();
        report.setFileInfo(fShareFile == null ? fileEntity.getFileFid() : fShareFile.fileId, information.getChatId(),
                information.getMsgType(), fShareFile != null ? fShareFile.fileSize : 0L,
                FileTypeUtil.getExtension(fShareFile != null ? fShareFile.fileName : fileEntity.getFileName()), 6,
                fShareFile != null ? fShareFile.fileName : fileEntity.getFileName());
        report.setTranOpt(9);
        return report;
    }

    /**
     * 保存到网盘的异步线程实现
     */
    public static class CloudSaveRunnable implements Runnable {

        public final ChatInformation information;

        public CloudSaveRunnable(ChatInformation information) {
            this.information = information;
        }

        @Override
        public void run() {
            // A message without an FShareFile returns without a request, so infoflow entities
            // cannot be saved this way.
            FShareFile file = information.getFile();
            final Map<String, String> params = new HashMap<String, String>();
            HttpHeader[] headers = {new HttpHeader("Content-Type", "application/x-www-form-urlencoded")};
            if (file == null) {
                return;
            }
            params.put("fileId", file.fileId);
            params.put("container", buildContainerId(information.getMsgType(), information.getChatId()));
            params.put("version", file.version);
            params.put("source", "chat");
            // Form-encoded POST of fileId, container, version and source "chat" to
            // ecloudSearchFileUrl plus PATH_FILE_TRANS.
            HttpClient.getInstance().postForm(ServerUrls.getInstance().ecloudSearchFileUrl
                    + PATH_FILE_TRANS, params, headers, new HttpResponseHandler() {
                @Override
                public void onSuccess(int responseCode, HttpHeader[] headers, String content) {
                    LogUtil.i(TAG, "转存云文档成功: " + content);
                    JSONObject resultObj = JSON.parseObject(content);
                    // Success is read from "errno", not from "code" as in AddStarRunnable. Any
                    // non-zero value shows the failure toast.
                    int errno = resultObj.getIntValue("errno");
                    if (errno == 0) {
                        Utils.showErrorToastRes(R.string.file_save_cloud_success);
                    } else {
                        Utils.showErrorToastRes(R.string.file_save_cloud_fail);
                    }
                }

                @Override
                public void onFailure(int responseCode, HttpHeader[] headers, String content) {
                    LogUtil.i(TAG, "转存云文档失败: " + content);
                    Utils.showErrorToastRes(R.string.file_save_cloud_fail);
                }
            });
        }
    }

    /**
     * PATH_SET_STAR is appended after "/v3/" and the source; PATH_FILE_TRANS is appended directly
     * after ecloudSearchFileUrl.
     */
    public static final String PATH_SET_STAR = "/set/star";
    public static final String PATH_FILE_TRANS = "/v2/file/trans";

    /**
     * One-to-one chats (types 1 and 7) join the signed-in user's imid and chatId smaller first, so
     * both sides build the same id: imid 500 with chatId 300 gives "300:500". Group and topic
     * chats (2 and 6) use chatId alone. Other types, or no signed-in user, give null.
     */
    public static String buildContainerId(final int msgType,
                                          final long chatId) {
        switch (msgType) {
            case 1:
            case 7:
                final User user = AccountManager2.getInstance().getNowUser();
                if (user == null) {
                    return null;
                }
                final long min = Math.min(user.imid, chatId);
                final long max = Math.max(user.imid, chatId);
                return min + ":" + max;
            case 2:
            case 6:
                return String.valueOf(chatId);
            default:
                return null;
        }
    }

}
