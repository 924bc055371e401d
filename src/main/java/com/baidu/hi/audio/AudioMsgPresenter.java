/*
 * Records voice messages in a chat and sends them, either as audio or as recognized text.
 * startVoice or restartAfterRecord calls beginRecord, which registers data, completion and text
 * listeners on the RecordManager singleton; finishRecord then starts recording. onRecordRun feeds
 * PCM bytes into the AudioUploadSession and starts a per-second duration timer. onRecordComplete
 * stops the timers and hands the result to the UI thread. Finished temp files wait in
 * recordDurations until sendAudioMessage turns them into local messages. Upload results come back
 * through onAttachmentUploaded into uploadedAttachments, which trySendAudioMessage passes to
 * AudioLogic. readyLatch makes each new duration timer wait until the previous one has ticked or
 * the recording has ended.
 */
package com.baidu.hi.audio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.Constant;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.AudioLogic;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.NotificationLogic;
import com.baidu.hi.presenter.AudioViewDelegate;
import com.baidu.hi.presenter.VoicePresenter;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.AnalyticsEvents;
import com.baidu.hi.utils.CollectionUtils2;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.report.ChatWindowReport;

import attachment.AudioUploadSession;

import app.db.GroupMessageDbUtil;
import app.db.MessageDBUtil;
import app.db.TopicMessageDBUtil;

import app.attachment2.AttachmentManager;

import app.attachment3.AttachmentsClientManager;


import app.messaging.MediaPermissionChecker;

import account2.AccountManager2;

import app.feature.MiscToggles;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

public class AudioMsgPresenter implements AttachmentsClientManager.UploadCallback {
    public static final String TAG = "AudioMsgPresenter";

    /**
     * Period of both timers. It is also the step added to recordTime and elapsedMs on each tick.
     */
    public static final int TICK_MS = 1000;
    /**
     * Captured when the class loads. It is used only to build the countdown timer's thread name.
     */
    public static final long START_TIME_MS = System.currentTimeMillis();
    /**
     * Value of recordIndex during the first segment, because beginRecord increments it from 0 to 1
     * before recording starts.
     */
    public static final int FIRST_RECORD_INDEX = 1;
    /**
     * 300000 ms is the five-minute recording limit, checked against recordTime and used to cap the
     * countdown display.
     */
    public static final int MAX_DURATION_MS = 300000;
    /**
     * The countdown starts calling countdownReminder once 10000 ms or less remain.
     */
    public static final int REMINDER_THRESHOLD_MS = 10000;
    public boolean recording = false;
    public boolean finished = false;
    public boolean timeVisible = false;
    public boolean isShort = false;

    public boolean isCancelled = false;
    /**
     * Milliseconds counted by the duration task, 1000 per tick. It is reset to 0 when a data
     * stream starts with read == -1.
     */
    public long recordTime;
    /**
     * Incremented by every beginRecord and reset to 0 on send, short release, abort or a final
     * max-duration stop.
     */
    public int recordIndex;
    /**
     * 语音转文本相关
     */
    public CharSequence audioText = "";

    /**
     * Volatile so the unsynchronized null checks in the stop methods see updates made by other
     * threads before they take the lock.
     */
    public volatile Timer durationTimer;
    public volatile Timer countdownTimer;
    public long elapsedMs;
    /**
     * Starts with count 0 so the first getMaxDurationChecker does not block. Each new duration
     * timer replaces it with a count-1 latch.
     */
    public CountDownLatch readyLatch = new CountDownLatch(0);

    /**
     * Maps each temp file path to its duration in ms. Insertion order is kept, so sendAudioMessage
     * creates messages in recording order.
     */
    public final Map<String, Integer> recordDurations = new LinkedHashMap<>();
    /**
     * Synchronized because upload callbacks, timer and UI threads all touch it. Iteration still
     * needs the list's own lock, which trySendAudioMessage takes.
     */
    public final List<AudioUploadSession> uploadedAttachments = Collections.synchronizedList(new LinkedList<>());
    public AudioMsgView view;

    /**
     * Registers this presenter for "audio" upload callbacks. release() must be called to
     * unregister it and drop the view.
     */
    public AudioMsgPresenter(AudioMsgView view) {
        this.view = view;
        AttachmentsClientManager.getInstance("audio").addCallback(this);
    }

    /**
     * Runs when RecordManager reports the end of a recording. It stops both timers first, so no
     * tick runs after completion. Without a logged-in user it returns before any UI update. Cancel
     * takes priority over short, and both send a cancel command for the session. Only a normal
     * finish reaches onRecordCompleteSend.
     */
    private void onRecordComplete(AudioUploadSession attachment, String tempPath, boolean isCancel) {
        NotificationLogic.isInNotificationAlert = true;
        stopDurationCheckTimer();
        stopCountdownTimer();
        User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            LogUtil.e(TAG, "registerRecordCompleteListener:user is null");
            return;
        }
        if (isCancel || isCancelled) {
            LogUtil.i(TAG, "[UPLOAD_BY_RECORD]record complete, cancel:" + attachment.localMd5);
            AnalyticsEvents.reportVoiceCancel(user.imid + "->" + ChatLogic.getInstance().getCurrentChatId());
            AttachmentsClientManager.getInstance(attachment.type).sendCancelCommand(attachment);

            HiApplication.getInstance().runOnUIThread(this::onRecordCompleteCancel);
        } else {
            if (isShort) {
                LogUtil.i(TAG, "[UPLOAD_BY_RECORD]record complete, short:" + attachment.localMd5);
                AttachmentsClientManager.getInstance(attachment.type).sendCancelCommand(attachment);
                HiApplication.getInstance().runOnUIThread(this::onRecordShort);
            } else {
                HiApplication.getInstance().runOnUIThread(this::onRecordCompleteSend);
                if (attachment != null) {
                    // Replaces the start-timestamp placeholder set in initAttachments with the
                    // temp file's partial MD5 and length.
                    attachment.localMd5 = FileUtil2.getPartialMd5(tempPath);
                    attachment.length = FileUtil2.getFileLength(new File(tempPath));
                    LogUtil.w(TAG, "[UPLOAD_BY_RECORD]record complete, localMd5->" + attachment.localMd5);
                }
            }
        }
    }

    /**
     * Starts a follow-up segment using sliceCount, which holds the mode stored by initAttachments.
     * beginRecord must run first, because it registers the listeners before finishRecord starts
     * RecordManager.
     */
    private void restartAfterRecord(final AudioUploadSession attachment) {

        long tempTime = System.currentTimeMillis();
        String outPutPath = RecordManager.getInstance().createTempFilePath(recordIndex, tempTime);
        beginRecord(attachment.sliceCount, tempTime, outPutPath);
        finishRecord();
    }

    /**
     * Data callback from RecordManager. read == -1 starts duration tracking, isLast ends the
     * segment, and other calls only feed bytes. A last chunk whose file is under 10 bytes marks
     * the recording as short. After a cancel or short mark, all further data is ignored.
     */
    private void onRecordRun(final AudioUploadSession attachment,
                             final String path, final byte[] pcmBytes, long read, boolean isLast,
                             boolean isContinue) {
        LogUtil.w(TAG, "[UPLOAD_BY_RECORD]RecordRun: last->" + isLast
            + " isContinue->" + isContinue
            + " isCancel->" + isCancelled
            + " isShort->" + isShort);
        if (isLast && isShortFile(path)) {
            isShort = true;
            recording = false;
        }
        if (isCancelled || isShort) {
            return;
        }
        // Bytes are appended only for modes 1 and 2, the values initAttachments stores in
        // sliceCount.
        if (attachment.sliceCount == 1 || attachment.sliceCount == 2) {
            attachment.uploadStartTime = System.currentTimeMillis();
            attachment.appendBytes(pcmBytes, isLast);
        }
        if (isLast) {
            // A segment that continues is stored as exactly MAX_DURATION_MS. Only a non-continuing
            // last chunk marks the recording finished, which makes onTouchRelease return early.
            if (isContinue) {
                recordDurations.put(path, MAX_DURATION_MS);
                attachment.finishTime = MAX_DURATION_MS;
            } else {
                setFinished(true);
                LogUtil.w(TAG, "[UPLOAD_BY_RECORD]RecordRun: recordTime->" + recordTime);
                recordDurations.put(path, (int) recordTime);
                attachment.finishTime = recordTime;
            }
            if (isContinue && recordIndex < FIRST_RECORD_INDEX) {
                HiApplication.getInstance().runOnUIThread(() -> restartAfterRecord(attachment));
            }
            return;
        }
        if (read == -1) {
            recordTime = 0L;
            // Each tick adds 1000 ms. In the first segment the delay is 500 ms, so ticks fire at
            // 500, 1500, … ms, and the 300th tick (about 299.5 s) reaches MAX_DURATION_MS and
            // stops the recording. Every tick also counts down readyLatch, which unblocks a
            // waiting getMaxDurationChecker.
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    recordTime += TICK_MS;
                    if (isMaxDurationReached()) {
                        logRecordState();
                        boolean needContinue = recordIndex < FIRST_RECORD_INDEX;
                        stopRecord(needContinue);
                        // When no continuation follows, recordIndex is reset so the next recording
                        // starts again at the first-segment index.
                        if (!needContinue) {
                            recordIndex = 0;
                        }
                    }
                    readyLatch.countDown();
                }
            };
            try {
                // This can block the calling thread on readyLatch until the previous duration task
                // has ticked or the recording was sent, released as short, or aborted.
                Timer maxDurationChecker = getMaxDurationChecker();
                long tickDelay = getTickDelay();
                maxDurationChecker.schedule(task, tickDelay, TICK_MS);
            } catch (InterruptedException e) {
                LogUtil.e(TAG, "", e);
            }
            // The countdown display and clearing of stale uploads happen only for the first
            // segment, not for a continuation.
            if (recordIndex == FIRST_RECORD_INDEX) {
                startCountdown();
                uploadedAttachments.clear();
            }
        }
    }

    /**
     * 是否是陌生人
     */
    public final boolean isStrangeFriendBlocked() {
        // A detached view counts as blocked, so canStartRecord refuses to record after release().
        return view == null || view.isStrangeFriend();
    }

    /**
     * A recorded file below 10 bytes counts as too short.
     */
    public boolean isShortFile(String path) {
        File curFile = new File(path);
        // A missing file is not treated as short. Only an existing file under 10 bytes is.
        return curFile.exists() && curFile.length() < 10L;
    }

    public void onRecordCompleteCancel() {
        recording = false;
        if (view != null) {
            view.recordCompleteCancel();
        }
    }

    /**
     * Synchronized with sendAudioMessage and stopRecord. Resetting recordIndex makes the next
     * startVoice a first segment again, and counting down the latch unblocks any waiting timer
     * setup.
     */
    public synchronized void onRecordCompleteSend() {
        recording = false;
        recordIndex = 0;
        changeSendText(R.string.audio_send);
        closeShield2();
        readyLatch.countDown();
    }

    public void onRecordShort() {
        recording = false;
        if (view != null) {
            view.recordShort();
        }
    }

    /**
     * Modes 1 and 2 are reported as sessions 19 and 17. Mode 3 outside a type-7 chat sends the
     * recognized text instead of audio. Every other case creates one audio message per recorded
     * file. All paths clear recordDurations, so recorded files are dropped when text is sent.
     */
    @SuppressLint("SwitchIntDef")
    @WorkerThread
    public synchronized boolean sendAudioMessage(int mode) {
        final AudioMsgView fView = view;
        switch (mode) {
            case 1:
                ChatWindowReport.reportSession(19);
                break;
            case 2:
                 ChatWindowReport.reportSession(17);
                 break;
            default:
                break;
        }

        if (mode == 3 && !isInSpecialChat()) {
            if (fView != null) {
                HiApplication.getInstance().runOnUIThread(fView::closeAudioMsgSendUi);
            }
            // An empty recognition result shows a toast and returns false. The UI has already been
            // closed at this point.
            if (TextUtils.isEmpty(audioText)) {
                recordDurations.clear();
                Utils.postShortToastRes(R.string.receipt_no_empty_msg);
                return false;
            } else {
                if (fView != null) {
                    fView.sendTextMsg(audioText.toString());
                    ChatWindowReport.reportSession(18);
                }
                recordDurations.clear();
                return true;
            }
        }
        // Each file becomes a local message and bubble first. trySendAudioMessage then flushes
        // uploads that finished before their message existed.
        Iterator<String> iterator = recordDurations.keySet().iterator();
        LogUtil.i(TAG, "sendAudioMessage:: 发送语音消息 数量：" + recordDurations.size());
        while (iterator.hasNext()) {
            String tempPath = iterator.next();
            // The value is an Integer unboxed to int. Every key comes from onRecordRun's put, so
            // each key has a value.
            int recordTime = recordDurations.get(tempPath);
            if (fView != null) {
                fView.showAudioMessageBubble(createAudioMessageLocal(tempPath, recordTime, mode));
            }
        }
        recordDurations.clear();
        if (fView != null) {
            HiApplication.getInstance().runOnUIThread(fView::closeAudioMsgSendUi);
        }
        trySendAudioMessage("[AudioMsgPresenter]");
        return true;
    }

    public void setSendButtonEnabled(boolean enable) {
        if (view != null) {
            view.setButtonAble(enable);
        }
    }

    public void showAudioTip(float cancelDistance) {
        if (view != null) {
            view.setChatAudioTip(cancelDistance);
        }
    }

    public final void setDispatchEnabled(boolean enable) {
        if (view != null) {
            view.setDispatchAble(enable);
        }
    }


    public final void showStrangeFriendVisible() {
        if (view != null) {
            view.setStrangeFriendVisible();
        }
    }

    public void onVolumeChanged(float volume) {
        if (view != null) {
            view.setVolume(volume);
        }
    }

    /**
     * Duplicate deliveries of the same session are ignored. If the message for correctMd5 already
     * exists, the upload is flushed at once. Otherwise the session waits, sorted by seq, until
     * sendAudioMessage calls trySendAudioMessage.
     */
    @Override
    public void onAttachmentUploaded(AudioUploadSession session) {
        if (session == null) {
            return;
        }
        if (uploadedAttachments.contains(session)) {
            return;
        }
        if (AttachmentManager.getInstance().hasMessage(session.correctMd5)) {
            LogUtil.w(TAG, "[UPLOAD_BY_RECORD]upload attachments success: MSG ready to send");

            uploadedAttachments.add(session);
            AudioReport.reportFromEvent(session);
            trySendAudioMessage("[upload success]");
        } else {
            LogUtil.w(TAG, "[UPLOAD_BY_RECORD]upload attachments success: MSG not ready, wait for AudioMsgPresenter to prepare MSG");

            uploadedAttachments.add(session);
            Collections.sort(uploadedAttachments,
                (o1, o2) -> compareByTime(o1, o2));
        }
    }

    /**
     * 开启录音倒计时
     */
    public void startCountdown() {
        // A leftover timer is stopped first, so only one countdown runs at a time.
        if (countdownTimer != null) {
            LogUtil.e(TAG, "AUDIONEW::startAudioMsgTimer:: 可能出问题了 recordIndex->" + recordIndex);
            stopCountdownTimer();
        }
        if (countdownTimer == null) {
            elapsedMs = 0;
            // The display runs one tick ahead of elapsedMs. It shows 1000 at start, then elapsed +
            // 1000, capped at 300000.
            changeTime2(elapsedMs + TICK_MS);
            String recordTime = DateUtil2.formatDuration(System.currentTimeMillis() - START_TIME_MS);
            countdownTimer = new Timer(recordTime + "创建的定时器");
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    elapsedMs = elapsedMs + TICK_MS;
                    changeTime2(elapsedMs >= MAX_DURATION_MS ? MAX_DURATION_MS : elapsedMs + TICK_MS);

                    long elapsed = elapsedMs;
                    // Example: at elapsedMs 290000, 10000 ms remain, so the reminder gets (300000
                    // − 290000 − 1000) / 1000 = 9. At 295000 it gets 4. The timer keeps running
                    // until stopCountdownTimer cancels it.
                    if (MAX_DURATION_MS - elapsed <= REMINDER_THRESHOLD_MS) {
                        AudioMsgView fView = view;
                        if (fView != null) {
                            fView.countdownReminder((int) (MAX_DURATION_MS - elapsed - TICK_MS) / TICK_MS);
                        }
                    }
                }
            };
            countdownTimer.schedule(task, TICK_MS, TICK_MS);

        }
    }

    /**
     * Chooses the audio format before building the temp path. Type-7 chats always use ".amr", and
     * other chats use ".hd" only when the toggle is on. AudioMessage.format is static and is also
     * read by createAudioMessageLocal and getTempPath.
     */
    @UiThread
    public void startVoice(int mode) {
        NotificationLogic.isInNotificationAlert = false;
        User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            LogUtil.e(TAG, "startVoice:user is null");
            return;
        }
        AnalyticsEvents.reportVoiceStart(user.imid + "->" + ChatLogic.getInstance().getCurrentChatId());
        long tempTime = System.currentTimeMillis();
        if (currentChatType() == 7) {
            AudioMessage.format = ".amr";
        } else if (MiscToggles.isVoiceMessageHighDefinitionEnabled()) {
            AudioMessage.format = ".hd";
        } else {
            AudioMessage.format = ".amr";
        }

        // The path uses recordIndex before beginRecord increments it.
        String outPutPath = RecordManager.getInstance().createTempFilePath(recordIndex, tempTime);
        LogUtil.w(TAG, "[UPLOAD_BY_RECORD]startVoice. tempPath->" + outPutPath);

        beginRecord(mode, tempTime, outPutPath);
        finishRecord();
    }

    /**
     * Uses double-checked locking on the volatile field, so concurrent callers cancel the timer
     * only once.
     */
    public void stopDurationCheckTimer() {
        if (durationTimer != null) {
            synchronized (this) {
                if (durationTimer != null) {
                    LogUtil.i(TAG, "AUDIONEW::stopDurationCheckTimer:: " + durationTimer);
                    durationTimer.cancel();
                    durationTimer = null;
                }
            }
        }
    }

    public void stopCountdownTimer() {
        // elapsedMs is reset even when no countdown timer exists.
        elapsedMs = 0L;
        if (countdownTimer != null) {
            synchronized (this) {
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                    countdownTimer = null;
                }
            }
        }
    }

    /**
     * The flag is passed on to RecordManager as is. Callers pass true only when a continuation
     * segment should follow.
     */
    public synchronized void stopRecord(boolean isNeedInitReadThread) {

        LogUtil.w(TAG, "[UPLOAD_BY_RECORD]stopRecord, isContinue->" + isNeedInitReadThread);

        RecordManager.getInstance().stopRecording(isNeedInitReadThread);
    }

    /**
     * Checks run in order, and the first failure refuses the start. A RecordManager still
     * recording is cancelled and this attempt is refused. The permission check runs last, so it is
     * reached only after all other checks pass.
     */
    public boolean canStartRecord(Activity context) {
        if (isRecording()) {
            return false;
        }

        if (RecordManager.getInstance().recording) {
            RecordManager.getInstance().cancel();
            return false;
        }
        if (isStrangeFriendBlocked()) {
            showStrangeFriendVisible();
            return false;
        }
        if (!Utils.checkSdcardSpace(204800L)) {
            return false;
        }
        if (!NetworkUtil2.isNetworkConnected()) {
            Utils.postShortToastRes(R.string.audio_network_hint);
            return false;
        }
        if (isOnTheCall2()) {
            final int message = R.string.voice_call_inAvailable;
            Utils.postShortToastRes(message);
            return false;
        }
        if (!MediaPermissionChecker.ensurePermission(context)) {
            return false;
        }
        return true;
    }

    public final void stopTimers() {
        stopCountdownTimer();
        stopDurationCheckTimer();
    }

    public final synchronized void cancelRecord() {
        LogUtil.w(TAG, "[UPLOAD_BY_RECORD]cancelRecord");

        // Synchronized with stopRecord and the send methods, so a cancel does not interleave with
        // them.
        RecordManager.getInstance().cancel();
    }

    /**
     * 用于处理Audio控键的手指离开事件
     */
    @UiThread
    public boolean onTouchRelease() {
        // Timers stop before anything else, so no tick changes recordTime while it is being
        // checked.
        stopTimers();
        if (isFinished()) {
            LogUtil.w(TAG, "onTouch:: isFinish");
            return false;
        }

        // A release under 1000 ms in the first segment is marked short here. onRecordRun and
        // onRecordComplete then discard it instead of sending.
        if (isRecordShort()) {
            LogUtil.w(TAG, "onTouch:: isRecordShort");
            recordIndex = 0;
            isShort = true;
            stopDurationCheckTimer();
            closeShield2();
            readyLatch.countDown();
        }

        stopRecord(false);
        setDispatchEnabled(false);

        return true;
    }

    /**
     * isCancelled is set before cancelRecord, so the completion callback takes the cancel branch.
     * Pending uploads and durations are cleared, and the latch is released so a blocked timer
     * setup can proceed.
     */
    @UiThread
    public void abortRecording() {
        stopTimers();
        isCancelled = true;
        recording = false;
        recordIndex = 0;

        cancelRecord();
        changeSendText(R.string.audio_send);
        setSendButtonEnabled(true);
        setFinished(false);
        uploadedAttachments.clear();
        recordDurations.clear();
        readyLatch.countDown();

        UIEvent.getInstance().sendEmpty(655472);
        setDispatchEnabled(false);
    }

    /**
     * The pass holds the list's lock, so two passes never hand over the same session. Only the
     * sessions that were handed over are removed; anything added later stays for the next pass.
     */
    @WorkerThread
    public final void trySendAudioMessage(String toggle) {
        // toggle only labels the log line.
        LogUtil.w(TAG, "[UPLOAD_BY_RECORD]try to send audio msg toggle by " + toggle + ". uploaded attachments size->" + uploadedAttachments.size());

        synchronized (uploadedAttachments) {
            List<AudioUploadSession> tempSessions = new ArrayList<>();
            for (int i = 0; i < uploadedAttachments.size(); i++) {
                AudioUploadSession attachmentSession = uploadedAttachments.get(i);
                // Sessions are handed to AudioLogic in list order, which is seq order when they
                // were sorted on arrival.
                AudioLogic.getInstance().onUploadSuccess(attachmentSession);
                tempSessions.add(attachmentSession);
            }
            CollectionUtils2.removeAllSafely(uploadedAttachments, tempSessions);
        }
    }

    /**
     * Orders sessions by seq through Utils.compareInts. No timestamp is used.
     */
    public static int compareByTime(AudioUploadSession o1, AudioUploadSession o2) {
        return Utils.compareInts(o1.seq, o2.seq);
    }

    public final void changeSendText(int resId) {
        if (view != null) {
            view.changeAudioSendText(resId);
        }
    }


    public void changeTime2(long time) {
        // Time updates are dropped while timeVisible is false. resetState sets it back to true for
        // each recording.
        if (timeVisible) {
            AudioMsgView fView = view;
            if (fView != null) {
                fView.changeTime(time);
            }
        }
    }

    public final void closeShield2() {
        if (view != null) {
            view.closeShield();
        }
    }

    /**
     * Builds, saves and caches a local audio message for one temp file, then reloads it from the
     * database that matches the chat type. Returns null if the view is detached or no user is
     * logged in.
     */
    @WorkerThread
    public final ChatInformation createAudioMessageLocal(String localPath, long recordTime, int mode) {
        AudioMsgView fView = view;
        if (fView == null) {
            return null;
        }
        String localMd5 = FileUtil2.getPartialMd5(localPath);
        LogUtil.w(TAG, "[UPLOAD_BY_RECORD]sendAudioMessage:: tempPath->" + localPath + " recordTime->" + recordTime + ", localMd5=" + localMd5);
        MessageChat messageChat;
        long msgId = 0;
        User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            LogUtil.e(TAG, "createAudioMessageLocal:user is null");
            return null;
        }
        long fromId = user.imid;
        long toId = ChatLogic.getInstance().getCurrentChatId();
        AudioObject audioObj = new AudioObject();
        audioObj.md5 = localMd5;
        audioObj.name = localMd5;
        // Takes the text after the dot, e.g. ".hd" gives "hd".
        audioObj.type = AudioMessage.format.substring(
            AudioMessage.format.indexOf(".") + 1);
        audioObj.d = recordTime;
        audioObj.localPath = localPath;
        audioObj.fileSize = FileUtil2.getFileSize(localPath);
        audioObj.mode = mode;
        audioObj.audioText = audioText.toString();
        switch (fView.getChatType()) {
            case 2:
                messageChat = MessageChat.createAudioMessageTo(fromId, toId, audioObj, 5, 2, 0, 8);
                msgId = ChatLogic.getInstance().saveGroupMessage(messageChat);
                messageChat.setMsgId(msgId);
                break;
            // Type-7 chats use the single-chat save and set msgType 7 explicitly. They fall into
            // the default case when the row is read back from MessageDBUtil.
            case 7:
                messageChat = MessageChat.createAudioMessage(fromId, ChatLogic.getInstance().getCurrentChatId(), audioObj, 5,
                        7, 0);
                messageChat.setMsgType(7);
                msgId = ChatLogic.getInstance().saveMessage(messageChat);
                messageChat.setMsgId(msgId);
                break;
            case 6:
                messageChat = MessageChat.createAudioMessageTo(fromId, toId, audioObj, 5, 6, 0, 8);
                msgId = ChatLogic.getInstance().saveTopicMessage(messageChat);
                messageChat.setMsgId(msgId);
                break;
            default:
                messageChat = MessageChat.createAudioMessage(fromId, toId, audioObj, 5,
                        1, 0);
                msgId = ChatLogic.getInstance().saveMessage(messageChat);
                messageChat.setMsgId(msgId);
                break;
        }
        AudioLogic.getInstance().cacheMessage(messageChat);
        ChatInformation chatInfor;
        switch (fView.getChatType()) {
            case 2:
                chatInfor = ChatLogic.createChatInformation(fromId, msgId,
                        GroupMessageDbUtil.getInstance().getById(msgId));
                break;
            case 6:
                chatInfor = ChatLogic.createChatInformation(fromId, msgId,
                        TopicMessageDBUtil.getInstance().getById(msgId));
                break;
            default:
                chatInfor = ChatLogic.createChatInformation(fromId, msgId, MessageDBUtil.getInstance().getById(msgId));
                break;
        }
        return chatInfor;
    }

    /**
     * After this, every view-guarded method becomes a no-op, and upload callbacks are no longer
     * received.
     */
    public void release() {
        view = null;
        VoicePresenter.getInstance(HiApplication.context).onStop();
        AttachmentsClientManager.getInstance("audio").removeCallback(this);
    }

    public final int currentChatType() {
        AudioMsgView fView = view;
        if (fView != null) {
            return fView.getChatType();
        }
        // -1 marks a detached view and matches none of the chat-type branches.
        return -1;
    }

    /**
     * Blocks while the previous latch is still held, then replaces any leftover timer. It installs
     * a fresh count-1 latch, released by the new task's first tick or by send, short release or
     * abort.
     */
    public Timer getMaxDurationChecker() throws InterruptedException {
        if (readyLatch.getCount() != 0) {
            LogUtil.i(TAG, "AUDIONEW::getMaxDurationChecker:: 阻塞住了---------");
            readyLatch.await();
            LogUtil.i(TAG, "AUDIONEW::getMaxDurationChecker:: 阻塞解开---------");
        }

        if (durationTimer != null) {
            synchronized (this) {
                if (durationTimer != null) {
                    LogUtil.e(TAG, "AUDIONEW::getMaxDurationChecker:: 可能出问题了");
                    durationTimer.cancel();
                    durationTimer = null;
                }
            }
        }

        durationTimer = new Timer("第" + recordIndex + "个定时器");
        LogUtil.i(TAG, "AUDIONEW::getMaxDurationChecker:: maxDurationChecker->" + durationTimer);
        readyLatch = new CountDownLatch(1);
        return durationTimer;
    }

    /**
     * Order matters. recordIndex is incremented first, flags are reset, and the session is filled
     * before the listeners capture it. These listeners replace any previous ones on the
     * RecordManager singleton.
     */
    public void beginRecord(int mode, long tempTime, String outPutPath) {

        AudioUploadSession attachments = new AudioUploadSession();

        recordIndex++;

        resetRecordParams();
        resetState();
        initAttachments(attachments, mode, tempTime, outPutPath);
        registerCompleteListener(attachments);
        registerRecordListener(attachments);
        registerTextListener();
    }

    /**
     * Without a user the session keeps its defaults, but beginRecord still registers listeners for
     * it. sliceCount stores the mode that onRecordRun reads.
     */
    public final synchronized void initAttachments(AudioUploadSession attachments, int mode, long tempTime,
            String outPutPath) {
        User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            LogUtil.e(TAG, "initAttachments:user is null");
            return;
        }
        attachments.sliceCount = mode;
        attachments.fromId = user.imid;
        attachments.toId = ChatLogic.getInstance().getCurrentChatId();
        attachments.pattern = 2;
        attachments.type = "audio";
        attachments.typeFlag = attachments.getAudioFormat();
        attachments.optFlag = 0;
        attachments.uploadStartTime = tempTime;
        attachments.filePath = outPutPath;
        // Placeholder key taken from the start time. onRecordComplete replaces it with the file's
        // partial MD5.
        attachments.localMd5 = Long.toString(tempTime);

        AttachmentsClientManager.getInstance(attachments.type).setCurrentPersonId(ChatLogic.getInstance().getCurrentChatId());
    }

    public final void resetRecordParams() {
        isCancelled = false;
        if (view != null) {
            view.initAudioMsgParams();
        }
    }

    public final void resetState() {
        recording = true;
        finished = false;
        timeVisible = true;
        isShort = false;
        isCancelled = false;
    }

    public boolean isFinishByUserCancel2(float rawY) {
        return view != null && view.isFinishByUserCancel(rawY);
    }

    public boolean isOnTheCall2() {
        return view != null && view.isOnTheCall();
    }

    @CheckResult
    public boolean isInSpecialChat() {
        return ChatLogic.getInstance().getCurrentChatType() == 7;
    }

    public boolean isMaxDurationReached() {
        return recordTime >= MAX_DURATION_MS;
    }

    /**
     * Example: a release at recordTime 0 (no tick yet) during the first segment counts as short,
     * while any continuation segment never does.
     */
    public boolean isRecordShort() {
        return recordTime < 1000L && recordIndex == FIRST_RECORD_INDEX;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isRecording() {
        return recording;
    }

    public void logRecordState() {
        LogUtil.i(TAG, "recordIndex=" + recordIndex + ", recordTime=" + recordTime);
    }

    public final void registerTextListener() {
        // onReady clears the text for a new recognition pass. Partial and temp results both
        // overwrite audioText, which sendAudioMessage mode 3 sends.
        RecordManager.getInstance().setResultListener(new RecordManager.ResultListener() {
            @Override
            public void onPartialResult(CharSequence s) {
                audioText = s;
                AudioMsgView fView = view;
                if (fView != null) {
                    fView.setAudioText(s);
                }
            }

            @Override
            public void onReady() {
                audioText = "";
                AudioMsgView fView = view;
                if (fView != null) {
                    fView.setAudioText("");
                }
            }

            @Override
            public void onTempResult(CharSequence s) {
                audioText = s;
                AudioMsgView fView = view;
                if (fView != null) {
                    fView.setAudioText(s);
                }
            }

            @Override
            public void onVolume(float volume) {
                onVolumeChanged(volume);
            }
        });
    }

    public final void registerCompleteListener(AudioUploadSession attachments) {
        RecordManager.getInstance().setRecordCompleteListener(
            (tempPath, isCancel) -> onRecordComplete(attachments, tempPath, isCancel));
    }

    public final void registerRecordListener(AudioUploadSession attachments) {
        RecordManager.getInstance().setDataListener(
            (path, pcmBytes, read, isLast, isContinue) -> onRecordRun(attachments, path, pcmBytes, read, isLast, isContinue));
    }

    public void setAudioText(CharSequence audioText) {
        this.audioText = audioText;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setTimeVisible(boolean timeVisible) {
        this.timeVisible = timeVisible;
    }

    /**
     * Calls startRecording on RecordManager. It must follow beginRecord so the listeners are in
     * place.
     */
    public void finishRecord() {
        RecordManager.getInstance().startRecording();
    }

    public CharSequence getAudioText() {
        return audioText;
    }

    public long getTickDelay() {
        // The first segment waits 500 ms before its first tick. Continuations tick at once.
        return recordIndex == FIRST_RECORD_INDEX ? 500L : 0L;
    }

    public String getTempPath() {
        // Example: recordIndex 0 with format ".amr" gives AUDIO_TEMP_DIR + "temp1.amr".
        return Constant.AUDIO_TEMP_DIR
                + "temp" + (recordIndex + 1) + AudioMessage.format;
    }

    /**
     * Callbacks the presenter uses to drive the chat screen. Every presenter call checks for a
     * null view first.
     */
    public interface AudioMsgView {

        int getChatType();

        void changeTime(long time);

        boolean isFinishByUserCancel(float rawY);

        boolean isOnTheCall();

        void changeAudioSendText(int resId);

        void closeShield();

        void setAudioText(CharSequence s);

        void setChatAudioTip(float cancelDistance);

        void setDispatchAble(boolean enable);

        void setVolume(float volume);

        @NonNull
        AudioViewDelegate getAudioViewDelegate();

        void setStrangeFriendVisible();

        boolean isStrangeFriend();

        void recordCompleteCancel();

        void recordShort();

        void closeAudioMsgSendUi();

        @AnyThread
        void showAudioMessageBubble(ChatInformation chatInformation);

        void setButtonAble(boolean enable);

        @AnyThread
        void sendTextMsg(String s);

        void initAudioMsgParams();


        /**
         * Called from the countdown Timer thread, not the UI thread. The value is the remaining
         * seconds computed in startCountdown and can go negative after the limit.
         */
        @WorkerThread
        void countdownReminder(int second);
    }
}
