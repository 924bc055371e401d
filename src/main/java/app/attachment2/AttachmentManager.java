/*
 * Tracks in-flight attachment downloads in downloadMap, keyed by the upper-cased md5, and chat
 * messages being sent in messageMap, keyed by localMd5 exactly as given. cacheDownload registers a
 * session and at once enqueues a request that getDownloadRequest builds and the
 * session-type-specific AttachmentsClientManager sends. Slices then arrive through insertSlice,
 * and finishDownload either completes the session or checks it against the timeout. A timed-out or
 * failed session goes through failDownload, which removes it, notifies AudioLogic for audio
 * downloads and reports it. The maps are plain HashMaps and this class adds no locking around
 * them.
 */
package app.attachment2;

import androidx.annotation.WorkerThread;

import com.baidu.hi.audio.AudioReport;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.AudioLogic;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.utils.LogUtil;

import account2.AccountManager2;
import app.attachment3.AttachmentsClientManager;
import attachment.AttachmentSlice;
import attachment.AudioUploadSession;
import attachment.FailedSliceRecorder;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 功能：附件管理
 */

public class AttachmentManager {

    public static final String TAG = "AttachmentsLogic";

    /**
     * Created lazily in getInstance under the class lock; volatile so other threads see the
     * assigned instance.
     */
    public static volatile AttachmentManager instance = null;

    /**
     * Keys are used as passed, with no case folding, unlike downloadMap; sendFailure and
     * updateMessageStatus look entries up by the session's localMd5.
     */
    public final HashMap<String, MessageChat> messageMap = new HashMap<>();

    /**
     * Every accessor upper-cases the key with Locale.US, so "ab12" and "AB12" reach the same entry
     * whatever the device locale.
     */
    public final HashMap<String, AudioUploadSession> downloadMap = new HashMap<>();

    /**
     * 获得单例模式句柄
     *
     * @return 返回句柄
     */
    public static AttachmentManager getInstance() {
        // The lock is taken on every call, not only on the first one.
        synchronized (AttachmentManager.class) {
            if (instance == null) {
                instance = new AttachmentManager();
            }
        }
        return instance;
    }


    /**
     * 检查当前下载是是否超时
     *
     * @param md5 文件的md5值
     * @return true=已超时
     */
    public final boolean isDownloadTimedOut(String md5) {
        LogUtil.i(TAG, "attachmentsDownloadTimeout md5 = " + md5);
        // An md5 with no session counts as timed out, so callers treat an unknown download as
        // already over.
        AudioUploadSession session = downloadMap.get(md5.toUpperCase(Locale.US));
        if (session == null) {
            return true;
        } else {
            // The session judges its own expiry with 300 as the limit; on expiry it is failed,
            // which removes and reports it, before true is returned.
            if (session.isDownloadTimedOut(300)) {
                failDownload(session.md5);
                return true;
            }
            return false;
        }
    }

    /**
     * 缓存文件需要下载的消息
     *
     * @param session 所要下载的Message
     */

    public void cacheDownload(String key, AudioUploadSession session) {
        LogUtil.i(TAG, "cacheAttachmentsDownload md5 = " + session.md5);
        // A second registration under a key already present is ignored, so the first session stays
        // and no second request is sent.
        if (!downloadMap.containsKey(key.toUpperCase(Locale.US))) {
            downloadMap.put(key.toUpperCase(Locale.US), session);
            // The request is looked up again by session.md5, so it is only sent if that md5
            // matches the map key once upper-cased.
            sendDownloadRequest(session.md5);
        }
    }

    /**
     * 记录一次重新下载, 并检查是否超时
     *
     * @param key key
     * @return true=可以重新下载
     */
    public boolean requestRedownload(String key) {
        LogUtil.i(TAG, "cacheAttachmentsRedownload md5 = " + key);
        if (!downloadMap.containsKey(key.toUpperCase(Locale.US))) {
            return false;
        }
        AudioUploadSession session = downloadMap.get(key.toUpperCase(Locale.US));
        if (session == null) {
            return false;
        }
        // The retry is counted before the timeout check, so a retry refused for timeout still adds
        // to retryCount.
        session.retryCount++;

        // On expiry the session is failed and false tells the caller not to download again.
        if (session.isDownloadTimedOut(300)) {
            failDownload(key);
            return false;
        }
        return true;

    }

    /**
     * 结束下载: 没有失败分段时完成下载,
     * 否则检查当前下载是否超时.
     *
     * @param key key
     * @return true=下载已结束(完成或超时), false=仍在下载
     */
    public boolean finishDownload(String key) {
        LogUtil.i(TAG, "finishAttachmentsDownload md5 = " + key);
        AudioUploadSession session = downloadMap.get(key.toUpperCase(Locale.US));
        if (session == null) {
            return true;
        } else {
            // An empty list of failed segments means every slice arrived, so the download is
            // complete.
            List<short[]> list = session.getFailedSegments();
            if (list.isEmpty()) {
                // The session leaves the map before AudioLogic is notified, so the callback sees
                // it as no longer pending.
                session = removeDownload(key.toUpperCase(Locale.US));
                LogUtil.i(TAG, "finishAttachmentsDownload attachmentsAll.type = " + session.type);
                // Only audio_download sessions get the finished flag, error code 0 and the
                // AudioLogic callback; other types are just removed and still return true.
                if ("audio_download".equals(session.type)) {
                    LogUtil.i(TAG, "finishAttachmentsDownload downloadFinish");
                    session.finished = true;
                    session.report.setErrorCode(0);
                    AudioLogic.getInstance().onDownloadFinished(session);
                }
                return true;
            } else {
                // Logs the failed segment numbers, one array per line with values separated by
                // "、".
                StringBuilder builder = new StringBuilder();
                for (short[] failed : list) {
                    for (short fail : failed) {
                        builder.append(fail).append("、");
                    }
                    builder.append("\n");
                }
                LogUtil.d(TAG, "getFailedSeg="
                        + builder);
                // With slices still missing, the result depends on the timeout: true after failing
                // the session if it expired, false while it is still running.
                return isDownloadTimedOut(session.md5);
            }
        }
    }

    /**
     * 下载失败
     *
     * @param key key
     */
    public void failDownload(String key) {
        LogUtil.i(TAG, "finishAttachmentsDownloadFail md5 = " + key);
        AudioUploadSession session = downloadMap.get(key.toUpperCase(Locale.US));
        if (session == null) {
            return;
        }
        removeDownload(key);
        if (session.type.equals("audio_download")) {
            AudioLogic.getInstance().onDownloadFailed(session);
        }

        // Code 2 is set only when no error code was recorded yet, so an earlier specific code
        // survives into the report, which is sent for every session type.
        if (session.report.errorCode == 0) {
            session.report.setErrorCode(2);
        }
        AudioReport.reportFromEvent(session);
    }

    /**
     * 获取下载请求
     *
     * @param key key
     * @return 下载请求
     */
    public FailedSliceRecorder getDownloadRequest(String key) {
        LogUtil.i(TAG, "getAttachmentsDownloadRequestByKey md5 = " + key);
        // Returns null for an unknown key; sendDownloadRequest relies on this to send nothing.
        if (!downloadMap.containsKey(key.toUpperCase(Locale.US))) {
            return null;
        }
        final AudioUploadSession session = downloadMap.get(key.toUpperCase(Locale.US));
        // A new recorder is built on each call, tied to the current session, and
        // refreshFailedRanges runs before it is handed out.
        final FailedSliceRecorder request = new FailedSliceRecorder();
        request.session = session;
        request.refreshFailedRanges();
        return request;
    }


    /**
     * 保存文件切片
     *
     * @param key     key
     * @param index   分段序号
     * @param fileinfo 文件分段信息
     * @return 0=保存成功, 2=保存失败
     */
    public int insertSlice(String key, short index, AttachmentSlice fileinfo) {
        LogUtil.i(TAG, "insertAttachmentsSlice md5 = " + key
                + ",index=" + index
                + ", slice="
                + fileinfo);

        AudioUploadSession session = downloadMap.get(key.toUpperCase(Locale.US));
        // Returns 0 only when a session exists and accepts the slice; an unknown key or a refused
        // slice both give 2.
        if (session != null && session.insertSlice(index, fileinfo)) {
            return 0;
        }
        return 2;
    }

    /**
     * Joins the message keys with "、" and keeps a trailing separator, for example "A、B、"; returns
     * an empty string when no message is stored.
     */
    public String getMessageKeys() {
        StringBuilder builder = new StringBuilder();
        for (String key : messageMap.keySet()) {
            builder.append(key);
            builder.append("、");
        }
        return builder.toString();
    }

    public final AudioUploadSession removeDownload(String key) {
        LogUtil.i(TAG, "removeAttachmentsDownload md5 = " + key);
        return downloadMap.remove(key.toUpperCase(Locale.US));
    }

    public void sendDownloadRequest(String key) {
        LogUtil.i(TAG, "sendAttachmentsDownloadRequestByKey md5 = " + key);
        FailedSliceRecorder request = getDownloadRequest(key.toUpperCase(Locale.US));
        if (request == null) {
            return;
        }
        // The client manager is chosen by the session type, so audio and other downloads go
        // through separate clients.
        AttachmentsClientManager.getInstance(request.session.type).enqueueDownload(request);
    }

    /**
     * 发送消息失败
     *
     * @param task  附件文件
     */
    public void sendFailure(AudioUploadSession  task) {
        if (task == null) return;
        if (task.report.errorCode == 0) {
            task.report.setErrorCode(2);
        }
        AudioReport.reportFromEvent(task);
        // The status must be set before removeMessage, because updateMessageStatus finds the
        // message through messageMap.
        updateMessageStatus(task, 6);
        removeMessage(task.localMd5);
        LogUtil.w(TAG, "sendAttachmentsFail uploadStartTime->"+task.uploadStartTime+"; localMd5->"+task.localMd5);

    }

    /**
     * Writes the same status into both the message type and the sent status, then stores and
     * broadcasts the message for the current user. With no current user it returns after changing
     * only the in-memory message.
     */
    @WorkerThread
    public final void updateMessageStatus(AudioUploadSession  task,int status) {
        MessageChat audioMsg = messageMap.get(task.localMd5);
        if (audioMsg == null) {
            LogUtil.w(TAG, "updateAttachmentsMessage tryUpload");
        } else {
            LogUtil.i(TAG, "updateAttachmentsMessage resend audioMsg");
            audioMsg.setMsgAType(status);
            audioMsg.setSentStatus(status);

            User self = AccountManager2.getInstance().getNowUser();
            if (self == null) {
                LogUtil.e(TAG, "updateAttachmentsMessage: user is null");
                return;
            }
            // Every branch makes the same update and notify call, so the message type does not
            // change the outcome.
            switch (audioMsg.getMsgType()) {
                case 2:
                    ChatLogic.notifyMessageUpdated(ChatLogic.updateMessage(self.imid, audioMsg.getMsgId(), audioMsg));
                    break;
                case 6:
                    ChatLogic.notifyMessageUpdated(ChatLogic.updateMessage(self.imid, audioMsg.getMsgId(), audioMsg));
                    break;
                default:
                    ChatLogic.notifyMessageUpdated(ChatLogic.updateMessage(self.imid, audioMsg.getMsgId(), audioMsg));
                    break;
            }
        }
    }

    /**
     * A second put with the same md5 replaces the earlier message.
     */
    public void putMessage(String md5, MessageChat message) {
        messageMap.put(md5, message);
    }

    public void clearMessages() {
        messageMap.clear();
    }

    public boolean hasMessage(String md5) {
        return messageMap.containsKey(md5);
    }

    public AudioUploadSession getDownload(String md5) {
        return downloadMap.get(md5.toUpperCase(Locale.US));
    }

    public MessageChat getMessage(String md5) {
        return messageMap.get(md5);
    }

    public MessageChat removeMessage(String localMd5) {
        return messageMap.remove(localMd5);
    }
}
