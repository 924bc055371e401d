/*
 * Process-wide hub for the AI recording and captions features of the current call. It keeps a set
 * of JaldeNiaListener presenters and fans each event out to all of them. Most per-call flags live
 * on the call's eventHub, and the call is read from InCallPresenter each time. It answers other
 * members' record requests with a two-button dialog, collecting requester ids until one answer
 * covers them, and reports the auto-fill state to the web layer as JSON. Methods marked @UiThread
 * expect the main thread; setAiRecordAutoFill and postRecordState move work there themselves.
 */
package galrator;

import android.app.Dialog;
import android.os.Looper;

import androidx.annotation.AnyThread;
import androidx.annotation.StringRes;
import androidx.annotation.UiThread;

import app.feature.MeetingToggles;
import app.meeting.state2.ParticipantState;
import app.messaging.ThreadDispatcher;
import app.messaging.VoiceReportHelper;
import app.messaging.VoipFacade;
import app.voice.request.VoiceRecord;

import account2.AccountManager2;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.event.CallJsFunctionEvent;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.anonymous.AnonymousJoinConfLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.ai.record.logic.JaldeNiaLogic;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.interactor.CallHandler;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voip.VoipContext;
import com.baidu.speech.spil.sdk.comm.SpilVoiceModule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JaldeNiaPresenter {

    public static final String TAG = "JaldeNiaPresenter";

    /**
     * Created lazily by getInstance; being volatile lets the double-checked locking there publish
     * a fully built object.
     */
    public static volatile JaldeNiaPresenter instance;

    /**
     * The presenters add themselves on attach and remove themselves on detach; as a HashSet it
     * keeps one entry per listener and gives no delivery order.
     */
    public final Set<JaldeNiaListener> listeners = new HashSet<>();

    /**
     * Member ids of open record requests, appended in onRequestRecord and joined when the user
     * rejects. They are cleared by cancelPending and dismissDialogWithToast, but not when a new
     * request replaces the dialog.
     */
    public final List<Long> pendingRecordIds = new ArrayList<>();

    /**
     * The dialog of the latest record request; the field is never reset after dismissal, so
     * isShowing() decides whether it is still open.
     */
    public Dialog dialog;

    /**
     * Last state given to postRecordState, -1 until one arrives; it is written on the main thread
     * just before InCallPresenter.onSessionReady().
     */
    public int pendingState = -1;

    /**
     * True when auto fill is on (eventHub.paused) and the more-menu red dot is shown
     * (eventHub.connecting, written by setMoreRedDotVisible).
     */
    public boolean isAutoFillAndRedDot() {
        final Call call = getCurrentCall();
        return call != null && call.eventHub.paused && call.eventHub.connecting;
    }

    /**
     * Auto fill on plus the reminder flag eventHub.ended, which setReminderEnabled writes.
     */
    public boolean isAutoFillAndReminded() {
        Call call = getCurrentCall();
        return call != null && call.eventHub.paused && call.eventHub.ended;
    }

    public boolean isAutoFillOn() {
        final Call call = getCurrentCall();
        return call != null && call.eventHub.paused;
    }

    /**
     * Writes eventHub.recording, which isRecording reads; with no current call nothing changes.
     */
    public void setRecordingFlag(boolean startedRecord) {
        final Call call = getCurrentCall();
        if (call != null) {
            call.eventHub.recording = startedRecord;
        }
    }

    @AnyThread
    public void setAiRecordAutoFill(boolean open) {
        final Call call = getCurrentCall();
        if (call == null) {
            return;
        }

        VoipFacade.logCallNotice(TAG, "aiRecordAutoFillSwitchChanged:: open =" + open);
        // The switch is kept in eventHub.paused, which isAutoFillOn and buildAutoFillState read.
        call.eventHub.paused = open;

        //检测是否在主线程来分别进行同步或异步发送autoFill广播
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread the JS event is sent at once. From any other thread it is posted
            // to the main thread, and the JSON is only built when that task runs, so it reflects
            // the call at that moment.
            CallJsFunctionEvent.callFunction("LISTENER_AI_SUMMARY_AUTO_FILL", buildAutoFillState());
        } else {
            ThreadDispatcher.getInstance().postMain(() -> JaldeNiaPresenter.this.notifyAutoFillState());
        }
    }

    private void notifyAutoFillState() {
        CallJsFunctionEvent.callFunction("LISTENER_AI_SUMMARY_AUTO_FILL", buildAutoFillState());
    }

    /**
     * Without a call the result is an empty string. Booleans go out as 1 or 0, so auto fill on
     * with the button hidden gives ai_record_state 1 and show_switch_btn 0, beside the raw call
     * state under record_state.
     */
    public String buildAutoFillState() {
        Call call = getCurrentCall();
        if (call == null) {
            return "";
        }

        JSONObject params = new JSONObject();
        params.put("record_state", call.getCallState());
        params.put("ai_record_state", call.eventHub.paused ? 1 : 0);
        params.put("show_switch_btn", isShowSwitchButton() ? 1 : 0);
        return params.toString();
    }

    /**
     * True only when the stored reminder switch equals "1" and InCallPresenter reports the
     * logged-in user as host.
     */
    public boolean isShowSwitchButton() {
        return "1".equals(reminderSwitch) && InCallPresenter.getInstance().isHost(AccountManager2.getInstance().getUserIdString());
    }

    private void applyRecordState(int prevState) {
        pendingState = prevState;
        InCallPresenter.getInstance().onSessionReady();
    }

    /**
     * Ignored unless a call is current and its id equals callId, so states for any other call are
     * dropped; applying happens later on the main thread.
     */
    public void postRecordState(long callId, int state) {
        final Call call = getCurrentCall();
        if (call != null && call.getCallId() == callId) {
            ThreadDispatcher.getInstance().postMain(() -> JaldeNiaPresenter.this.applyRecordState(state));
        }
    }

    /**
     * Requester ids survive when cleanIds is false, which onRequestRecord relies on so a replaced
     * dialog's ids still go out with the next reject.
     */
    public final void dismissPendingDialog(boolean cleanIds) {
        if (cleanIds) {
            pendingRecordIds.clear();
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Ids are always cleared, but the toast shows only if a dialog was actually showing, so
     * nothing is displayed when no request was pending.
     */
    public final void dismissDialogWithToast(@StringRes int stringId) {
        pendingRecordIds.clear();

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            Utils.postToastResShort(stringId);
        }
    }

    @UiThread
    public void showAiReminder() {
        // Nothing changes unless the switch button would be shown and auto fill is on; then the
        // red dot and the reminder flag are both set, each with its own listener event.
        if (!isShowSwitchButton() || !isAutoFillOn()) {
            VoipFacade.logCallNotice(TAG, "不提醒有AI识别内容，reminder = " + isShowSwitchButton() + ", auto fill = " + isAutoFillOn());
            return;
        }

        setMoreRedDotVisible(true);
        setReminderEnabled(true);
    }

    public boolean isRecording() {
        final Call call = getCurrentCall();
        return call != null && call.eventHub.recording;
    }

    /**
     * A stop always asks for an automatic close. A start opens captions automatically only when
     * the current user started it and the call is not finished. Any start also closes a pending
     * request dialog with a toast.
     */
    public final void handleRecordingChange(boolean isStartedRecord, long memberId) {
        Call call = getCurrentCall();
        if (call == null) {
            return;
        }
        if (!isStartedRecord) {
            // 自动关闭字幕控件
            setCaptionsOpen(false, true);
        } else if (memberId == AccountManager2.getInstance().getUserIdValue() && !call.finished) {
            // 自动打开字幕控件
            setCaptionsOpen(true, true);
        }
        if (isStartedRecord) {
            dismissDialogWithToast(R.string.ask_smart_record_others_open);
        }
    }

    @UiThread
    public void notifyViewRecordContext(int context) {
        // Each listener is called on the calling thread, in HashSet order.
        for (JaldeNiaListener listener : listeners) {
            listener.onViewRecordContext(context);
        }
    }

    @UiThread
    public void setReminderEnabled(boolean paused) {
        // The value is stored in eventHub.ended for isAutoFillAndReminded, then sent to each
        // listener as onAutoFillChanged; without a call no listener is told.
        final Call call = getCurrentCall();
        if (call != null) {
            call.eventHub.ended = paused;
            for (JaldeNiaListener listener : listeners) {
                listener.onAutoFillChanged(paused);
            }
        }
    }

    @UiThread
    public void setMoreRedDotVisible(boolean show) {
        // Stored in eventHub.connecting for isAutoFillAndRedDot, then sent to each listener;
        // skipped entirely without a call.
        final Call call = getCurrentCall();
        if (call != null) {
            call.eventHub.connecting = show;
            for (JaldeNiaListener listener : listeners) {
                listener.onJaldeNiaMoreRedDotVisibleChanged(show);
            }
        }
    }

    // 被申请智能录制的逻辑
    public void onRequestRecord(long memberId, boolean isRequestRecord) {
        final Call curCall = getCurrentCall();

        // Returns when there is no call, when the JaldeNia toggle is off, or for a request while
        // the call is not in progress; a refusal skips the in-progress check here.
        if (curCall == null || (isRequestRecord && !curCall.isCallInProgress()) || !MeetingToggles.isJaldeNiaEnabled()) {
            return;
        }

        if (isRequestRecord) {
            dismissPendingDialog(false);// 先关之前可能没关掉的弹窗

            // The ids of earlier requests stay in the list, so one reject answers all of them
            // together.
            pendingRecordIds.add(memberId);
            String memName = curCall.getMemberOrNew(memberId).getName();
            String title = VoipContext.getApplication().getResources().getString(R.string.title_dialog_title);
            String left = VoipContext.getApplication().getResources().getString(R.string.reject);
            String tips = VoipContext.getApplication().getResources().getString(R.string.apply_start_record, memName);
            String right = VoipContext.getApplication().getResources().getString(R.string.dialog_open_recoding_btn_text);
            LogUtil.voipWarning(TAG, memName + "申请开启智能录制");
            (dialog = DialogLogic.getInstance().showResTwoButtonDialog(title, tips, left, right, new DialogLogic.DialogListener() {
                @Override
                public boolean leftLogic() {
                    // Works on a copy of the ids. Example: ids 12 and 34 give "12,34". With no ids
                    // nothing is reported or sent.
                    List<Long> copyIds = new ArrayList<>(pendingRecordIds);
                    if (copyIds.isEmpty()) {
                        return true;
                    }
                    StringBuilder sb = new StringBuilder();
                    sb.append(copyIds.get(0));

                    for (int i = 1; i < copyIds.size(); i++) {
                        sb.append(",").append(copyIds.get(i));
                    }
                    VoiceReportHelper.reportCallButtonSub(15);
                    InCallPresenter.getInstance().replyRecordRequest(false, sb.toString());

                    return true;
                }

                @Override
                public boolean rightLogic() {
                    // Accepting starts recording unless the current call already reports
                    // recording, in which case only a toast is shown.
                    final Call call = InCallPresenter.getInstance().getCall();
                    if (call != null && call.isRecording()) {
                        Utils.postToastResShort(R.string.encrypt_cannot_record);
                    } else {
                        InCallPresenter.getInstance().startSdkRecording("reply_ask_rec");
                    }
                    return true;
                }
            })).setCancelable(false);
        } else if (curCall.isCallInProgress()) {
            // A refusal while the call is in progress closes the pending dialog, clears the ids
            // and shows a toast.
            dismissDialogWithToast(R.string.ask_smart_record_others_refuse);
        } else {
            // Otherwise the member's name goes into a refusal toast and the recording flag is
            // cleared.
            String memName = curCall.getMemberOrNew(memberId).getName();
            Utils.postToastTextShort(VoipContext.getApplication().getResources().getString(R.string.host_refuse, memName));
            setRecordingFlag(false);
        }
    }

    public void notifyCaptionsPanel(boolean open) {
        for (JaldeNiaListener listener : listeners) {
            listener.openOrCloseCaptionsPanel(open);
        }
    }

    public void notifyFastRecordFailed(boolean recording) {
        for (JaldeNiaListener listener : listeners) {
            listener.onCreateFastRecordFailed(recording);
        }
    }

    public void notifyLoadResult(@JaldeNiaLogic.LoadResult int resultType) {
        for (JaldeNiaListener listener : listeners) {
            listener.onLoadResult(resultType);
        }
    }

    public void notifyRefreshCaptions() {
        // Refresh and update events are skipped when no call is current; listeners read what they
        // need from the call themselves.
        Call currentCall = getCurrentCall();
        if (currentCall == null) {
            return;
        }

        for (JaldeNiaListener listener : listeners) {
            listener.onRefreshCaptions();
        }
    }

    public void notifyUpdateCaptions(List<ParticipantState> list) {
        Call currentCall = getCurrentCall();
        if (currentCall == null) {
            return;
        }

        for (JaldeNiaListener listener : listeners) {
            listener.onCaptionsUpdated();
        }
    }

    public void onRecordingChanged(final boolean isStartedRecord, final long memberId) {
        if (!MeetingToggles.isJaldeNiaEnabled()) {
            return;
        }

        // The recording flag is cleared before captions are opened or closed and before listeners
        // hear of the change.
        setRecordingFlag(false);
        handleRecordingChange(isStartedRecord, memberId);
        for (JaldeNiaListener listener : listeners) {
            listener.onRecordingChange(isStartedRecord, memberId);
        }
    }

    public void notifyTagListChanged(boolean clearAll) {
        for (JaldeNiaListener listener : listeners) {
            listener.onTagListChanged(clearAll);
        }
    }

    /**
     * Returns early with no call, for an authorized anonymous join, or when record captions are
     * off. audienceVisible marks an automatic open and chatMuted a manual one. An automatic close
     * is refused unless the last open was automatic, and an automatic open is refused after a
     * manual one.
     */
    public void setCaptionsOpen(boolean open, boolean auto) {
        Call call = getCurrentCall();
        if (call == null) {
            return;
        }

        if (AnonymousJoinConfLogic.getInstance().isAuthorized()) {
            return;
        }

        if (!MeetingToggles.isRecordCaptionsEnabled()) {
            return;
        }

        if (!open && auto && !call.eventHub.audienceVisible) {
            VoipFacade.logCallNotice(TAG, "auto close fail");
            return;
        }

        if (open && auto && call.eventHub.chatMuted && !call.eventHub.audienceVisible) {
            VoipFacade.logCallNotice(TAG, "Captions has opened by manual");
            return;
        }

        // Example: a manual open stores false here, so when recording later stops, the automatic
        // close finds audienceVisible false and leaves captions open.
        call.eventHub.audienceVisible = auto;
        if (open) {
            // With interactEnabled set, or for an automatic open in connecting state, listeners
            // just open the panel; otherwise the SDK caption switch is turned on.
            if (call.eventHub.interactEnabled || (call.isConnectingState() && auto)) {
                notifyCaptionsPanel(true);
                return;
            }

            int result = SpilVoiceModule.sdkSetAudioAsrSubs(call.getVideoQuality(), 1);
            VoipFacade.logCallNotice(TAG, "openOrCloseCaptions::sdkSetAudioAsrSubs result = " + result);
            // A nonzero SDK result shows a toast only for a manual open; automatic opens fail with
            // just the log line.
            if (result != 0 && !auto) {
                Utils.postToastResShort(R.string.record_open_captions_failed);
            }
        } else {
            notifyCaptionsPanel(false);
        }
    }

    public final Call getCurrentCall() {
        return InCallPresenter.getInstance().getCall();
    }

    public void removeListener(JaldeNiaListener listener) {
        listeners.remove(listener);
    }

    public void addListener(JaldeNiaListener listener) {
        listeners.add(listener);
    }

    /**
     * Read from preferences once when the class loads, default "0"; later changes to the
     * preference are not seen here.
     */
    public static String reminderSwitch = PreferenceUtil.getString("record_update_reminder_switch", "0");

    public static JaldeNiaPresenter getInstance() {
        if (instance == null) {
            synchronized (JaldeNiaPresenter.class) {
                if (instance == null) {
                    instance = new JaldeNiaPresenter();
                }
            }
        }
        return instance;
    }

    /**
     * Clears the requester ids as well as closing the dialog.
     */
    public void cancelPending() {
        dismissPendingDialog(true);
    }

    public void sendAiRecordEvent(boolean isStart) {
        Call currentCall = getCurrentCall();
        if (currentCall == null) {
            return;
        }
        // The event carries the call id and slot code and is titled start_ai_record or
        // stop_ai_record; nothing is sent without a call.
        String title = isStart ? "start_ai_record" : "stop_ai_record";
        VoiceRecord event = new VoiceRecord(currentCall.getCallId(), currentCall.getSlotCode());
        event.setTitle(title);
        CallHandler.getInstance().sendEvent(event);
    }
}
