/*
 * Queues audio upload sessions and download requests and drives them over a tunnel. There is one
 * instance per tunnel type, and each gets its tunnel through AttachmentsClientManager2. Upload
 * sessions live in attachmentCache under their localMd5, and attachmentKeysByPerson lists those
 * keys per recipient. startUpload repeatedly takes the first ready session, preferring
 * currentPersonId, sends one slice per pass, and schedules a delayed status query once the session
 * is finished. onTunnelMessage routes status replies (serverType 44) to success, failure, requeue
 * or report updates, and routes download slices (-32727) to onDownloadSlice. Download records wait
 * in pendingTasks, and each request sent arms a 30-second timeout that either resends or fails it.
 * Whenever the tunnel's authToken differs from tunnelEpoch, every cached session is reset and
 * renumbered before the next slice is sent.
 */
package app.attachment3;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;

import com.baidu.hi.logic.AudioLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;

import attachment.AudioUploadSession;
import attachment.AttachmentSlice;
import attachment.FailedSliceRecorder;

import app.attachment.AttachmentsSliceDownloadRequestCommand;
import app.attachment.AttachmentsSliceUploadCommand;
import app.attachment.AttachmentsUploadCancelCommand;
import app.attachment.AttachmentsUploadStatusQueryCommand;
import app.attachment2.AttachmentManager;
import app.attachment4.AttachmentsResponse;
import app.attachment4.AttachmentsSliceDownloadResponse;
import app.attachment4.AttachmentsUploadStatusQueryResponse;
import net.alvotec.packet.PacketCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 附件上传、下载的管理.
 */
public class AttachmentsClientManager {

    public static final String LOG_TAG = "AttachmentsClientManager";

    /**
     * Limit passed to isDownloadTimedOut and isUploadTimedOut; once a session reports it is past
     * this, its download is failed or its upload is dropped from the cache and reported as a
     * failure.
     */
    public static final int TIMEOUT_COUNT = 300;
    public static final int MAX_RETRY = 300;
    /**
     * 当前隧道的标识，变化时重置上传会话.
     */
    public long tunnelEpoch = 0L;

    /**
     * Periodic driver that re-enters startUpload while sessions are cached; addAndTryUpload and
     * tryUploadByRecord start it, clearCache stops it, and it stops itself when the cache is
     * empty.
     */
    public final UploadTimer uploadTimer;
    /**
     * Delay in ms before a scheduled status query fires; refreshed from the tunnel on each
     * successful registration, and 0 makes scheduleStatusQuery use 2000 ms instead.
     */
    public long retryDelay;

    /**
     * Listeners for completed uploads; when the list is empty, onUploadSuccess hands the session
     * to AudioLogic instead.
     */
    public final List<UploadCallback> callbacks = new ArrayList<>();


    /**
     * attachment的缓存.
     * key，本地标识localMd5.
     * value，上传会话.
     */
    public final HashMap<String, AudioUploadSession> attachmentCache = new HashMap<>();
    /**
     * attachments key的缓存.
     * key，toId.
     * value，attachments key的缓存，避免频繁的遍历.
     */
    public final LongSparseArray<List<String>> attachmentKeysByPerson = new LongSparseArray<>();
    /**
     * 当前personId.
     */
    public long currentPersonId = 0L;
    /**
     * Download records waiting to be sent, keyed by the session md5 exactly as given; a second
     * enqueue for the same md5 keeps the first record. Only touched through the synchronized
     * handlePendingTask.
     */
    public final HashMap<String, FailedSliceRecorder> pendingTasks = new HashMap<>();

    /**
     * Tunnel type; startByType acts only for "audio" and "audio_download", and resetTunnelIfAudio
     * only for "audio".
     */
    public final String type;

    /**
     * Source of the seq stamped on each session when it enters the cache or is reset; set back to
     * 0 on every upload-state reset, so numbering restarts with each tunnel epoch.
     */
    public final AtomicInteger sequence = new AtomicInteger(0);

    /**
     * Pending status queries keyed by correctMd5; guarded by its own monitor, not by the instance
     * lock.
     */
    public final HashMap<String, Future<?>> statusQueryTasks = new HashMap<>();
    /**
     * Pending download timeouts keyed by md5 upper-cased with Locale.US, so scheduleTimeout and
     * cancelTimeout agree whatever case the md5 arrives in.
     */
    public final HashMap<String, Future<?>> timeoutTasks = new HashMap<>();

    /**
     * Per-type tunnel helper that supplies the active AttachmentTunnel, the authToken compared
     * with tunnelEpoch, the retry delay, and closeTunnel/start for reconnecting.
     */
    public final AttachmentsClientManager2 tunnel;

    // ================= 隧道类型相关处理 ================
    public static final HashMap<String, AttachmentsClientManager> INSTANCES = new HashMap<>();

    /**
     * Registers the tunnel listener. On success it starts work for this type and only then copies
     * retryDelayMs, so status queries scheduled during that first startByType call use the
     * previous retryDelay (2000 ms on the first registration).
     */
    public AttachmentsClientManager(String type) {
        this.type = type;
        tunnel = AttachmentsClientManager2.getInstance(type);
        tunnel.setListener(
                new AttachmentsClientManager2.ResultListener(){
                    @Override
                    public void onFail() {
                        LogUtil.w(LOG_TAG, "registerCallback failed.");
                        // A failed registration closes the tunnel without restarting it; a later
                        // send path or timer tick calls start again.
                        tunnel.closeTunnel();
                    }

                    @Override
                    public void onSuccess() {
                        startByType();
                        retryDelay = tunnel.retryDelayMs;
                    }
                }
        );

        uploadTimer = new UploadTimer();
    }

    /**
     * 让所有实例在需要时重建音频隧道.
     */
    public static void resetAll() {
        // Only instances of type "audio" that still hold cached sessions are restarted; all others
        // are left untouched.
        for (Map.Entry<String, AttachmentsClientManager> entry : INSTANCES.entrySet()) {
            entry.getValue().resetTunnelIfAudio();
        }
    }

    /**
     * Creates the instance for a type on first request under a class-level lock, rechecking the
     * map inside it so a racing creator does not replace an existing entry; later calls return the
     * stored instance.
     */
    public static AttachmentsClientManager getInstance(String type) {
        if (null == INSTANCES.get(type)) {
            synchronized (AttachmentsClientManager.class) {
                if (null == INSTANCES.get(type)) {
                    AttachmentsClientManager manager = new AttachmentsClientManager(type);
                    INSTANCES.put(type, manager);
                }
            }
        }
        return INSTANCES.get(type);
    }

    /**
     * 处理下载超时.
     *
     * @param attachment 下载会话
     */
    private void handleTimeout(AudioUploadSession attachment) {
        AudioUploadSession session = attachment;
        // The request is looked up by the upper-cased md5; if AttachmentManager holds none for it,
        // the timeout is ignored.
        FailedSliceRecorder record =
                AttachmentManager.getInstance().getDownloadRequest(session.md5.toUpperCase(Locale.US));
        if (null == record) {
            return;
        }

        // Past the limit the timeout entry is cancelled and the download failed; otherwise the
        // record is enqueued again, which resends the request through processDownloadQueue.
        if (session.isDownloadTimedOut(TIMEOUT_COUNT)) {
            cancelTimeout(record.session.md5);
            AttachmentManager.getInstance().failDownload(record.session.md5);
        } else {
            enqueueDownload(record);
        }
    }

    /**
     * 重置上传状态.
     */
    public final void resetUploadState() {
        // Mode 3 also resets the sequence itself, then re-keys and renumbers every cached session
        // from 0.
        resetSequence();
        handleAttachments(null, 3);
    }

    public final void resetSequence() {
        sequence.set(0);
    }

    /**
     * 添加到上传队列.
     *
     * @param attachments 上传会话
     * @return 上传会话不为空时返回true
     */
    public final boolean addRecord(AudioUploadSession attachments) {
        // Mode 0 always stores the session: an entry with the same localMd5 is replaced, and its
        // key is appended once more to that person's list. Returns false only for null input.
        AudioUploadSession result = handleAttachments(attachments, 0);
        return result != null;
    }

    /**
     * 添加到上传队列，已存在时不重复添加.
     *
     * @param attachments 上传会话
     * @return 上传会话不为空时返回true
     */
    public final boolean addToCache(AudioUploadSession attachments) {
        // Mode 6 stores the session only when its localMd5 is not cached yet; otherwise the cached
        // session is returned and the argument is not stored.
        AudioUploadSession result = handleAttachments(attachments, 6);
        return result != null;
    }

    /**
     * 准备下一次上传的音频.
     *
     * @return
     */
    public AudioUploadSession peekFirstAttachment() {
        // Returns null when the first queued session is not ready; in that case mode 2 may rebuild
        // its slices and reset the upload state.
        return handleAttachments(null, 2);
    }

    /**
     * 查找一下attachments.
     *
     * @param attachments
     * @return
     */
    public final AudioUploadSession findOrAddAttachment(AudioUploadSession attachments) {
        // Mode 5 only looks the session up by localMd5; null input or an unknown key gives null,
        // and nothing is inserted.
        return handleAttachments(attachments, 5);
    }

    /**
     * 返回正在进行的当前人的上传.
     *
     * @return
     */
    public AudioUploadSession peekPersonAttachment() {
        // Like peekFirstAttachment's selection, but returns the first session without checking
        // whether it is ready and never resets anything.
        return handleAttachments(null, 4);
    }

    /**
     * 获取下一个顺序号.
     *
     * @return
     */
    public final int nextSequence() {
        // Returns the value before incrementing, so the first call after a reset yields 0.
        return sequence.getAndAdd(1);
    }

    /**
     * 从缓存中移除上传会话.
     *
     * @param attachments
     */
    public AudioUploadSession removeAttachment(AudioUploadSession attachments) {
        // Mode 1 removes by exact localMd5 first, then falls back to a case-insensitive scan;
        // returns the removed session or null.
        return handleAttachments(attachments, 1);
    }
    /**
     * 按隧道类型开始上传或下载.
     */
    public void startByType() {
        if ("audio".equals(type)) {
            startUpload("start");
        } else if ("audio_download".equals(type)) {
            processDownloadQueue();
        }
    }

    /**
     * 立即开始下载.
     */
    public final synchronized void processDownloadQueue() {
        // 没有任务就退出
        while (handlePendingTask(null, 2) != null) {
            // Checked on every pass. With no tunnel it restarts the tunnel and returns, leaving
            // the remaining records queued; the listener's onSuccess runs processDownloadQueue
            // again for "audio_download".
            AttachmentTunnel conn = tunnel.getActiveTunnel();
            if (null == conn) {
                tunnel.closeTunnel();
                tunnel.start();
                return;
            }

            // This method holds the instance lock that handlePendingTask also takes, and both peek
            // and dequeue take the first key in map iteration, so the dequeued record is the one
            // just peeked.
            FailedSliceRecorder task = handlePendingTask(null, 1);
            if (null != task) {
                // The timeout is armed before retryCount is bumped and checked; if the session is
                // then past the limit, the fresh timeout is cancelled, the download failed, and
                // the loop moves to the next record.
                scheduleTimeout(task.session);
                task.session.retryCount++;
                if (task.session.isDownloadTimedOut(TIMEOUT_COUNT)) {
                    cancelTimeout(task.session.md5);
                    AttachmentManager.getInstance().failDownload(task.session.md5);
                    continue;
                }

                // The session is stamped with the current epoch before the request command is
                // built from the record.
                task.session.sessionId = tunnelEpoch;
                PacketCodec packet =
                        new PacketCodec(new AttachmentsSliceDownloadRequestCommand(task));

                // 发送下载请求.
                conn.send(packet);
            }
        }
    }
    /**
     * 立即开始上传.
     */
    public synchronized void startUpload(String reason) {
        // Each pass sends at most one slice. The loop ends when there is no tunnel, when no ready
        // session is found, or when a send fails.
        while (true) {
            final AttachmentTunnel conn = tunnel.getActiveTunnel();
            if (null == conn) {
                tunnel.closeTunnel();
                tunnel.start();
                LogUtil.w(LOG_TAG, "tunnel is null");
                break;
            }

            // A new authToken means the server side no longer knows the old sessions, so every
            // cached session is reset and renumbered before anything is sent on the new tunnel.
            if (tunnelEpoch != tunnel.authToken) { // 隧道变化后重置会话.
                tunnelEpoch = tunnel.authToken;
                resetUploadState();
            }

            // Returns null both for an empty queue and for a first session that is not ready, and
            // either case ends the loop.
            AudioUploadSession attachments = peekFirstAttachment();
            if (attachments == null) {
                LogUtil.w(LOG_TAG, "upload loop: firstAttachments NONE, break loop!");
                break;
            }

            // 读取下一片音频的数据并发送.
            AttachmentSlice slice = attachments.nextSlice();
            // A null slice means nothing is left to send for this session right now; control still
            // reaches the finished check below.
            if (null != slice) {
                PacketCodec packet =
                        new PacketCodec(new AttachmentsSliceUploadCommand(slice));

                // 发送上传请求.
                if (!conn.send(packet)) {
                    // The session stays cached, so the next onSuccess or timer tick resumes it
                    // after the tunnel is restarted.
                    tunnel.closeTunnel();
                    tunnel.start();
                    LogUtil.w(LOG_TAG, "上传分片失败: ：seg=" + slice.seg + ", 语音md5: " + attachments.localMd5);
                    break;
                } else if (slice.parent.isUploadTimedOut(TIMEOUT_COUNT)) {
                    // Checked only after a successful send: a session past the limit leaves the
                    // cache with its slices cleared, and the result of removeAttachment is what
                    // sendFailure receives.
                    AudioUploadSession cacheAttachment = removeAttachment(slice.parent);
                    if (cacheAttachment != null) {
                        cacheAttachment.clearSlices();
                    }
                    AttachmentManager.getInstance().sendFailure(cacheAttachment);
                    LogUtil.w(LOG_TAG, "上传语音超时: " + attachments);
                }
            }

            // Each pass that finds the session finished reschedules the query, and
            // scheduleStatusQuery cancels the earlier one, so only the latest query stays pending.
            if (attachments.isFinished()) {
                // 发送上传状态查询
                LogUtil.w(LOG_TAG, "isUploadFinish and sendAttachmentsUploadStatusQueryCommand");
                scheduleStatusQuery(attachments);
            }
        }
        // An empty or null reason is logged as "unKnow".
        LogUtil.w(LOG_TAG, "startUpload EXIT " + (TextUtils.isEmpty(reason) ? "unKnow" : reason));
    }

    /**
     * 添加上传会话.
     *
     * @param session  上传会话
     * @param tryUpload 是否立刻尝试上传
     */
    public void addAndTryUpload(AudioUploadSession session, boolean tryUpload) {
        // The session is stored even when tryUpload is false; it is then sent only when another
        // path starts the upload loop.
        addRecord(session);
        if (tryUpload) {
            uploadTimer.startTimer();
            startUpload("tryUpload");
        }
    }

    /**
     * 将录音添加到上传队列，并尝试启动一次上传过程.
     */
    public void tryUploadByRecord(AudioUploadSession audioUploadSession) {
        // A null session is accepted: addToCache ignores it, but the timer and one upload pass are
        // still started.
        if (null != audioUploadSession) {
            LogUtil.w(LOG_TAG, "tryUploadByRecord:" + audioUploadSession.toString());
        }
        addToCache(audioUploadSession);
        uploadTimer.startTimer();
        startUpload("[UPLOAD_BY_RECORD]");
    }

    /**
     * 取消下载超时任务.
     *
     * @param download
     */
    public synchronized void cancelTimeout(String download) {
        // cancel(false) lets a handler that is already running finish; only the map entry is
        // removed here.
        Future<?> future = timeoutTasks.get(download.toUpperCase(Locale.US));
        if (null != future) {
            future.cancel(false);
            timeoutTasks.remove(download.toUpperCase(Locale.US));
        }
    }

    /**
     * 定时触发上传.
     */
    public class UploadTimer {
        /**
         * Recreated on each startTimer; null while stopped.
         */
        public Timer timer;
        /**
         * Guards startTimer so that only one schedule exists at a time; it is set back to false
         * only by stopTimer, not by cancelTimer.
         */
        public volatile boolean running = false;

        /**
         * Cancels the timer's future runs but leaves running untouched, so startTimer stays
         * blocked until stopTimer is called.
         */
        public void cancelTimer() {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }

        /**
         * The first tick runs 5 s after starting and later ticks every 10 s. Each tick either
         * stops the timer and closes the tunnel because the cache is empty, or runs one
         * startUpload loop.
         */
        public void startTimer() {
            if (!running) {
                running = true;
                cancelTimer();

                timer = new Timer();
                timer.schedule(new TimerTask() {
                    public void run() {
                        // Names the timer thread so its log lines can be told apart.
                        Thread.currentThread().setName("startUploadTimer");
                        //如果当前缓存语音数量为空则停止定时器
                        if (attachmentCache.isEmpty()) {
                            LogUtil.w(LOG_TAG, "stop StartUploadTimer");
                            // Stopping resets running, so the next tryUploadByRecord or
                            // addAndTryUpload can start the timer again.
                            stopTimer();
                            tunnel.closeTunnel();
                            return;
                        }

                        startUpload("startUploadTimer");
                    }
                }, 5 * 1000, 10 * 1000);
            }
        }

        /**
         * Cancels the timer and clears running, so startTimer will schedule again.
         */
        public void stopTimer() {
            cancelTimer();
            this.running = false;
        }
    }

    /**
     * 从上传队列移除并发送取消命令.
     */
    public void sendCancelCommand(AudioUploadSession audioUploadSession) {
        // The cancel command is sent only when the session was actually in the cache, using the
        // cached instance rather than the argument.
        AudioUploadSession sendAttachForCancel = removeAttachment(audioUploadSession);
        if (null != sendAttachForCancel) {
            LogUtil.w(LOG_TAG, "[UPLOAD_BY_RECORD]send cancel command: " + audioUploadSession.localMd5);
            sendCancel(sendAttachForCancel);
        }
    }

    /**
     * 取消状态查询定时器.
     */
    public void cancelStatusQuery(AudioUploadSession attachments) {
        if (attachments == null) {
            LogUtil.e(LOG_TAG, "cancelStatusQueryTask: attachments is null");
            return;
        }

        // scheduleStatusQuery calls this while already holding the same monitor; Java locks are
        // reentrant, so that nested entry does not block.
        synchronized (statusQueryTasks) {
            // 取消查询
            Future<?> statusQueryTask = statusQueryTasks.get(attachments.correctMd5);
            if (statusQueryTask != null) {
                statusQueryTask.cancel(false);
                statusQueryTasks.remove(attachments.correctMd5);
            }
        }
    }

    /**
     * Only the upload side is cleared; pendingTasks and any scheduled status queries or timeouts
     * remain.
     */
    public void clearCache() {
        attachmentCache.clear();
        attachmentKeysByPerson.clear();
        uploadTimer.stopTimer();
    }

    /**
     * 添加下载请求.
     *
     * @param record
     */
    public void enqueueDownload(FailedSliceRecorder record) {
        // Duplicate md5s are not enqueued twice, but the queue is processed either way.
        handlePendingTask(record, 0);
        processDownloadQueue();
    }

    /**
     * 处理语音下载响应.
     *
     * @param response
     */
    public final void onDownloadSlice(AttachmentsSliceDownloadResponse response) {
        // Any response for this md5 ends the current timeout; each branch below decides whether to
        // arm a new one.
        cancelTimeout(response.md5);

        LogUtil.d(LOG_TAG, "downloadAttachmentsSlice status=" + response.status);
        switch (response.status) {
            // applySliceInfo returns true when the session is gone or finishDownload reports
            // completion; otherwise the status is reset to 0 and a new 30 s timeout waits for the
            // next slice.
            case 0: // 下载成功.
                if (applySliceInfo(response)) {
                    return;
                }

                AudioUploadSession attachment = AttachmentManager.getInstance().getDownload(response.md5);
                if (attachment != null) {
                    attachment.report.setUploadStatus(0);
                    scheduleTimeout(attachment);
                }
                break;
            // Statuses 1 and 2 resend the request only if requestRedownload allows it; status 2
            // also records ret code 1.
            case 1:
            case 2:
                if (AttachmentManager.getInstance().requestRedownload(response.md5)) {
                    attachment = AttachmentManager.getInstance().getDownload(response.md5);
                    if (attachment != null) {
                        attachment.report.setUploadStatus(response.status);
                        if (response.status == 2) {
                            attachment.report.setRetCode(1);
                        }
                        AttachmentManager.getInstance().sendDownloadRequest(response.md5);
                    }
                }
                break;
            // No retry here: ret code 2 is recorded and, because the timeout was already cancelled
            // above, nothing further is scheduled.
            default: // 其他状态视为下载失败
                attachment = AttachmentManager.getInstance().getDownload(response.md5);
                if (attachment != null) {
                    attachment.report.setRetCode(2);
                }
                break;
        }
    }

    /**
     * Returns true to make the caller stop: either no download session exists, or finishDownload
     * returned true after this slice was inserted.
     */
    public final boolean applySliceInfo(AttachmentsSliceDownloadResponse response) {
        AudioUploadSession session = AttachmentManager.getInstance().getDownload(response.md5);
        if (session == null) {
            return true;
        }
        session.length = response.totalSize;

        AttachmentSlice slice = new AttachmentSlice();
        slice.position = response.offset;
        slice.count = response.dataLength;
        slice.seg = (short) response.option;
        // The slice is the last one when it ends exactly at totalSize; for example offset 8192
        // with length 1808 and total 10000 gives end = true.
        slice.end = ((slice.position + slice.count) == response.totalSize);
        slice.data = response.data;

        // Slices are stored under their seg, taken from the response option, so insertion order
        // does not have to match offset order.
        AttachmentManager.getInstance().insertSlice(response.md5, slice.seg, slice);
        return AttachmentManager.getInstance().finishDownload(response.md5);
    }

    /**
     * 包括 取、增加、删除、等操作，以及判断等等，枚举成模式来之.
     *
     * @param attachments 该语音
     * @param type        定义这是一个什么样的操作,增加、删除、等等
     * @return 处理后的数据
     */
    public final AudioUploadSession handleAttachments(@Nullable AudioUploadSession attachments, int type) {
        // All modes run under the attachmentCache monitor: 0 add, 1 remove, 2 first ready session,
        // 3 reset, 4 first session, 5 find, 6 add if absent. Any other mode returns the argument
        // unchanged.
        synchronized (attachmentCache) {
            String key;
            LogUtil.i(LOG_TAG, "handle Attachments: " + type + ", localMd5="
                    + ((attachments == null) ? "null" : attachments.localMd5));
            if (type == 0 /*addAttachments*/) {
                if (attachments == null) {
                    return null;
                }
                key = attachments.localMd5;
                // New entries take the current epoch and the next seq, in that order.
                attachments.sessionId = tunnelEpoch;
                attachments.seq = nextSequence();
                attachmentCache.put(key, attachments);
                List<String> attachmentsList = attachmentKeysByPerson.get(attachments.toId);
                if (attachmentsList == null) {
                    attachmentsList = new ArrayList<>();
                }
                attachmentsList.add(key);
                // The put is needed for a newly created list; for an existing list it writes the
                // same reference back.
                attachmentKeysByPerson.put(attachments.toId, attachmentsList);
                LogUtil.w(LOG_TAG, "addAttachments key=" + key);
                return attachments;
            } else if (type == 1 /*removeAttachments*/) {
                if (attachments == null) {
                    return null;
                }
                key = attachments.localMd5;
                // Exact-key removal first. On a miss, the scan matches any cached session whose
                // localMd5 equals the key ignoring case and removes it under its real key; with no
                // match, key is unchanged and the second remove does nothing.
                AudioUploadSession oldSession = attachmentCache.remove(key);
                if (oldSession == null) { //如果找不到就遍历一次取
                    for (Map.Entry<String, AudioUploadSession> entry : attachmentCache.entrySet()) {
                        AudioUploadSession session = entry.getValue();
                        if (session != null && key.equalsIgnoreCase(session.localMd5)) {
                            oldSession = entry.getValue();
                            key = entry.getKey();
                            break;
                        }
                    }
                    attachmentCache.remove(key);
                }
                if (oldSession != null) {
                    // Emptied person lists are removed, so modes 2 and 4 do not fall back to a
                    // list that has no keys.
                    List<String> attachmentsList = attachmentKeysByPerson.get(oldSession.toId);
                    if (attachmentsList != null && attachmentsList.size() > 0) {
                        attachmentsList.remove(key);
                        if (attachmentsList.size() == 0) {
                            attachmentKeysByPerson.remove(oldSession.toId);
                        }
                    }
                }
                return oldSession;
            } else if (type == 2 /*peekFirstAttachment*/) {
                // 优先从当前聊天人消息列表中取.
                List<String> attachmentsList;
                // Sessions for currentPersonId come first; otherwise the list at index 0 is used,
                // which for LongSparseArray is the smallest toId.
                if (attachmentKeysByPerson.containsKey(currentPersonId)) {
                    attachmentsList = attachmentKeysByPerson.get(currentPersonId);
                } else if (attachmentKeysByPerson.size() > 0) {
                    attachmentsList = attachmentKeysByPerson.valueAt(0);
                } else {
                    attachmentsList = null;
                }

                if (attachmentsList == null || attachmentsList.size() == 0) {
                    LogUtil.w(LOG_TAG, "handle Attachments 2, personMap size:" + attachmentKeysByPerson.size()
                            + ", list size= " + (attachmentsList == null ? -1 : attachmentsList.size()));
                    return null;
                }

                LogUtil.d(LOG_TAG, "key -> " + attachmentsList.get(0));
                // Only the first key of the chosen list is considered; if that session is not
                // ready, null is returned without trying the next key.
                AudioUploadSession attachmentsPeek = attachmentCache.get(attachmentsList.get(0));
                if (attachmentsPeek != null && attachmentsPeek.isReady()) {
                    return attachmentsPeek;
                } else {
                    // 会话未就绪：未完成且没有分片时重新初始化分片并重置上传状态
                    String slicePeekInfo = (attachmentsPeek == null) ? "null" : (" status:" + attachmentsPeek.status
                            + ", sliceList:" + attachmentsPeek.slices.size()
                            + ", pendUploadSliceIndex:" + attachmentsPeek.pendingQueue.size()
                            + ", finish:" + attachmentsPeek.isFinished());
                    LogUtil.w(LOG_TAG, "handle Attachments 2, attachmentsPeek=" + slicePeekInfo);
                    // A session that is not finished but has no slices gets its slices rebuilt,
                    // and every session is reset through mode 3 under the same lock; the caller
                    // still gets null on this pass.
                    if (attachmentsPeek != null && !attachmentsPeek.isFinished() && attachmentsPeek.slices.isEmpty()) {
                        attachmentsPeek.initSliceListForResend();
                        resetUploadState();
                    }
                    return null;
                }
            } else if (type == 4/*peekPersonAttachment*/) {
                List<String> attachmentsList;
                // indexOfKey >= 0 is the same presence test that mode 2 does with containsKey.
                if (attachmentKeysByPerson.indexOfKey(currentPersonId) >= 0) {
                    attachmentsList = attachmentKeysByPerson.get(currentPersonId);
                } else if (attachmentKeysByPerson.size() > 0) {
                    attachmentsList = attachmentKeysByPerson.valueAt(0);
                } else {
                    attachmentsList = null;
                }

                if (attachmentsList == null || attachmentsList.isEmpty()) {
                    return null;
                }
                return attachmentCache.get(attachmentsList.get(0));
            } else if (type == 3 /*resetUploadState*/) {
                resetSequence();

                // Each list is rewritten in place, and i is decremented after a removal so the
                // entry that shifts into slot i is not skipped.
                for (int i = 0; i < attachmentKeysByPerson.size(); i++) {
                    List<String> attachmentsList = attachmentKeysByPerson.valueAt(i);
                    if (null == attachmentsList) {
                        continue;
                    }

                    int index = 0;
                    for (String attachmentKey : attachmentsList) {
                        // Every session is re-inserted under its current localMd5 and its list
                        // slot rewritten to match. Keys with no cached session are dropped by
                        // compaction: [A, X, B] with X missing becomes [A, B] once subList(2, 3)
                        // is cleared.
                        AudioUploadSession session = attachmentCache.remove(attachmentKey);
                        if (null != session) {
                            session.resetUpload();
                            session.sessionId = tunnelEpoch;
                            session.seq = nextSequence();
                            String realKey = session.localMd5;
                            attachmentCache.put(realKey, session);
                            // set() does not change the list's structure, so it is allowed during
                            // the for-each loop.
                            attachmentsList.set(index++, realKey);
                        }
                    }
                    attachmentsList.subList(index, attachmentsList.size()).clear();
                    if (attachmentsList.isEmpty()) {
                        attachmentKeysByPerson.removeAt(i--);
                    }
                }
                return null;
            } else if (type == 5) { // 寻找某条语音
                if (attachments == null) {
                    return null;
                }
                // Exact key only; unlike removal there is no case-insensitive fallback.
                return attachmentCache.get(attachments.localMd5);
            } else if (type == 6) { // add Tracking Attachments
                if (attachments == null) {
                    return null;
                }
                key = attachments.localMd5;

                // An existing entry wins and is returned untouched; seq and sessionId are assigned
                // only to new entries.
                AudioUploadSession oldSession = attachmentCache.get(key);
                if (oldSession != null) {
                    return oldSession;
                }

                attachments.sessionId = tunnelEpoch;
                attachments.seq = nextSequence();
                attachmentCache.put(key, attachments);
                List<String> attachmentsList = attachmentKeysByPerson.get(attachments.toId);
                if (attachmentsList == null) {
                    attachmentsList = new ArrayList<>();
                }
                attachmentsList.add(key);
                attachmentKeysByPerson.put(attachments.toId, attachmentsList);
                LogUtil.w(LOG_TAG, "[UPLOAD_BY_RECORD]addAttachments to cacheMap. key->" + key + " toId->" + attachments.toId);
                return attachments;
            }
        }
        return attachments;
    }

    /**
     * Mode 0 enqueues and needs a non-null record; mode 1 removes and returns one record; mode 2
     * returns one without removing it. The choice follows HashMap iteration order, not insertion
     * order; an empty map or any other mode gives null.
     */
    public final synchronized FailedSliceRecorder handlePendingTask(FailedSliceRecorder record, int mode) {
        if (mode == 0) {//enqueue
            if (!pendingTasks.containsKey(record.session.md5)) {
                pendingTasks.put(record.session.md5, record);
            }
        } else if (mode == 1) {//dequeue
            if (!pendingTasks.isEmpty()) {
                final String key = pendingTasks.keySet().iterator().next();
                return pendingTasks.remove(key);
            }
        } else if (mode == 2) {//peek
            if (!pendingTasks.isEmpty()) {
                final String key = pendingTasks.keySet().iterator().next();
                return pendingTasks.get(key);
            }
        }

        return null;
    }

    /**
     * Restarts the tunnel only for the "audio" type and only while uploads are cached.
     */
    public final void resetTunnelIfAudio() {
        if ("audio".equals(type) && attachmentCache.size() > 0) {
                tunnel.closeTunnel();
                tunnel.start();
        }
    }

    // ================= 隧道回调相关处理 ================

    public void onTunnelMessage(AttachmentsResponse response, String type, int id) {
        // Every message reaches the tunnel helper first, before the serverType dispatch below.
        tunnel.onAuthResponse(response);

        // Status-query replies: each branch builds a probe session from the reply and uses it only
        // to locate the cached session.
        if (response.serverType == 44) {
            AttachmentsUploadStatusQueryResponse rsp = (AttachmentsUploadStatusQueryResponse) response;
            final short status = rsp.status;

            LogUtil.w(LOG_TAG, "audio upload status:" + status);
            // Status 3 is completion: the probe gets the file id and the upper-cased md5, which
            // onUploadSuccess uses to find and remove the cached session.
            if (status == 3) { // 上传完成
                AudioUploadSession attch = new AudioUploadSession();
                attch.sessionId = rsp.sessionId;
                attch.seq = rsp.seq;
                attch.fid = rsp.fileId;
                attch.correctMd5 = rsp.md5.toUpperCase();
                onUploadSuccess(attch, rsp.compatibleSize);
                LogUtil.w(LOG_TAG, "attachments uploadSuccess " + rsp + ", " + describeCache());
            } else if (status == 0
                    || status == 4) {
                // Statuses 0 and 4 mark the cached session failed and reset its upload, so a later
                // startUpload pass sends it again from the start.
                AudioUploadSession attch = new AudioUploadSession();
                attch.sessionId = rsp.sessionId;
                attch.seq = rsp.seq;
                attch.correctMd5 = rsp.md5;
                // Upper-cased, as the cache keys are, so the lookup finds the session.
                attch.localMd5 = attch.correctMd5 == null ? null : attch.correctMd5.toUpperCase();
                // Replaces the probe with the cached session; null means the md5 is not cached,
                // and the reply is ignored.
                attch = findOrAddAttachment(attch);
                if (null == attch) {
                    return;
                }

                // 上传失败,重置上传状态
                attch.report.setFailed(true);
                attch.report.setUploadStatus(4);
                attch.resetUpload();
                LogUtil.w(LOG_TAG, "attachments upload fail: " + attch);
            } else if (status == 1) {
                // 根据服务器返回信息重新排队需要上传的分片
                AudioUploadSession attch = new AudioUploadSession();
                attch.sessionId = rsp.sessionId;
                attch.seq = rsp.seq;
                attch.correctMd5 = rsp.md5;
                attch.localMd5 = attch.correctMd5 == null ? null : attch.correctMd5.toUpperCase();
                attch = findOrAddAttachment(attch);
                if (null == attch) {
                    return;
                }
                attch.report.setUploadStatus(1);
                // Status 1 puts the slices listed in the reply back into the session's queue for
                // resending.
                attch.requeueFailed(rsp.entries);
            } else if (status == 2) {
                AudioUploadSession attch = new AudioUploadSession();
                attch.sessionId = rsp.sessionId;
                attch.seq = rsp.seq;
                attch.correctMd5 = rsp.md5;
                attch.localMd5 = attch.correctMd5 == null ? null : attch.correctMd5.toUpperCase();
                attch = findOrAddAttachment(attch);
                if (null == attch) {
                    return;
                }
                // Status 2 records the status and changes nothing else.
                attch.report.setUploadStatus(2);
            } else {
                // Any other status records ret code 6 on the cached session, if there is one.
                AudioUploadSession attch = new AudioUploadSession();
                attch.sessionId = rsp.sessionId;
                attch.seq = rsp.seq;
                attch.correctMd5 = rsp.md5;
                attch.localMd5 = attch.correctMd5 == null ? null : attch.correctMd5.toUpperCase();
                attch = findOrAddAttachment(attch);
                if (null != attch) {
                    attch.report.setRetCode(6);
                }
            }
        } else if (response.serverType == -32727) {
            // Download slice responses carry this serverType and are cast to their response type
            // here.
            onDownloadSlice((AttachmentsSliceDownloadResponse) response);
        }
    }

    /**
     * Lists cache keys, then person ids, each followed by "、"; used only for log text.
     */
    public final String describeCache() {
        StringBuilder builder = new StringBuilder();
        builder.append("cacheMap=");
        final Iterator<String> iter = attachmentCache.keySet().iterator();
        while (iter.hasNext()) {
            builder.append(iter.next());
            builder.append("、");
        }
        builder.append("; personMap=");
        for (int index = 0; index < attachmentKeysByPerson.size(); ++index) {
            builder.append(attachmentKeysByPerson.keyAt(index));
            builder.append("、");
        }
        return builder.toString();
    }

    /**
     * 状态查询定时任务触发.
     */
    private void onStatusQueryTimer(final AudioUploadSession attachment) {
        // Fired by the executor task that scheduleStatusQuery creates.
        sendStatusQuery(attachment);
    }

    /**
     * 发送取消命令.
     */
    public final void sendCancel(AudioUploadSession attachment) {
        // A null session sends nothing.
        if (null == attachment) {
            return;
        }

        AttachmentsUploadCancelCommand command = new AttachmentsUploadCancelCommand(attachment);
        PacketCodec packet = new PacketCodec(command);

        // If there is no tunnel or the send fails, the tunnel is restarted and this packet is not
        // sent again.
        sendOrReconnect(packet);
    }

    /**
     * 发送上传状态查询.
     *
     * @param attachment
     */
    public void sendStatusQuery(AudioUploadSession attachment) {
        AttachmentsUploadStatusQueryCommand command = new AttachmentsUploadStatusQueryCommand(attachment);
        PacketCodec packet = new PacketCodec(command);

        sendOrReconnect(packet);
    }

    /**
     * Replaces any pending query for the same correctMd5 with one delayed by retryDelay, or by
     * 2000 ms while retryDelay is 0.
     */
    public final void scheduleStatusQuery(final AudioUploadSession attachments) {
        synchronized (statusQueryTasks) {
            cancelStatusQuery(attachments);

            Future<?> future = TaskExecutor.getInstance().schedule(new Runnable() {
                @Override
                public void run() {
                    onStatusQueryTimer(attachments);
                }
            }, retryDelay == 0L ? 2000L : retryDelay);

            // The future is recorded only when the executor returns one.
            if (null != future) {
                statusQueryTasks.put(attachments.correctMd5, future);
            }
        }
    }

    /**
     * 设置下载超时任务.
     *
     * @param download
     */
    public final synchronized void scheduleTimeout(AudioUploadSession download) {
        if (null == download) {
            return;
        }

        // Cancelling first keeps at most one pending timeout per md5.
        cancelTimeout(download.md5);

        Runnable task = new Runnable() {
            @Override
            public void run() {
                handleTimeout(download);
            }
        };

        // The handler looks the request up again when it fires, so a download that was finished or
        // failed in the meantime is ignored.
        ScheduledFuture<?> future = TaskExecutor.getInstance().schedule(task, 30000L); // 30秒超时
        if (null != future) {
            timeoutTasks.put(download.md5.toUpperCase(Locale.US), future);
        }
    }

    /**
     * 上传成功.
     * <p>
     * sendAttachmentsSuccess 主要逻辑：
     * 1.把这条语音从上传队列中删除 2.再回调该成功
     *
     * @param attachments
     * @param startTime
     */
    public final void onUploadSuccess(@NonNull AudioUploadSession attachments, long startTime) {
        // The reply md5 is copied into localMd5 so that removeAttachment finds the cached entry;
        // its case-insensitive fallback covers a difference in case.
        attachments.localMd5 = attachments.correctMd5;
        AudioUploadSession attach = removeAttachment(attachments);

        // A completion for a session that is no longer cached is logged and ignored.
        if (attach == null) {
            LogUtil.e(LOG_TAG, "sendAttachmentsSuccess found attachments null. " + describeCache());
            return;
        }

        if (attachments.correctMd5 != null) {
            attach.correctMd5 = attachments.correctMd5;
        }
        attach.fid = attachments.fid;
        attach.startTime = startTime;

        // The report records upload status 3 with ret code 0, matching the server's completion
        // status.
        attach.report.setUploadStatus(3);
        attach.report.setRetCode(0);

        // 取消状态查询.
        cancelStatusQuery(attach);

        LogUtil.w(LOG_TAG, "[UPLOAD_BY_RECORD]upload attachment success. correctMd5->" + attach.correctMd5
                + ", callbackListSize->" + callbacks.size());
        // Registered callbacks replace the AudioLogic default; they do not run alongside it.
        if (callbacks.isEmpty()) {
            AudioLogic.getInstance().onUploadSuccess(attach);
        } else {
            for (UploadCallback callback : callbacks) {
                callback.onAttachmentUploaded(attach);
            }
        }
    }

    public interface UploadCallback {
        /**
         * 上传成功回调.
         *
         * @param audioUploadSession 上传会话
         */
        void onAttachmentUploaded(AudioUploadSession audioUploadSession);
    }

    /**
     * Null and already-registered callbacks are ignored, so each listener is called at most once
     * per upload.
     */
    public void addCallback(UploadCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(UploadCallback callback) {
        if (null != callback) {
            callbacks.remove(callback);
        }
    }

    /**
     * Changes which person's sessions modes 2 and 4 pick first.
     */
    public void setCurrentPersonId(long personId) {
        this.currentPersonId = personId;
    }

    /**
     * Sends on the active tunnel; when there is none or send returns false, the tunnel is closed
     * and started again.
     */
    public final void sendOrReconnect(PacketCodec packet) {
        final AttachmentTunnel conn = tunnel.getActiveTunnel();
        if (null != conn && conn.send(packet)) {
            return;
        }

        tunnel.closeTunnel();
        tunnel.start();
    }

    /*
     * 重置隧道.
     */
    public void resetTunnel() {
        // Unlike resetTunnelIfAudio, this restarts regardless of type or cache contents.
        tunnel.closeTunnel();
        tunnel.start();
    }
}
