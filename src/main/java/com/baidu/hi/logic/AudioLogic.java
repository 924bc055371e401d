/*
 * Manages voice-message attachments: downloading audio by md5, writing downloaded slices into the
 * audio cache, moving freshly recorded files into the cache, resending, and sending the follow-up
 * message once an upload succeeds. Messages waiting for their upload are parked in
 * AttachmentManager under the audio md5, and onUploadSuccess takes them back out. Downloads
 * started through downloadAudio register a callback in downloadCallbacks, and
 * onDownloadFinished/onDownloadFailed consume it, but only the callback whose chat key equals
 * currentKey is notified. A per-chat-kind list of targets, persisted in preferences, limits how
 * often an audio system message is sent.
 */
package com.baidu.hi.logic;

import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baidu.hi.R;
import com.baidu.hi.audio.AudioObject;
import com.baidu.hi.audio.AudioReport;
import com.baidu.hi.common.Constant;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.common.msg.ChatMsgPageData;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.User;
import com.baidu.hi.utils.AnalyticsEvents;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;

import app.attachment2.AttachmentManager;
import app.attachment3.AttachmentsClientManager;
import app.db.MessageDBUtil;

import account2.AccountManager2;

import attachment.AudioUploadSession;

import transaction.TransactionChannel;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

public class AudioLogic {
    public static final String LOG_TAG = "AudioLogic";

    /**
     * Compared with buildKeyFromInfo of a download callback's information; only a matching
     * callback gets onSuccess/onFailed. Starts empty, so no callback matches until setCurrentKey
     * is called.
     */
    public String currentKey = "";
    /**
     * Slot 0 holds single-chat targets and slot 1 group-chat targets, each a comma-separated list
     * of ids. Stays null until the first checkAndSendSystemMsg loads it from preferences.
     */
    public SparseArray<String> pendingSystemMsgs;
    /**
     * Maps an audio md5 to the callback waiting for it; downloadAudio, onDownloadFinished and
     * onDownloadFailed all read and write it under this object's monitor.
     */
    public final HashMap<String, AudioDownloadCallback> downloadCallbacks = new HashMap<String, AudioDownloadCallback>();

    /**
     * 标记全局唯一的instance
     */
    public static volatile AudioLogic instance;

    /**
     * 单例方法
     */
    public static AudioLogic getInstance() {
        // Takes the class lock on every call, not only on the first creation.
        synchronized (AudioLogic.class) {
            if (instance == null) {
                instance = new AudioLogic();
            }
        }
        return instance;
    }

    /**
     * 检查并发送语音系统消息
     */
    private void checkAndSendSystemMsg(MessageChat messageChat) {
        // Lazy load: the stored JSON must be an array of exactly two strings, otherwise both slots
        // start empty, so a corrupt or missing preference resets the history.
        if (pendingSystemMsgs == null) {
            pendingSystemMsgs = new SparseArray<String>();
            String cached = PreferenceUtil.getAudioSystemMsgTargets();
            JSONArray arr = JSON.parseArray(cached);
            if (arr != null && arr.size() == 2) {
                pendingSystemMsgs.put(0, arr.getString(0));
                pendingSystemMsgs.put(1, arr.getString(1));
            }
            else {
                pendingSystemMsgs.put(0, "");
                pendingSystemMsgs.put(1, "");
            }
        }
        // Received messages are keyed by the other user's id and sent ones by the peer id, so both
        // directions of one conversation share a target.
        String target = getAudioTargetKey(messageChat);
        boolean isGroup = messageChat.isGroupChat();

        // Group chats use slot 1 and single chats slot 0, matching the order in which the two
        // slots are saved below.
        int key = isGroup ? 1 : 0;

        String value = pendingSystemMsgs.get(key, "");
        LogUtil.w(LOG_TAG, "checkAndSendAudioSystemMsg: target=" + target + ", value=" + value + ", key="
                + key + ", [0]=" + pendingSystemMsgs.get(0) + ", [1]=" + pendingSystemMsgs.get(1));
        // Once a slot lists three or more targets, no further targets are recorded or messaged. An
        // empty value splits into one element, so it never hits this limit.
        if (value.split(",").length >= 3) {
            return;
        }
        // Wrapping both sides in commas matches whole ids only, e.g. value "12,345" with target
        // "34" gives ",12,345," which does not contain ",34,", so 34 is added.
        if (!("," + value + ",").contains("," + target + ",")) {
            if (TextUtils.isEmpty(value)) {
                value = target;
            }
            else {
                value = value + "," + target;
            }

            pendingSystemMsgs.put(key, value);

            // Both slots are written back together as a two-element array, the shape the loader
            // above requires.
            JSONArray arr = new JSONArray();
            arr.add(pendingSystemMsgs.get(0));
            arr.add(pendingSystemMsgs.get(1));
            PreferenceUtil.setAudioSystemMsgTargets(arr.toJSONString());
            // Group targets are only recorded here, while single-chat targets also get a system
            // message; the target string is parsed as a long, so it must be numeric.
            if (!messageChat.isGroupChat()) {
                sendAudioSystemMsg(Long.parseLong(target), messageChat.getMsgType(),
                        32);
            }
        }
        else {
            LogUtil.d(LOG_TAG, "checkAndSendAudioSystemMsg: uid exist:" + target);
        }
    }

    /**
     * 保存和发送音频系统消息
     * @param chatType 聊天类型
     * @param selected 会话对象ID
     */
    public static void saveAndSendAudioMsg(int chatType, long selected, int seqId) {
        // Only chat types 1, 2 and 6 do anything; any other value falls through silently.
        switch (chatType) {
            // For chat type 1 the message is stored locally first, and it is dispatched to
            // listeners only when the insert returns a positive row id, which is also set as the
            // message's database id.
            case 1:
                MessageChat messageChat = MessageChat.createSendMessageDefault(0L, selected,
                        "", 1, 1, seqId, 23);
                // 插入数据库到会话列表
                long retid = MessageDBUtil.getInstance().insertEntity(messageChat);
                LogUtil.d(LOG_TAG, "insert success:" + retid);
                if (retid > 0) {
                    messageChat.setMsgDbId(retid);
                    ChatMsgPageData chatMsgData = new ChatMsgPageData();
                    chatMsgData.setReceiveMode(1);
                    chatMsgData.addMessage(messageChat);
                    TransactionChannel.getInstance().dispatchNotify(
                            chatMsgData);
                }
                break;
            // Chat types 2 and 6 hand the work to GroupLogic with no local insert here.
            case 2:
            case 6:
                GroupLogic.getInstance().sendSystemMsgToGroup(chatType, selected, 0L,
                        seqId, "");
                break;
            default:
                break;
        }
    }

    /**
     * Parks the message under its audio md5 so that onUploadSuccess can remove it once the upload
     * reports the same md5.
     */
    public void cacheMessage(@NonNull MessageChat messageChat) {
        LogUtil.w(LOG_TAG, "[UPLOAD_BY_RECORD]cache messageChat. key->" + messageChat.getAudioObject().md5);
        AttachmentManager.getInstance().putMessage(messageChat.getAudioObject().md5, messageChat);
    }

    /**
     * Ignores null messages, messages without audio and message type 7; a non-group message must
     * also show in mix mode. A qualifying message is checked on TaskExecutor after delayMillis,
     * not on the caller's thread.
     */
    @AnyThread
    public final synchronized void scheduleSystemMsgCheck(final MessageChat msg, long delayMillis) {
        if (msg != null && msg.getAudioObject() != null && msg.getMsgType() != 7) {
            if (!msg.isGroupChat() && !msg.getAudioObject().showByMixMode()) {
                LogUtil.d(LOG_TAG, "checkAndSendAudioSystemMsg: not mix audio msg give up");
                return;
            }

            Runnable runnable = () -> checkAndSendSystemMsg(msg);
            TaskExecutor.getInstance().executeDelayed(runnable, delayMillis);
        }
    }

    /**
     * Drops both the parked messages and the client cache of the "audio" attachment manager.
     */
    @AnyThread
    public void clearCachedAudio() {
        LogUtil.w(LOG_TAG, "clearCacheAudioMessages");
        AttachmentManager.getInstance().clearMessages();
        AttachmentsClientManager.getInstance("audio").clearCache();
    }

    /**
     * Queues a download without registering a callback, so its completion takes the no-callback
     * branches of onDownloadFinished and onDownloadFailed. If a download with the same md5 is
     * already cached, the new session is built but dropped.
     */
    public void startDownloadAudio(AudioObject audioObject, long toId, long fromId, int msgType) {
        LogUtil.w(LOG_TAG, "downloadAudio md5 = " + audioObject.md5);
        AudioUploadSession uploadSession = new AudioUploadSession();
        uploadSession.fid = audioObject.fid;
        uploadSession.md5 = audioObject.md5;
        uploadSession.fromId = fromId;
        uploadSession.toId = toId;
        uploadSession.finishTime = audioObject.d;
        uploadSession.type = "audio_download";
        uploadSession.fileType = audioObject.type;
        uploadSession.cacheMessageId = audioObject.cacheMessageId;
        uploadSession.length = audioObject.fileSize;
        AudioUploadSession session = AttachmentManager.getInstance().getDownload(uploadSession.md5);
        uploadSession.retryCount = 0;
        // Retry budget is three per 7680-byte block, rounded up: a 10000-byte file gives
        // ceil(1.30) = 2 blocks and a budget of 6; a zero length gives 0.
        uploadSession.maxRetryCount = (int)Math.ceil(uploadSession.length / (30.0f * 256)) * 3;
        uploadSession.downloadStartTime = System.currentTimeMillis();
        uploadSession.report.setChatType(msgType);
        uploadSession.report.setChatId(fromId);
        uploadSession.report.setOwnerId(toId);
        if (null == session) {
            AttachmentManager.getInstance().cacheDownload(uploadSession.md5, uploadSession);
        }
    }

    /**
     * Joins the downloaded slices into one byte array and writes it to AUDIO_CACHE_DIR plus the
     * upper-cased md5 and the file type, e.g. md5 "ab12" and type "amr" give "AB12.amr". The
     * callback branch writes even if deleting the old file failed; the other branch writes only if
     * the old file is absent or deleted and a new file can be created.
     */
    public synchronized void onDownloadFinished(AudioUploadSession uploadSession) {
        if (downloadCallbacks.containsKey(uploadSession.md5)) {
            String path = Constant.AUDIO_CACHE_DIR + uploadSession.md5.toUpperCase(Locale.US) + "." + uploadSession.fileType;
            File dstFile = new File(path);

            // 先删除文件
            if (dstFile.exists() && !dstFile.delete()) {
                LogUtil.e(LOG_TAG, "delete file failed:" + dstFile.getName());
            }
            // The first pass sums the slice lengths to size the array, and the second copies the
            // slices back to back at a running offset.
            FileUtil2.createFileWithParents(path);

            int size = uploadSession.slices.size();
            int fileSize = 0;
            for (int i = 0; i < size; i++) {
                fileSize += uploadSession.slices.get(i).data.length;
            }
            byte[] phBytes = new byte[fileSize];
            int sliceLen = 0;
            for (int i = 0; i < size; i++) {
                System.arraycopy(uploadSession.slices.get(i).data, 0, phBytes, sliceLen,
                        uploadSession.slices.get(i).data.length);
                sliceLen += uploadSession.slices.get(i).data.length;
                // Each slice's data is released as soon as it is copied, so the slices and the
                // joined array are not both kept whole.
                uploadSession.slices.get(i).data = null;
            }
            FileUtil2.writeBytesToFile(path, phBytes);
            uploadSession.clearSlices();

            // The callback is removed whatever happens, so a callback for a chat that is no longer
            // current is dropped without being told.
            AudioDownloadCallback audioDownloadCallback = downloadCallbacks.remove(uploadSession.md5);
            if (audioDownloadCallback != null && getCurrentKey().equals(buildKeyFromInfo(
                    audioDownloadCallback.getInformation()))) {
                audioDownloadCallback.onSuccess();
            }
            LogUtil.i("AttachmentsLogic", "downloadFinish md5 = " + uploadSession.md5);
            AudioReport.reportFromEvent(uploadSession);
        }
        else {
            try {
                String path = Constant.AUDIO_CACHE_DIR + uploadSession.md5.toUpperCase(Locale.US) + "." + uploadSession.fileType;
                File dstFile = new File(path);
                LogUtil.i(LOG_TAG, "downloadFinish start path= " + path);
                // If the old file cannot be deleted or a new one cannot be created, nothing is
                // written, but the slices are still cleared and the report is still sent.
                if (!dstFile.exists() || dstFile.delete()) {
                    if (dstFile.createNewFile()) {
                        int size = uploadSession.slices.size();
                        int fileSize = 0;
                        for (int i = 0; i < size; i++) {
                            fileSize += uploadSession.slices.get(i).data.length;
                        }

                        byte[] phBytes = new byte[fileSize];
                        int sliceLen = 0;
                        for (int i = 0; i < size; i++) {
                            System.arraycopy(uploadSession.slices.get(i).data, 0, phBytes, sliceLen,
                                    uploadSession.slices.get(i).data.length);
                            sliceLen += uploadSession.slices.get(i).data.length;
                            uploadSession.slices.get(i).data = null;
                        }

                        FileUtil2.writeBytesToFile(path, phBytes);
                    }
                }
                uploadSession.clearSlices();
                LogUtil.i(LOG_TAG, "downloadFinish end file");
                LogUtil.i("AttachmentsLogic", "downloadFinish md5 = " + uploadSession.md5);
                AudioReport.reportFromEvent(uploadSession);
            }
            catch (IOException e) {
                LogUtil.e(LOG_TAG, "", e);
            }
        }
    }

    /**
     * For a registered download, this only removes and maybe notifies the callback and leaves the
     * session's slices as they are; otherwise it clears the slices.
     */
    public synchronized void onDownloadFailed(AudioUploadSession uploadSession) {
        if (downloadCallbacks.containsKey(uploadSession.md5)) {
            LogUtil.i(LOG_TAG, "downloadFinishFail redownloadCacheMap");
            AudioDownloadCallback audioDownloadCallback = downloadCallbacks.remove(uploadSession.md5);
            if (audioDownloadCallback != null && getCurrentKey().equals(buildKeyFromInfo(
                    audioDownloadCallback.getInformation()))) {
                audioDownloadCallback.onFailed();
            }
        }
        else {
            LogUtil.i("AttachmentsLogic", "downloadFinishFail md5 = " + uploadSession.md5);
            uploadSession.clearSlices();
        }
    }

    /**
     * Received messages give the other user's id and sent messages the peer id, always as decimal
     * text.
     */
    @NonNull
    public String getAudioTargetKey(MessageChat msg) {
        if (msg.isReceived()) {
            return String.valueOf(msg.getOppositeUid());
        }

        return String.valueOf(msg.getPeerId());
    }

    /**
     * The md5 check and the registration happen under one lock, so only the first caller for an
     * md5 gets a callback; later callers return without being notified. The session is then built
     * outside the lock and cached only if no download for that md5 exists.
     */
    public void downloadAudio(AudioObject audioObject, long fromId, long toId, AudioDownloadCallback callback) {
        synchronized (this) {
            // 已经在下载列表里了
            if (downloadCallbacks.containsKey(audioObject.md5)) {
                return;
            }
            downloadCallbacks.put(audioObject.md5, callback);
        }
        LogUtil.i(LOG_TAG, "downloadAudio md5 = " + audioObject.md5);
        AudioUploadSession uploadSession = new AudioUploadSession();
        uploadSession.fid = audioObject.fid;
        uploadSession.md5 = audioObject.md5;
        uploadSession.fromId = fromId;
        uploadSession.toId = toId;
        uploadSession.type = "audio_download";
        uploadSession.fileType = audioObject.type;
        uploadSession.length = audioObject.fileSize;
        AudioUploadSession session = AttachmentManager.getInstance().getDownload(uploadSession.md5);
        uploadSession.retryCount = 0;
        // Same retry budget as startDownloadAudio: three tries per 7680 bytes, rounded up.
        uploadSession.maxRetryCount = (int)Math.ceil(uploadSession.length / (30.0f * 256)) * 3;
        uploadSession.downloadStartTime = System.currentTimeMillis();
        uploadSession.report.setIsRetry(true);
        if (null == session) {
            AttachmentManager.getInstance().cacheDownload(uploadSession.md5, uploadSession);
        }
    }

    /**
     * Moves the recorded file, and its ".pcm" file if present, from the upload's temp path to
     * AUDIO_CACHE_DIR named by the corrected md5. Returns false if an old cached file cannot be
     * deleted or a move throws.
     */
    public final boolean moveTempFilesToCache(AudioUploadSession uploadSession,
            @NonNull MessageChat msg) {
        AudioObject audioObj = msg.getAudioObject();
        // The md5 is overwritten before any file work, so it holds the corrected value even when
        // this method returns false.
        audioObj.md5 = uploadSession.correctMd5;
        String tmpFileName = uploadSession.filePath;
        String cachedFileName = Constant.AUDIO_CACHE_DIR + audioObj.md5 + "." + audioObj.type;
        String tmpPcmName = tmpFileName + ".pcm";
        String cachedPcmFileName = cachedFileName + ".pcm";

        try {
            File tmpFile = new File(tmpFileName);
            File tmpPcmFile = new File(tmpPcmName);
            File cachedFile = new File(cachedFileName);
            File cachedPcmFile = new File(cachedPcmFileName);

            // Existing cache entries are removed first because commons-io moveFile throws when the
            // destination already exists.
            if ((cachedFile.exists() && !cachedFile.delete()) || (cachedPcmFile.exists() && !cachedPcmFile.delete())) {
                LogUtil.e(LOG_TAG, "delete file failed:" + cachedFile.getName());
                return false;
            }

            LogUtil.w(LOG_TAG, "[UPLOAD_BY_RECORD]temp path copy to->" + cachedFileName);
            FileUtils.moveFile(tmpFile, cachedFile);
            if (tmpPcmFile.exists()) {
                FileUtils.moveFile(tmpPcmFile, cachedPcmFile);
            }
            // The local path points at the cache only after both moves succeed; on failure it
            // keeps its old value.
            audioObj.localPath = cachedFileName;
            return true;
        }
        catch (Exception e) {
            LogUtil.e(LOG_TAG, "sendAudioMessage", e);
            return false;
        }
    }

    /**
     * Needs a logged-in user; without one it returns before parking the message or uploading
     * anything.
     */
    public void resendAudio(@NonNull MessageChat msg) {
        LogUtil.w(LOG_TAG, "resendAudio md5 = " + msg.getAudioObject().md5);
        User nowUser = AccountManager2.getInstance().getNowUser();
        if (null == nowUser) {
            LogUtil.e(LOG_TAG, "resendAudio:user is null");
            return;
        }

        // Parks the message under its md5 so that the upload-success path can find it again.
        AttachmentManager.getInstance().putMessage(msg.getAudioObject().md5, msg);
        AudioObject object = msg.getAudioObject();

        AudioUploadSession audioSession = new AudioUploadSession();
        audioSession.fromId = nowUser.imid;
        audioSession.toId = msg.getPeerId();
        audioSession.pattern = 1;
        audioSession.type = "audio";
        audioSession.optFlag = 0;
        audioSession.filePath = object.localPath;
        audioSession.localMd5 = msg.getAudioObject().md5;
        audioSession.uploadStartTime = System.currentTimeMillis();
        // Slices are built from the local file before the format flag is read from the session.
        audioSession.initSliceListForResend();
        audioSession.typeFlag = audioSession.getAudioFormat();
        audioSession.report.setIsRetry(true);
        AnalyticsEvents.onEvent(AnalyticsEvents.AUDIO_RESEND, AccountManager2.getInstance().getNowUser().imid + "->" + msg.getPeerId()
                + "#" + msg.getAudioObject().md5);
        // Hands the session to the "audio" upload client; success later arrives in
        // onUploadSuccess.
        AttachmentsClientManager.getInstance(audioSession.type).addAndTryUpload(audioSession, true);
    }

    /**
     * Runs inline on a worker thread and posts to TaskExecutor when called on the main thread, so
     * the database insert in saveAndSendAudioMsg never runs on the UI thread.
     */
    @AnyThread
    public void sendAudioSystemMsg(long selected, int chatType, int seqId) {
        Runnable runnable = () -> saveAndSendAudioMsg(chatType, selected, seqId);
        if (Looper.getMainLooper() != Looper.myLooper()) {
            runnable.run();
        }
        else {
            TaskExecutor.getInstance().execute(runnable);
        }
    }

    /**
     * Takes the parked message for the upload's corrected md5, moves the temp files into the
     * cache, stores the file id, and persists the message before sending it. If no message was
     * parked, it only logs. If the move failed, the message is still saved with its new fid, but
     * the user gets an error toast and nothing is sent.
     */
    @WorkerThread
    public void onUploadSuccess(final AudioUploadSession uploadSession) {
        LogUtil.w(LOG_TAG, "[UPLOAD_BY_RECORD]realSendMsg after uploaded. seq->" + uploadSession.seq
                + ", fileId->" + uploadSession.fid + ", fileSize->" + uploadSession.startTime);
        boolean alreadyMoved;
        ChatInformation msgSend = null;
        MessageChat messageChat = AttachmentManager.getInstance().removeMessage(uploadSession.correctMd5);
        if (messageChat == null) {
            LogUtil.e(LOG_TAG, "[UPLOAD_BY_RECORD]cannot find cached MSG using md5->" + uploadSession.correctMd5
                    + " Msg Error: " + AttachmentManager.getInstance().getMessageKeys());
            return;
        }

        alreadyMoved = moveTempFilesToCache(uploadSession, messageChat);
        messageChat.getAudioObject().fid = uploadSession.fid;
        // The session's startTime is copied into the file size when positive; the log line above
        // also labels it fileSize.
        if (uploadSession.startTime > 0) {
            messageChat.getAudioObject().fileSize = uploadSession.startTime;
        }

        // 持久化到数据库
        ChatLogic.updateStoredMessage(messageChat);
        AnalyticsEvents.onEvent(AnalyticsEvents.AUDIO_UPLOAD_SUCCESS, 
                "fid=" + uploadSession.fid + "#md5=" + uploadSession.correctMd5);
        uploadSession.clearSlices();

        if (!alreadyMoved) {
            Utils.postToastRes(R.string.file_operation_error);
            return;
        }
        // Types 2 and 6 send with the built message's own type, and type 7 always sends as 7. Any
        // other type is sent only when the peer is in the friend cache, passing whether the peer
        // is a friend.
        switch (messageChat.getMsgType()) {
            case 2:
                msgSend = ChatLogic.createChatInformation(
                        uploadSession.fromId, messageChat.getMsgId(), messageChat);
                if (msgSend != null) {
                    ChatLogic.getInstance().sendMessage(uploadSession.fromId, msgSend,
                            uploadSession.toId, msgSend.msgType, false, null);
                }
                break;
            case 6:
                msgSend = ChatLogic.createChatInformation(
                        uploadSession.fromId, messageChat.getMsgId(), messageChat);
                if (msgSend != null) {
                    ChatLogic.getInstance().sendMessage(uploadSession.fromId, msgSend, uploadSession.toId, msgSend.msgType,
                            false, null);
                }
                break;
            case 7:
                msgSend = ChatLogic.createChatInformation(
                        uploadSession.fromId, messageChat.getMsgId(), messageChat);
                if (msgSend != null) {
                    ChatLogic.getInstance().sendMessage(uploadSession.fromId, msgSend, uploadSession.toId, 7, false, null);
                }
                break;
            default:
                msgSend = ChatLogic.createChatInformation(
                        uploadSession.fromId, messageChat.getMsgId(), messageChat);
                if (FriendLogic.getInstance().getCachedFriendSync(uploadSession.toId) != null &&
                        msgSend != null) {
                    ChatLogic.getInstance().sendMessage(
                            uploadSession.fromId, msgSend, uploadSession.toId,
                            msgSend.msgType, FriendLogic.getInstance().isFriend(uploadSession.toId), null);
                }
                break;
        }

        if (msgSend == null) {
            LogUtil.e(LOG_TAG, "uploadSuccessAndSendMsg::msgSend is null");
        }

        // Runs even when nothing was built to send; message type 7 is filtered out inside
        // scheduleSystemMsgCheck.
        AudioLogic.getInstance().scheduleSystemMsgCheck(messageChat, 2000L);
    }

    public String getCurrentKey() {
        return currentKey;
    }

    /**
     * Uses the information's database id, e.g. id 42 gives "audio@42"; this is the form compared
     * with currentKey in the download callbacks.
     */
    public String buildKeyFromInfo(ChatInformation information) {
        return "audio@" + information.getMsgDbId();
    }

    /**
     * Uses the message id rather than the database id used by buildKeyFromInfo.
     */
    public String buildKeyFromMsg(MessageChat messageChat) {
        return "audio@" + messageChat.getMsgId();
    }

    public void setCurrentKey(String currentKey) {
        this.currentKey = currentKey;
    }

    /**
     * Implemented by the code waiting on a downloadAudio call; getInformation supplies the chat
     * item whose key decides whether the result is delivered.
     */
    public interface AudioDownloadCallback {
        void onSuccess();
        void onFailed();
        ChatInformation getInformation();
    }
}
