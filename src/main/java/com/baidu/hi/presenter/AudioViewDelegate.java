/*
 * Drives the voice-message overlay of a chat screen. Touches on the send button become taps or
 * long presses that start, stop, cancel or send a recording through the AudioMsgPresenter, which
 * reports back through the PresenterView methods. The talkState field moves from idle to ready
 * (tap) or pressed (long press), then to editing or sent, and most handlers check it first. The
 * send mode (1 voice plus text, 2 voice only, 3 text only) is cached in a static field, saved to
 * preferences and decides which views show. Views are inflated lazily from ViewStubs, so many
 * fields stay null until inflateAudioLayout or setChatAudioVisible runs, and preview playback
 * converts the recording to wav when needed.
 */
package com.baidu.hi.presenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.AnyThread;
import androidx.annotation.CheckResult;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.fragment.app.FragmentActivity;

import app.feature.MiscToggles;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.audio.AudioMsgPresenter;
import com.baidu.hi.common.Constant;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.logic.AudioLogic;
import com.baidu.hi.logic.NotificationLogic;
import com.baidu.hi.multitask.MultiTaskManager;
import com.baidu.hi.utils.AmrEncodeUtils;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.ThrottleGate;
import com.baidu.hi.utils.TipsUtils;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voiceinput.VoiceInputEditActivity;
import com.baidu.hi.widget.LineWaveVoiceView;
import com.baidu.speech.mediasdk.RTInterphone;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import app.player.AudioPlayer;
import app.store.ExpressionParser;

/**
 * 语音消息录制浮层的视图代理。
 * 发送模式：1 为语音加文字，2 为纯语音，3 为纯文字。
 */
public class AudioViewDelegate implements RadioGroup.OnCheckedChangeListener, PresenterView, View.OnClickListener {
    public static final String TAG = "AudioViewDelegate";
    public View audioLayout;
    public View textContentArea;
    public TextView inputText;
    public View maskLayer;
    public TextView timeText;
    public TextView audioOnlyTimeText;
    public CompoundButton playToggle;
    public ImageView statusImage;
    public ImageView arrowImage;
    public ImageView countdownTipImage;
    public TextView countdownTipText;
    public View countdownTipLayout;
    public ViewGroup audioOnlyLayout;
    public LineWaveVoiceView waveView;
    public LineWaveVoiceView audioOnlyWaveView;
    public Button sendButton;
    public RadioGroup sendModeGroup;
    public View chatAudioLayout;
    public View modeSwitchButton;
    public View modeSwitchDivider;
    public final AudioMsgPresenter recorder;
    public final FragmentActivity activity;
    /**
     * Set true by showContent and cleared on press up, on a tap to stop, or when the maximum
     * duration is reached; showLoading reads it to tell an interrupted recording from one the user
     * ended.
     */
    public boolean isRecording;
    /**
     * finishPressRecord checks this flag, so a start posted after the finger has already lifted
     * turns into showError instead of a recording.
     */
    public boolean isPressUp;      // 记录用户是否松开手指结束录音
    /**
     * Set by a tap start and by press up, so a longPressRunnable that is still pending does
     * nothing when it fires.
     */
    public boolean pressCanceled;   // 是否取消press事件
    /**
     * Path handed to the player; playRecording and convertPcmToWav rewrite it to the wav file, and
     * onPlaybackComplete deletes it when the source was amr.
     */
    public String recordPath;
    public String recordName;
    /**
     * Extension of the original temp recording; it is read after playback to decide whether the
     * played wav was a decoded copy that should be deleted.
     */
    public String fileExtension;

    /**
     * Marker annotation kept only in source, placed on talkState to tag it as holding one of the
     * STATE_ constants below.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TalkState {
    }

    /**
     * 待机状态
     */
    public static final int STATE_IDLE = 0;
    /**
     * 点击触发的录音状态
     */
    public static final int STATE_READY = 1;
    /**
     * 长按触发的录音状态
     */
    public static final int STATE_PRESSED = 2;
    /**
     * 正在编辑
     */
    public static final int STATE_EDITING = 3;
    /**
     * 已经发送
     */
    public static final int STATE_SENT = 4;
    /**
     * Current step of the flow. startRecord, enterEditMode and finishRecordAndSend move it
     * forward, while hideLoading, showError and scheduleUiReset put it back to idle.
     */
    @TalkState
    public int talkState = STATE_IDLE;

    /**
     * Time of the last ACTION_DOWN in milliseconds, -1 before any press; onPressRelease subtracts
     * it to tell a tap from a long press.
     */
    public long pressTime = -1L;
    /**
     * Preference key under which the chosen send mode is stored.
     */
    public static final String SEND_SETTING_KEY = "KEY_SEND_SETTING_SELECT";
    /**
     * Shared by all instances; -1 means the stored setting has not been read yet, so
     * resolveSendMode loads it once.
     */
    public static int sendSettingMode = -1;

    /**
     * Player key for previewing the unsent recording; setCurrentKey, tryRestart and pause all use
     * it.
     */
    public static final String TEMP_ID = "audio@temp_id";
    public static final int COLOR_RED = Color.parseColor("#F96E75");
    public static final int COLOR_GRAY = Color.parseColor("#FF9A9C9E");
    public static final int COLOR_BLUE = Color.parseColor("#2A88FC");
    public static final int COLOR_LIGHT_GRAY = Color.parseColor("#E5E7EB");

    /**
     * Heights given to textContentArea for voice-only and for the other modes, converted from dp
     * once when the class loads, so HiApplication.context must be set by then.
     */
    public static final int AUDIO_ONLY_HEIGHT = Utils.dpToPxInt(HiApplication.context, 68);
    public static final int HYBRID_HEIGHT = Utils.dpToPxInt(HiApplication.context, 163);

    /**
     * startRecord returns early while this 300 ms gate reports throttled.
     */
    public final ThrottleGate clickThrottle = new ThrottleGate(300L); // 点击按钮，设置300ms的防抖时间
    /**
     * While false, onPlayCheckedChanged returns at once, so code can uncheck playToggle without
     * pausing or starting playback; it is lowered only around such setChecked calls.
     */
    public boolean ignoreCheckChange = true;
    /**
     * Set when the voice editor opens and cleared by showContent; once set, the editor may open
     * again even with empty text.
     */
    public boolean editorOpened = false;

    /**
     * Shared by audioLayout and maskLayer; it consumes every touch so events do not reach the chat
     * beneath the overlay.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final View.OnTouchListener touchListener = AudioViewDelegate::onTouchConsume;

    /**
     * Attached to the send button; sends down, move, up and cancel to the press handlers.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final View.OnTouchListener pressTouchListener = this::onPressTouch;

    /**
     * Voice-only chats always get mode 2 and never touch the stored setting. Otherwise the cached
     * setting is returned, loaded from preferences with default 2 on first use; for example, on a
     * fresh install with nothing stored, sendSettingMode becomes 2 and stays cached.
     */
    public static int resolveSendMode(boolean audioOnly) {
        if (audioOnly) {
            return 2;
        }

        if (sendSettingMode == -1) {
            // -1 表示还没有设定过
            // 获取 SharePreference
            sendSettingMode = PreferenceUtil.getInt(SEND_SETTING_KEY, 2);
        }

        return sendSettingMode;
    }

    /**
     * Only keeps the activity and presenter; every view is found later during inflation.
     */
    public AudioViewDelegate(@NonNull FragmentActivity activity, AudioMsgPresenter recorder) {
        this.activity = activity;
        this.recorder = recorder;
    }

    /**
     * Opens the text editor with the recognized text and the time label as title, using request
     * code 14. It refuses while recording and in voice-only mode.
     */
    private void openVoiceEditor(View view) {
        if (recorder.isRecording()) {
            // 正在录音时，不允许编辑结果
            return;
        }

        if (getSendMode() == 2) {
            // 只发送语音模式下，不允许编辑
            return;
        }

        // Empty text blocks only the first open; after editorOpened is set, the editor can be
        // reopened even if the text was cleared.
        if (!editorOpened && TextUtils.isEmpty(inputText.getText())) {
            return;
        }

        editorOpened = true;
        Intent intent = new Intent(activity, VoiceInputEditActivity.class);
        intent.putExtra("voice_result", inputText.getText().toString());
        intent.putExtra("KEY_FROM_AUDIO_MSG", true);
        intent.putExtra("VOICE_EDIT_TITLE", timeText.getText().toString());
        activity.startActivityForResult(intent, 14);
    }

    public static boolean onTouchConsume(View v, MotionEvent e) {
        // 点击操作让点击事件不下达到下层
        return true;
    }

    /**
     * Asks the presenter to abort, and hides the overlay here only if recording has indeed
     * stopped.
     */
    private void onCloseClick(View v) {
        recorder.abortRecording();
        if (!recorder.isRecording()) {
            hideLoading();
        }
    }

    /**
     * Unchecking pauses the preview. Checking first tries to resume a paused preview under
     * TEMP_ID, and only when that fails reads and plays the file from the start.
     */
    private void onPlayCheckedChanged(CompoundButton button, boolean isChecked) {
        if (!ignoreCheckChange) {
            return;
        }
        if (!isChecked) {
            discardTempMessage();
        } else {
            // tryRestart returning false means there is nothing to resume, so playRecording builds
            // a new playback.
            if (!AudioPlayer.getInstance().tryRestart(TEMP_ID)) {
                playRecording();
            } else {
                UIEvent.getInstance().sendEmpty(655464);
            }
        }
    }

    /**
     * Handed to the player as a callback; it ignores its argument and only posts a UI event.
     */
    public static void onSendComplete(String extend) {
        UIEvent.getInstance().sendEmpty(655461);
    }

    /**
     * Clears the current key, unchecks playToggle with the guard lowered so no new playback
     * starts, posts an event and turns NotificationLogic back on.
     */
    private void onPlaybackComplete(String extend) {
        AudioLogic.getInstance().setCurrentKey("");
        if (playToggle != null) {
            ignoreCheckChange = false;
            playToggle.setChecked(false);
            ignoreCheckChange = true;
        }

        UIEvent.getInstance().sendEmpty(655462);
        NotificationLogic.enabled = true;

        //wav转amr后播放的wav删除掉
        if ("amr".equals(fileExtension)) {
            FileUtil2.deleteRecursively(new File(recordPath), false);
        }
    }

    /**
     * Returns true for every action, so the button keeps receiving the rest of the gesture after
     * ACTION_DOWN.
     */
    private boolean onPressTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.d(TAG, "ACTION_DOWN");
                setPressState(true);
                onPressDown();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                LogUtil.d(TAG, "ACTION_UP | ACTION_CANCEL");
                setPressState(false);
                onPressRelease(event);
                break;

            case MotionEvent.ACTION_MOVE:
                // Raw screen Y is passed, so the presenter gets a position that does not depend on
                // the button's own coordinates.
                onPressMove(event.getRawY());
                break;

            default:
                break;
        }

        return true;
    }

    /**
     * While pressed, the divider is hidden and the button turns light grey; on release the divider
     * returns and the background color is set to 0, which is transparent.
     */
    public void setPressState(boolean isPressed) {
        Utils.setViewsVisibility(!isPressed, modeSwitchDivider);
        sendButton.setBackgroundColor(isPressed ? COLOR_LIGHT_GRAY : 0);
    }

    /**
     * Inflates the overlay first because the delayed post needs audioLayout. Only from idle is
     * longPressRunnable scheduled one tap timeout later; in other states the down only records the
     * time, so the release is handled as a tap.
     */
    public void onPressDown() {
        if (null == audioLayout) {
            inflateAudioLayout();
        }
        pressTime = System.currentTimeMillis();
        if (talkState == STATE_IDLE) {
            pressCanceled = false;
            audioLayout.postDelayed(longPressRunnable, ViewConfiguration.getTapTimeout());
        }
    }

    /**
     * Forwards the finger's Y to showAudioTip only during a long-press recording that has not
     * finished and is still running.
     */
    public void onPressMove(float y) {
        if (talkState != STATE_PRESSED) {
            return;
        }

        if (recorder.isFinished()) {
            return;
        }

        if (!recorder.isRecording()) {
            return;
        }

        recorder.showAudioTip(y);
    }

    /**
     * A release is a tap when the state is ready, editing or sent, or when the press lasted no
     * longer than the tap timeout. Then handleTap runs only if the finger is still inside
     * sendButton and the interval is under 300000 ms. Otherwise it ends a long press. With a 100
     * ms timeout, down at 1000 and up at 1080 gives 80, a tap; up at 1500 in STATE_PRESSED calls
     * onPressUp.
     */
    public void onPressRelease(MotionEvent event) {
        long interval = System.currentTimeMillis() - pressTime;
        if ((talkState != STATE_IDLE && talkState != STATE_PRESSED)
                || interval <= ViewConfiguration.getTapTimeout()) {
            if (interval < 300000L
                    && Utils.isTouchInsideView(sendButton, event)) {
                handleTap();
            }
            return;
        }
        onPressUp();
    }

    /**
     * Idle: marks the press canceled so the scheduled long press will not also start, then starts
     * a click recording. Ready: asks the presenter to end the recording. Editing: sends. Taps
     * while pressed or sent are ignored.
     */
    @SuppressLint("SwitchIntDef")
    public final void handleTap() {
        switch (talkState) {
            case STATE_IDLE:
                // 点击开始录音
                LogUtil.d(TAG, "press :: cancel press event");
                pressCanceled = true;
                startRecord(false);
                break;

            case STATE_READY:
                // 点击结束录音
                isRecording = false;
                recorder.onTouchRelease();
                break;

            case STATE_EDITING:
                // 编辑状态下点击发送
                finishRecordAndSend();
                break;

            default:
                break;
        }
    }


    /**
     * 开始录音
     */
    @UiThread
    public void startRecord(boolean isLongPress) {
        // Runs only from idle and outside the throttle window. Leftover pcm and wav temp files are
        // deleted first, and if either cannot be deleted it gives up rather than record beside
        // them. If the presenter allows it, the state, press flags and overlay are set up.
        if (talkState != STATE_IDLE) {
            return;
        }
        if (clickThrottle.isThrottled()) {
            return;
        }
        File pcmRecord = new File(recorder.getTempPath());
        File wavRecord = new File(recorder.getTempPath() + ".wav");

        // 删除残留的pcm/wav文件
        if ((pcmRecord.exists() && !pcmRecord.delete()) ||
                (wavRecord.exists() && !wavRecord.delete())) {
            return;
        }

        if (recorder.canStartRecord(activity)) {
            LogUtil.d(TAG, String.format("toggleRecord by %s", isLongPress ? "press" : "click"));
            talkState = isLongPress ? STATE_PRESSED : STATE_READY;
            isPressUp = false;
            isCancelling = false;
            showRecordLayout(true);
            // The start is deferred to a later main-loop turn, so a finger lifted in between can
            // set isPressUp and turn the start into showError.
            audioLayout.post(this::finishPressRecord);
        }
    }

    /**
     * Fires one tap timeout after a down in idle, and does nothing if a tap or press up has
     * already set pressCanceled.
     */
    public final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (!pressCanceled) {
                startRecord(true);
            }
        }
    };

    /**
     * True while a long-press finger sits in the cancel area. onPressUp then aborts instead of
     * finishing, and showLoading hides the overlay. startRecord and resetSlideState clear it.
     */
    public boolean isCancelling = false;

    /**
     * Acts only during a long press. It switches the button and tip to the red cancel look, with
     * separate tip wording for voice-only and for the text modes.
     */
    @MainThread
    public void showCancelHint() {
        if (talkState != STATE_PRESSED) {
            return;
        }
        isCancelling = true;
        if (getSendMode() == 2) {
            sendButton.setText(R.string.audio_up_cancel);
            countdownTipText.setText(R.string.audio_tip_text_delete);
            countdownTipText.setTextColor(COLOR_RED);
            countdownTipLayout.setBackgroundResource(R.drawable.chat_audio_cancel_tips_shape);
            countdownTipImage.setVisibility(View.VISIBLE);
        } else if (getSendMode() == 1 || getSendMode() == 3) {
            sendButton.setText(R.string.audio_up_cancel);
            countdownTipText.setText(R.string.audio_tip_text_mix_delete);
            countdownTipText.setTextColor(COLOR_RED);
            countdownTipLayout.setBackgroundResource(R.drawable.chat_audio_cancel_tips_shape);
            countdownTipImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reverses showCancelHint when the finger leaves the cancel area, restoring the
     * release-to-send or release-to-edit wording for the current mode.
     */
    @MainThread
    public void resetSlideState() {
        if (talkState != STATE_PRESSED) {
            return;
        }
        isCancelling = false;
        if (getSendMode() == 2) {
            sendButton.setText(R.string.audio_up);
            countdownTipText.setText(R.string.audio_send_or_cancel_tips);
            countdownTipText.setTextColor(Color.BLACK);
            countdownTipLayout.setBackgroundResource(0);
            countdownTipImage.setVisibility(View.GONE);
        } else if (getSendMode() == 1 || getSendMode() == 3) {
            sendButton.setText(R.string.audio_up_edit);
            countdownTipText.setText(R.string.audio_edit_or_cancel_tips);
            countdownTipText.setTextColor(Color.BLACK);
            countdownTipLayout.setBackgroundResource(0);
            countdownTipImage.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the overlay and stops the preview. The send check is posted so it runs after these
     * view changes, and the state becomes sent, so later taps are ignored until something resets
     * it.
     */
    public void finishRecordAndSend() {
        showRecordLayout(false);
        resetPlayToggle();
        audioLayout.post(this::trySendRecord);
        talkState = STATE_SENT;
    }

    /**
     * Posted from startRecord. If the finger already lifted, recording never starts and the
     * overlay goes back to idle.
     */
    private void finishPressRecord() {
        if (isPressUp) {
            showError();
        } else {
            recorder.startVoice(getSendMode());
        }
    }

    @UiThread
    public void setSendButtonEnabled(boolean enabled) {
        if (sendButton != null) {
            sendButton.setClickable(enabled);
            sendButton.setEnabled(enabled);
        }
    }

    @UiThread
    public void setModeSwitchEnabled(boolean enabled) {
        if (modeSwitchButton != null) {
            modeSwitchButton.setEnabled(enabled);
        }
    }

    /**
     * Callback for the end of a recording; ignored outside the ready and pressed states. A
     * slide-up cancel just hides the overlay. If isRecording is still true, the recording stopped
     * without the user: voice-only then hides, while modes 1 and 3 still go to editing. Otherwise
     * voice-only sends, mode 1 also shows the play toggle, and mode 3 goes straight to editing.
     */
    @Override
    @UiThread
    public void showLoading() {
        LogUtil.d(TAG, "audio end");
        if (talkState != STATE_PRESSED && talkState != STATE_READY) {
            LogUtil.w(TAG, "audio end :: nowTalkState is wrong!");
            return;
        }

        if (talkState == STATE_PRESSED && isCancelling) {
            LogUtil.d(TAG, "audio end :: record end by slide up");
            hideLoading();
            return;
        }

        // Hitting the maximum duration counts like a user stop, so voice-only mode sends the
        // result instead of discarding it.
        if (recorder.isMaxDurationReached()) {
            isRecording = false;
        }

        if (isRecording) {
            LogUtil.d(TAG, "audio end :: record end by interrupt");
            setPressState(false);
        }

        switch (getSendMode()) {
            case 2:
                if (isRecording) {
                    hideLoading();
                } else {
                    finishRecordAndSend();
                }
                break;

            case 1:
                Utils.setViewsVisibility(true, playToggle);
                enterEditMode();
                break;

            case 3:
                enterEditMode();
                break;
        }

        stopWaves();

        keepScreenOn(false);
    }

    /**
     * Acts only from ready or pressed. A recording the presenter calls short shows a toast and
     * resets; otherwise the state becomes editing and the button and tip switch to click-to-send
     * wording.
     */
    public final void enterEditMode() {
        LogUtil.d(TAG, "startEdit");
        if (talkState == STATE_READY || talkState == STATE_PRESSED) {
            if (recorder.isRecordShort()) {
                Utils.postShortToastRes(R.string.audio_tip_text_short);
                showError();
            } else {
                talkState = STATE_EDITING;
                sendButton.setText(R.string.audio_click_send);
                sendButton.setTextColor(COLOR_BLUE);
                countdownTipText.setText(R.string.audio_edit_text_hint);
                countdownTipText.setTextColor(COLOR_GRAY);
            }
        }
    }

    /**
     * Ends a long press. pressCanceled blocks a pending longPressRunnable, and isPressUp turns a
     * posted finishPressRecord into an error. If the presenter is neither recording nor in
     * isOnTheCall2, a short-recording toast shows and nothing else changes.
     */
    public final void onPressUp() {
        pressCanceled = true;
        isPressUp = true;

        if (!recorder.isRecording() && !recorder.isOnTheCall2()) {
            Utils.postShortToastRes(R.string.audio_tip_text_short);
            LogUtil.d(TAG, "press up (not recording)");
            return;
        }
        // When cancelling, the overlay is hidden before the abort, so it is already gone when the
        // presenter reports back.
        if (isCancelling) {
            showRecordLayout(false);
        }

        LogUtil.d(TAG, "press up (recording)");
        isRecording = false;
        if (isCancelling) {
            recorder.abortRecording();
        } else {
            recorder.onTouchRelease();
        }
    }

    /**
     * Posted from finishRecordAndSend. A short recording shows a toast and resets; otherwise the
     * send is queued off the main thread.
     */
    private void trySendRecord() {
        LogUtil.d(TAG, "record :: send");
        if (recorder.isRecordShort()) {
            Utils.postShortToastRes(R.string.audio_tip_text_short);
            showError();
        } else {
            postSendRecord();
        }
    }

    /**
     * 播放录音，必要时先转换为 wav
     */
    public void playRecording() {
        recordPath = recorder.getTempPath();
        if (!new File(recordPath).exists()) {
            return;
        }
        // The partial hash names the cached wav, and uploadAudio uses it to delete a matching .hd
        // cache file when the playback file is missing.
        recordName = FileUtil2.getPartialMd5(recordPath);
        fileExtension = FileUtil2.getFileExtension(recordPath);
        if ("amr".equals(fileExtension)) {
            AmrEncodeUtils.getInstance().decodeFile(recordPath, Constant.AUDIO_CACHE_DIR + recordName + ".wav");
            recordPath = Constant.AUDIO_CACHE_DIR + recordName + ".wav";
            uploadAudio();
            return;
        }
        String wavPath = recordPath + ".wav";
        if (new File(wavPath).exists()) {
            recordPath = wavPath;
            uploadAudio();
            return;
        }

        TaskExecutor.getInstance().execute(() -> convertPcmToWav(wavPath));
    }

    /**
     * Runs on TaskExecutor. It prefers a P.pcm file through WavConverter; otherwise the native
     * decoder reads P itself, where a result of 0 counts as success. An UnsatisfiedLinkError is
     * logged and counts as failure. Either way recordPath switches to the wav, and uploadAudio's
     * own check stops playback of a missing or empty file.
     */
    private void convertPcmToWav(String wavPath) {
        boolean ret = false;
        File pcmFile = new File(recordPath + ".pcm");
        if (pcmFile.exists()) {
            ret = WavConverter.convertToWav(pcmFile, new File(wavPath));
        } else {
            try {
                int result = RTInterphone.DecodeStream(recordPath, wavPath);
                if (result == 0) {
                    ret = true;
                }
            } catch (UnsatisfiedLinkError e) {
                LogUtil.e(TAG, "", e);
            }
        }
        LogUtil.w(TAG, "decode wav result: " + ret + ", pcm exist:" + pcmFile.exists());
        recordPath = wavPath;
        uploadAudio();
    }

    /**
     * Plays the file at recordPath under TEMP_ID. A missing or zero-length file deletes the .hd
     * cache entry and stops there. The second-to-last player argument is 0 for .wav paths and 1
     * otherwise. It is synchronized because both the main thread and the executor call it.
     */
    public synchronized void uploadAudio() {
        File file = new File(recordPath);
        if (!file.exists() || file.length() == 0L) {
            LogUtil.w(TAG, "audio file not found: " + recordPath);
            FileUtil2.deleteFile(Constant.AUDIO_CACHE_DIR + recordName + ".hd");
            return;
        }
        AudioLogic.getInstance().setCurrentKey(TEMP_ID);
        AudioPlayer.getInstance().play(
                AudioLogic.getInstance().getCurrentKey(),
                recordPath,
                AudioViewDelegate::onSendComplete, this::onPlaybackComplete, null,
                recordPath.endsWith(".wav") ? 0 : 1,
                false);
    }

    /**
     * The event is posted only when the player reports that something under TEMP_ID was paused.
     */
    public synchronized void discardTempMessage() {
        if (AudioPlayer.getInstance().pause(TEMP_ID)) {
            UIEvent.getInstance().sendEmpty(655463);
        }
    }

    /**
     * 给浮层调用返回结果显示
     *
     * @param text string
     */
    @UiThread
    public void setInputText(CharSequence text) {
        // Empty text is ignored, so a blank result does not wipe earlier text; the cast requires
        // inputText's parent to be a ScrollView, which is scrolled to the end.
        if (inputText != null && !TextUtils.isEmpty(text)) {
            inputText.setText(text);
            ((ScrollView) inputText.getParent()).fullScroll(ScrollView.FOCUS_DOWN);
        }
    }

    /**
     * Writes the same title to the time labels of both layouts, either of which may still be null
     * before inflation.
     */
    @UiThread
    public void setTimeText(@NonNull String title) {
        if (timeText != null) {
            timeText.setText(title);
        }

        if (audioOnlyTimeText != null) {
            audioOnlyTimeText.setText(title);
        }
    }

    /**
     * A time of 0 or less clears the text but leaves the red tip visible.
     */
    @UiThread
    public void setCountdown(int time) {
        if (countdownTipText != null) {
            countdownTipText.setVisibility(View.VISIBLE);
            countdownTipText.setTextColor(COLOR_RED);
            countdownTipText.setText(time <= 0 ? "" : HiApplication.context.getString(R.string.audio_countdown_tip, time));
        }
    }

    /**
     * 隐藏录音浮层
     */
    @Override
    @UiThread
    public void hideLoading() {
        LogUtil.d(TAG, "audio cancel");
        talkState = STATE_IDLE;

        stopWaves();
        showRecordLayout(false);
        keepScreenOn(false);
        resetPlayToggle();
    }

    /**
     * Unchecks the toggle with the guard lowered so no pause or play handler runs, then stops
     * whatever the shared player is playing, posting an event first. It shares a lock with
     * uploadAudio and discardTempMessage.
     */
    public final synchronized void resetPlayToggle() {
        if (playToggle != null) {
            ignoreCheckChange = false;
            playToggle.setChecked(false);
            ignoreCheckChange = true;
        }

        if (AudioPlayer.getInstance().isPlaying()) {
            UIEvent.getInstance().sendEmpty(655462);
            AudioPlayer.getInstance().stopInternal(false);
        }
    }

    /**
     * Callback for the start of recording. It clears editorOpened, and if the overlay was never
     * inflated it does nothing more. Otherwise it starts the wave that the mode shows (the hybrid
     * view for 1 and 3, the voice-only view for 2) and keeps the screen on.
     */
    @Override
    @UiThread
    public void showContent() {
        LogUtil.d(TAG, "audio start");
        editorOpened = false;
        if (audioLayout == null) {
            return;
        }
        isRecording = true;
        switch (getSendMode()) {
            case 1:
                waveView.startRecord();
                break;
            case 2:
                audioOnlyWaveView.startRecord();
                break;
            case 3:
                waveView.startRecord();
                break;
            default:
                break;
        }

        keepScreenOn(true);
    }

    /**
     * Back to idle with the overlay hidden, but unlike hideLoading it neither stops the waves nor
     * resets the preview.
     */
    @Override
    @UiThread
    public void showError() {
        LogUtil.d(TAG, "onTrySendMsgFinish");
        talkState = STATE_IDLE;
        showRecordLayout(false);
        keepScreenOn(false);
    }

    /**
     * 显示录音发送等状态的浮层
     *
     * @param showOrNot 是否显示
     */
    @UiThread
    public void showRecordLayout(final boolean showOrNot) {
        // Inflates on demand, then tells the presenter to disable its send button while the
        // overlay shows.
        if (audioLayout == null) {
            inflateAudioLayout();
        }
        recorder.setSendButtonEnabled(!showOrNot);
        if (sendButton != null) {
            sendButton.setTextColor(Color.BLACK);
        }
        Utils.setViewsVisibility(!showOrNot, arrowImage);
        // MultiTaskManager flag 1 is set or cleared, and the display refreshed, only when the
        // overlay's visibility actually changes.
        if ((audioLayout.getVisibility() == View.VISIBLE) != showOrNot) {
            if (showOrNot) {
                MultiTaskManager.getInstance().setFlags(1);
            } else {
                MultiTaskManager.getInstance().clearFlags(1);
            }
            MultiTaskManager.getInstance().refreshTaskDisplay();
        }
        // When showing, the time and tip are reset, and views and wording follow the mode and
        // whether this is a long press (release wording) or a tap (finish wording). Modes 1 and 3
        // also clear earlier recognized text in the view and the presenter.
        if (showOrNot) {
            setTimeText(activity.getString(R.string.audio_record_time));
            countdownTipText.setTextColor(Color.BLACK);
            countdownTipLayout.setBackgroundResource(0);
            switch (getSendMode()) {
                case 2:
                    Utils.setViewsVisibility(true, audioOnlyLayout, audioOnlyWaveView);
                    Utils.setViewsVisibility(false, timeText, waveView, countdownTipImage, playToggle);
                    if (talkState == STATE_PRESSED) {
                        sendButton.setText(R.string.audio_up);
                        countdownTipText.setText(R.string.audio_send_or_cancel_tips);
                    } else {
                        sendButton.setText(R.string.audio_finish_send);
                        countdownTipText.setText(R.string.audio_recording);
                    }
                    Utils.setViewsVisibility(true, audioLayout, maskLayer);
                    break;

                case 1:
                case 3:
                    inputText.setText(null);
                    recorder.setAudioText("");

                    Utils.setViewsVisibility(false, audioOnlyLayout, countdownTipImage, playToggle);
                    Utils.setViewsVisibility(true, timeText, waveView);
                    if (talkState == STATE_PRESSED) {
                        sendButton.setText(R.string.audio_up_edit);
                        countdownTipText.setText(R.string.audio_edit_or_cancel_tips);
                    } else {
                        sendButton.setText(R.string.audio_msg_speak_finish);
                        sendButton.setTextColor(COLOR_BLUE);
                        countdownTipText.setText(R.string.audio_recording);
                    }
                    Utils.setViewsVisibility(true, audioLayout, maskLayer);
                    break;

                default:
                    Utils.setViewsVisibility(true, audioLayout, maskLayer);
                    break;
            }
        } else {
            Utils.setViewsVisibility(false, audioLayout, maskLayer);
            if (sendButton != null) {
                sendButton.setText(R.string.audio_send);
            }
        }
    }

    /**
     * 设置长按发语音 view
     *
     * @param visible       是否可见
     * @param isAudioOnlyId true 时只发送语音，且隐藏发送模式切换
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setChatAudioVisible(boolean visible, boolean isAudioOnlyId) {
        // The first visible call inflates the bar from its stub, wires touch and click handlers
        // and applies the mode. The switch shows only in chats that are not voice-only and when
        // voice-to-text is enabled. Later calls only toggle visibility, so their isAudioOnlyId is
        // not read, and hiding before inflation does nothing.
        if (visible) {
            if (chatAudioLayout == null) {
                chatAudioLayout = ((ViewStub) activity.findViewById(R.id.chat_audio_layout)).inflate();
                sendButton = activity.findViewById(R.id.chat_audio_send);
                modeSwitchDivider = activity.findViewById(R.id.audio_switch_divider);
                modeSwitchButton = activity.findViewById(R.id.audio_mode_switch);
                modeSwitchButton.setOnClickListener(this);
                statusImage = activity.findViewById(R.id.press_to_talk_layout_status_img);
                arrowImage = activity.findViewById(R.id.press_to_talk_layout_arrow);
                sendButton.setOnTouchListener(pressTouchListener);
                // applySendMode returns at once while textContentArea is null, that is, until the
                // overlay has been inflated.
                applySendMode(resolveSendMode(isAudioOnlyId));

                if (isAudioOnlyId || !MiscToggles.isVoiceToTextEnabled()) {
                    hideSendModeSwitch();
                } else {
                    Utils.setViewsVisibility(true, modeSwitchButton, modeSwitchDivider);
                }
            }
            chatAudioLayout.setVisibility(View.VISIBLE);
        } else if (chatAudioLayout != null) {
            chatAudioLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing for a dead activity. The arrow turns 180 degrees from its current angle on
     * every call, even when the list cannot be inflated.
     */
    public final void toggleSendModeList(boolean show) {
        if (!Utils.isActivityAlive(activity)) {
            return;
        }
        if (null != arrowImage) {
            arrowImage.animate().rotation(arrowImage.getRotation() + 180).setDuration(200);
        }
        if (show) {
            // The first show inflates the list and checks the radio for the current mode, with -1
            // treated as voice-only. The listener is set only after the check, so that check does
            // not reach onCheckedChanged.
            if (sendModeGroup == null) {
                ViewStub modeListStub = activity.findViewById(R.id.audio_send_mode_list);
                if (modeListStub == null) {
                    return;
                }
                View modeList = modeListStub.inflate();
                sendModeGroup = modeList.findViewById(R.id.audio_mode_radio_group);
                switch (getSendMode()) {
                    case -1:
                    case 2:
                        sendModeGroup.check(R.id.audio_send_mode_audio);
                        break;

                    case 1:
                        sendModeGroup.check(R.id.audio_send_mode_mix);
                        break;

                    case 3:
                        sendModeGroup.check(R.id.audio_send_mode_text);
                        break;

                    default:
                        break;
                }
                applySendMode(getSendMode());
                sendModeGroup.setOnCheckedChangeListener(this);
            }
            sendModeGroup.setVisibility(View.VISIBLE);
            sendModeGroup.requestFocus();
        } else {
            Utils.setViewsVisibility(false, sendModeGroup);
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        toggleSendModeList(false);
        switch (checkedId) {
            case R.id.audio_send_mode_audio:
                sendSettingMode = 2;
                break;
            case R.id.audio_send_mode_text:
                sendSettingMode = 3;
                break;
            default:
                sendSettingMode = 1;
                break;
        }
        // 保持配置
        PreferenceUtil.putInt(SEND_SETTING_KEY, getSendMode());
        applySendMode(getSendMode());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.audio_mode_switch) {
            // Opens the list when it was never inflated or is hidden, and closes it when it is
            // showing.
            boolean shouldOpen = sendModeGroup == null || sendModeGroup.getVisibility() != View.VISIBLE;
            toggleSendModeList(shouldOpen);
        }
    }

    @SuppressLint("SwitchIntDef")
    @UiThread
    public final void applySendMode(int mode) {
        if (textContentArea == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = textContentArea.getLayoutParams();
        switch (mode) {
            case 1:
                Utils.setViewsVisibility(true, timeText, waveView);
                Utils.setViewsVisibility(false, audioOnlyLayout, playToggle);
                if (statusImage != null) {
                    statusImage.setBackgroundResource(R.drawable.audio_send_mode_hybrid);
                }
                if (layoutParams != null) {
                    layoutParams.height = HYBRID_HEIGHT;
                }
                break;

            case 2:
                Utils.setViewsVisibility(true, audioOnlyLayout);
                Utils.setViewsVisibility(false, timeText, waveView, playToggle);
                if (statusImage != null) {
                    statusImage.setBackgroundResource(R.drawable.audio_send_mode_audio);
                }
                if (layoutParams != null) {
                    layoutParams.height = AUDIO_ONLY_HEIGHT;
                }
                break;

            case 3:
                Utils.setViewsVisibility(true, timeText, waveView);
                Utils.setViewsVisibility(false, audioOnlyLayout, playToggle);
                if (statusImage != null) {
                    statusImage.setBackgroundResource(R.drawable.audio_send_mode_text);
                }
                if (layoutParams != null) {
                    layoutParams.height = HYBRID_HEIGHT;
                }
                break;

            default:
                break;
        }
    }

    @UiThread
    public void addWaveAmplitude(float value) {
        // In voice-only chats the raw level is shifted and scaled before drawing, for example 40
        // becomes (40 - 36) * 7 = 28; other chats pass it unchanged. Both wave views receive it,
        // including the hidden one.
        if (isAudioEnabled()) {
            value = (value - 36) * 7f;
        }
        if (waveView != null) {
            waveView.addElement(value);
        }
        if (audioOnlyWaveView != null) {
            audioOnlyWaveView.addElement(value);
        }
    }

    @UiThread
    public final void stopWaves() {
        // Both wave views exist once audioLayout is inflated, so checking it is enough.
        if (audioLayout != null) {
            waveView.stopRecord();
            audioOnlyWaveView.stopRecord();
        }
    }

    public final void keepScreenOn(boolean keep) {
        // The window may be null, for example while the activity is being torn down, and then
        // nothing changes.
        if (activity.getWindow() != null) {
            if (keep) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    @UiThread
    public void inflateAudioLayout() {
        // Finds and wires the overlay views once. A missing stub logs and returns with every field
        // still null; once the layout exists, each call hides it.
        if (audioLayout == null) {
            ViewStub viewStub = activity.findViewById(R.id.view_stub_audio_layout);
            if (viewStub == null) {
                LogUtil.w(TAG, "not found view " + "view_stub_audio_layout");
                return;
            }

            audioLayout = viewStub.inflate();
            audioLayout.setOnTouchListener(touchListener);
            textContentArea = activity.findViewById(R.id.text_content_area);
            maskLayer = activity.findViewById(R.id.audio_mask_layer);
            maskLayer.setOnTouchListener(touchListener);
            maskLayer.setBackgroundColor(Color.parseColor("#66000000"));
            inputText = audioLayout.findViewById(R.id.audio_input_text);
            inputText.setOnClickListener(this::openVoiceEditor);
            timeText = audioLayout.findViewById(R.id.audio_time);
            audioLayout.findViewById(R.id.audio_close).setOnClickListener(this::onCloseClick);
            playToggle = audioLayout.findViewById(R.id.audio_play);
            playToggle.setOnCheckedChangeListener(this::onPlayCheckedChanged);
            countdownTipLayout = audioLayout.findViewById(R.id.countdown_tip_layout);
            countdownTipImage = audioLayout.findViewById(R.id.countdown_tip_img);
            countdownTipText = audioLayout.findViewById(R.id.countdown_tip);
            waveView = audioLayout.findViewById(R.id.audio_wave_view);

            audioOnlyLayout = audioLayout.findViewById(R.id.audio_only_layout);
            audioOnlyTimeText = audioLayout.findViewById(R.id.audio_only_time);
            audioOnlyWaveView = audioLayout.findViewById(R.id.audio_only_wave_view);
        }

        LogUtil.w(TAG, "AudioLayout init finish");

        // 默认是隐藏的
        audioLayout.setVisibility(View.GONE);
    }

    /**
     * Reports the press-to-talk bar from setChatAudioVisible, not the recording overlay, which
     * isLayoutVisible covers.
     */
    public boolean isRecordLayoutShown() {
        return chatAudioLayout != null && chatAudioLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Callable from any thread. trySendRecord and a finished onSpeechResult both use it.
     */
    @AnyThread
    public void postSendRecord() {
        TaskExecutor.getInstance().enqueue(this::doSendRecord);
    }

    /**
     * Runs on the executor. Only a successful send schedules the UI reset on the main thread;
     * after a failure nothing is reset here.
     */
    private void doSendRecord() {
        if (recorder.sendAudioMessage(getSendMode())) {
            HiApplication.getInstance().runOnUIThread(this::scheduleUiReset);
        }
    }

    private void scheduleUiReset() {
        talkState = STATE_IDLE;
        showRecordLayout(false);
    }

    /**
     * Voice-only chats always report 2, whatever the stored setting is.
     */
    public int getSendMode() {
        return resolveSendMode(isAudioEnabled());
    }


    public void showPopup(View anchor) {
        // The tip is shown against statusImage and the given anchor.
        TipsUtils.showVoiceInputSwitchTips(activity, statusImage, anchor);
    }


    public void hideSendModeSwitch() {
        Utils.setViewsVisibility(false, modeSwitchButton, modeSwitchDivider);
    }

    public void dismissSendModeList(MotionEvent e) {
        // A touch on the switch button is left to onClick so it can toggle the list itself; any
        // other touch outside the list's visible rect closes it.
        if (sendModeGroup != null && sendModeGroup.getVisibility() == View.VISIBLE) {
            Rect boundary = new Rect();
            modeSwitchButton.getGlobalVisibleRect(boundary);
            if (boundary.contains((int) e.getX(), (int) e.getY())) {
                return;
            }
            sendModeGroup.getGlobalVisibleRect(boundary);
            if (!boundary.contains((int) e.getX(), (int) e.getY())) {
                toggleSendModeList(false);
            }
        }
    }

    @UiThread
    public void hideRecordLayoutIfIdle() {
        if (!isLayoutVisible()) {
            return;
        }

        if (recorder.isRecording()) {
            return;
        }
        showRecordLayout(false);
    }

    @UiThread
    public void onSpeechResult(@Nullable CharSequence text, boolean finished) {
        // Recognized text goes through ExpressionParser before being shown and stored. Unlike
        // setInputText, empty text does overwrite, and a finished result sends at once.
        CharSequence content = ExpressionParser.getInstance().toSpannable(text);
        inputText.setText(content);
        ((ScrollView) inputText.getParent()).fullScroll(ScrollView.FOCUS_DOWN);
        recorder.setAudioText(content);
        if (finished) {
            postSendRecord();
        }
    }

    @CheckResult
    public boolean isAudioEnabled() {
        // True makes this a voice-only chat: mode 2 is forced, the mode switch is hidden and wave
        // levels are rescaled.
        return recorder.isInSpecialChat();
    }

    @CheckResult
    public final boolean isLayoutVisible() {
        return audioLayout != null && audioLayout.getVisibility() == View.VISIBLE;
    }

}
