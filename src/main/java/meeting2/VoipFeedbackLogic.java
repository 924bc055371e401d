/*
 * Drives in-call quality feedback: a user starts a trace, the feedback web page opens, and the
 * page later submits survey content that is uploaded as a report and, when audio is requested,
 * broadcast to other participants. State is shared through static fields: feedbackActions maps
 * trace ids to their beans, lastActiveSpeakerIds and lastActiveSpeakerTime record who spoke
 * recently, and the current Call's report holds the in-progress report. A trace id has the form
 * uid_cid_millis, and several methods split it on underscores to recover those parts. resetState
 * clears the shared fields when a session ends, either directly or after finishFeedbackSession has
 * handled recorded audio.
 */
package meeting2;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.multitask.MultiTaskManager;
import com.baidu.hi.multitask.entity.TaskItem;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.FeedbackLogUploader;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.UploadLogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.VoipFeedbackReport;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.VoipFeedbackInfoFromFE;
import com.baidu.hi.voice.interactor.CallHandler;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;
import com.baidu.speech.spil.sdk.comm.SpilVoiceModule;

import account2.AccountManager2;
import app.db.VoipFeedbackDBUtil;
import app.log.LocalLogReporter;
import app.meeting.state2.FeedbackManageBean;
import app.messaging.BooleanCallback;
import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;
import app.messaging.VoipFeedbackHelper;
import app.messaging.VoiceReportHelper;
import app.messaging.VoiceUtils;
import app.dns.ServerUrls;
import brivalio.E2eDialogs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/****************************************
 * 功能说明 : 会议-保存反馈数据逻辑
 *
 ***************************************/
public class VoipFeedbackLogic {

    public static final String TAG = "VoipFeedbackLogic";

    /**
     * 30秒以内有效
     */
    public static final long ACTIVE_SPEAKER_WINDOW_MS = 30 * 1000L;

    /**
     * Keyed by trace id; filled by handleFeedbackAction for user_trace, marked effective on
     * user_feedback, scanned by uploadFeedbackAudio and emptied by resetState.
     */
    public static final Map<String, FeedbackManageBean> feedbackActions = new HashMap<>();
    /**
     * Comma-separated ids with no trailing comma, e.g. "5,9"; stays empty until a non-empty list
     * is recorded.
     */
    public static String lastActiveSpeakerIds = "";
    /**
     * Wall-clock millis of the last non-empty update; 0 means none, so the 30 s window check in
     * prepareFeedbackAction fails for any current time.
     */
    public static long lastActiveSpeakerTime = 0;
    /**
     * Taken only by updateLastActiveSpeakers.
     */
    public static final Lock lock = new ReentrantLock();

    /**
     * 记录最近说话的参会者ID（最多三个，不包含自己）
     */
    public static void updateLastActiveSpeakers(Set<Long> ids) {
        // Acquired before the try so the finally only unlocks a lock that is actually held.
        lock.lock();
        try {
            // The set is copied into a list so it can be indexed; the three kept are the first
            // three in the set's iteration order.
            List<Long> arrayIds = new ArrayList<>(ids);
            int lastActiveN = arrayIds.size();
            StringBuilder sb = new StringBuilder();
            // 取最近说话的三个人
            final int MAX_RECENT_COUNT = 3;
            if (lastActiveN > MAX_RECENT_COUNT) {
                lastActiveN = MAX_RECENT_COUNT;
            }
            long myId = AccountManager2.getInstance().getUserIdValue();
            // Self is skipped inside the first three slots rather than before counting, so having
            // your own id among them leaves fewer entries: ids [5,7,9,11] with myId 7 give "5,9".
            for (int i = 0; i < lastActiveN; i++) {
                // 自己的ID不放在上次活跃用户列表中
                if (myId != arrayIds.get(i)) {
                    sb.append(arrayIds.get(i));
                    sb.append(",");
                }
            }
            String idsStr = sb.toString();
            // When only self was in range the string is empty, and the previous ids and time are
            // kept rather than cleared.
            if (!TextUtils.isEmpty(idsStr)) {
                // Drops the trailing comma: "5,9," becomes "5,9"; the length check always passes
                // here because the string is already known to be non-empty.
                lastActiveSpeakerIds = idsStr.length() > 0 ? idsStr.substring(0, idsStr.length() - 1) : idsStr;
                lastActiveSpeakerTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, and the finally still releases the lock.
            VoipFacade.logCallError(TAG, "updateLastActiveSpeakerIds error",  e);
        } finally {
            lock.unlock();
        }
    }

    /**
     * 离开清理会话，不做文件处理
     */
    public static void clearSession() {
        // Unlike finishFeedbackSession, this leaves the recorded audio file alone and only clears
        // the shared state.
        resetState();
    }

    /**
     * 接收前端回调，提交反馈数据
     *
     * @param content   反馈数据
     * @param upload    是否上传录音文件
     * @param traceId   追踪ID
     * @param handleRst 提交结果回调
     */
    @WorkerThread
    public static void commitFeedbackAsync(String content, boolean upload,
                                           String traceId, final BooleanCallback handleRst) {
        // Hands the work to ThreadDispatcher.postSerial instead of running it on the caller's
        // thread; the callback is invoked later from commitFeedbackFromFE or from the report
        // upload.
        ThreadDispatcher.getInstance()
                .postSerial(() -> commitFeedbackFromFE(handleRst, upload, traceId, content));
    }

    /**
     * 清除当前通话中与traceId对应的本地反馈数据
     *
     * @param traceId 追踪ID
     */
    public static void clearLocalFeedback(String traceId) {
        Call call = InCallPresenter.getInstance().getCall();
        String promptId = getReportTraceId(call);
        // When the call has no report the id is "", so a non-empty trace id never matches and
        // nothing is cleared.
        if (promptId.equals(traceId)) {
            call.report = null;
            VoipFacade.logCallNotice(TAG, "Clear Call local feedback data");
        }
    }

    @NonNull
    public static String getReportTraceId(Call call) {
        // Returns "" instead of null when there is no call or no report, so callers can compare
        // with equals directly.
        return call != null && call.report != null
                ? call.report.getTraceId() : "";
    }

    public static void handleFeedbackAction(FeedbackManageBean manageB) {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null || manageB == null) {
            return;
        }
        VoipFacade.logCallNotice(TAG, "handleFeedbackAction::" + manageB);
        // user_trace registers the bean under its trace id and passes the id to the voice SDK; the
        // feedback page opens only when the bean's uid is the current user.
        if ("user_trace".equals(manageB.getAction())) {
            feedbackActions.put(manageB.getTraceId(), manageB);
            SpilVoiceModule.sdkUserFeedbackAudioInfo(2, manageB.getTraceId());
            // 自己主动反馈的打开反馈页面
            if (manageB.getUid() == AccountManager2.getInstance().getUserIdValue()) {
                // Type 0 for a standard call and 1 otherwise; startFeedbackFlow uses the same
                // mapping.
                openFeedbackPage(call.isStandardCall() ? 0 : 1, manageB.getTraceId());
            }
        } else if ("user_feedback".equals(manageB.getAction())) {
            String traceId = manageB.getTraceId();
            if (feedbackActions.containsKey(traceId) && feedbackActions.get(traceId) != null) {
                feedbackActions.get(traceId).setEffective(true);
            }
        }
    }

    /**
     * 接收前端回调，提交反馈数据
     *
     * @param handleRst 提交结果回调
     * @param upload    是否上传录音文件
     * @param traceId   追踪ID
     * @param content   反馈内容
     */
    public static void commitFeedbackFromFE(final BooleanCallback handleRst,
                                            final boolean upload,
                                            final String traceId,
                                            final String content) {
        // When voice is not available the callback receives false at once and nothing is reported.
        if (!VoiceUtils.isVoiceAvailable()) {
            handleRst.onResult(false);
            return;
        }
        BusinessReport.reportConfPage(29);
        VoipFacade.logCallNotice(TAG, "feedbackCommitFromFE::upload="+upload + ",traceId=" + traceId);
        Call call = InCallPresenter.getInstance().getCall();
        // 如果预提交和正式提交使用的是同一个反馈数据，则直接用即可
        String promptId = getReportTraceId(call);
        // A matching id means the page is submitting the trace started in this call, so the
        // in-memory report is reused; otherwise, including when there is no call, the report is
        // rebuilt from the database by trace id.
        if (promptId.equals(traceId)) {
            submitFeedbackForCall(call, content, traceId, upload, handleRst);
        } else {
            submitOfflineFeedback(content, traceId, upload, handleRst);
        }
        // This runs after the submit calls return and does not wait for the asynchronous upload.
        if (call != null) {
            VoiceReportHelper.reportSpeechSwitch(call.getCallId(), call.isStandardCall());
        }
    }

    /**
     * 打开反馈WEB页面
     *
     * @param traceId 追踪ID
     * @param type    反馈类型
     */
    public static void openFeedbackPage(int type, String traceId) {
        Context context = BaseActivity.getTopActivity();
        Call call = InCallPresenter.getInstance().getCall();
        if (context == null || call == null) {
            return;
        }
        String url = ServerUrls.getInstance().voipFeedbackUrl;
        String uid = "";
        String cid = "";
        try {
            // traceId 格式：uid_cid_时间戳
            String[] traceArr = traceId.split("_");
            uid = traceArr[0];
            cid = traceArr[1];
        } catch (Exception e) {
            VoipFacade.logCallError(TAG, "split traceId",  e);
        }
        // Only an exact match with Locale.CHINA selects zh-Hans; every other locale, including
        // other Chinese ones, gets en_US.
        String lang = Locale.CHINA.equals(LocaleUtil.getCurrentLocale())
                ? "zh-Hans" : "en_US";
        Object[] argArr = {type, traceId, lang, uid, cid};
        // E.g. type 1 with the trace above gives
        // ?type=1&trace_id=42_1001_5000&lang=en_US&uid=42&cid=1001.
        String urlStr = String.format("?type=%s&trace_id=%s&lang=%s&uid=%s&cid=%s", argArr);
        url = url + urlStr;
        VoipFacade.logCallNotice(TAG, url);
        String title = context.getString(R.string.voip_feedback);
        HiAppActivity.launchHiAppActivity(context, url, title, 0, true);
        // For a standard call the call UI is told to hide after the page is launched.
        if (call.isStandardCall()) {
            InCallPresenter.getInstance().showCallUi(false);
        }
    }

    /**
     * An existing report on the call reopens its page. Otherwise, a multitask entry whose URL
     * contains "_<cid>_" belongs to this call and is brought forward, a different feedback task
     * prompts the user through handleRunningTask, and having no task starts a new trace.
     */
    public static void startFeedbackFlow(@NonNull final Call call) {
        TaskItem item = MultiTaskManager.getInstance()
                .findTaskByUrl(ServerUrls.getInstance().voipFeedbackUrl);
        if (call.report != null) {
            openFeedbackPage(call.isStandardCall() ? 0 : 1, call.report.getTraceId());
        } else {
            if (item == null) { // 多任务里没有反馈任务
                prepareFeedbackAction("user_trace", null);
            } else {
                // The call id is matched with underscores on both sides, as it appears inside the
                // trace id in the URL, so cid 10 does not match a trace containing 100.
                if (item.getUrl() != null && item.getUrl().contains("_" + call.getCallId() + "_")) {
                    MultiTaskManager.getInstance().openTaskItemAndCloseOther(item);
                } else {
                    handleRunningTask(item);
                }
            }
        }
    }

    /**
     * 用户主动反馈，通知其他参会者并展示反馈页面
     *
     * @param action  反馈类型
     * @param traceId 追踪ID
     */
    public static void prepareFeedbackAction(String action, String traceId) {
        VoipFacade.logCallNotice(TAG, "prepareFeedbackAction::action=" + action
                + ", traceid=" + traceId);
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        FeedbackManageBean bean = null;
        // 用户第一次主动反馈
        if ("user_trace".equals(action)) {
            // A new trace id is uid_callId_millis; the report carries the same id so later commits
            // can match it through getReportTraceId.
            String traceIds = AccountManager2.getInstance().getUserIdValue()
                    + "_" + call.getCallId() + "_" + System.currentTimeMillis();
            bean = new FeedbackManageBean();
            bean.setCid(call.getCallId());
            bean.setUid(AccountManager2.getInstance().getUserIdValue());
            bean.setCtime(System.currentTimeMillis());
            bean.setTraceId(traceIds);
            long timeNow = System.currentTimeMillis();
            // Recent speakers are attached only if they were recorded within the last 30 s: a last
            // update at 10,000 ms and now at 35,000 ms gives 25,000 ≤ 30,000, so they are
            // included; at 45,000 ms the field is "".
            bean.setRelatedUids((timeNow - lastActiveSpeakerTime) <= ACTIVE_SPEAKER_WINDOW_MS
                    ? lastActiveSpeakerIds : "");
            bean.setAction(action);
            VoipFeedbackReport fbr = new VoipFeedbackReport();
            fbr.setFeedbackTime(timeNow);
            fbr.setTraceId(traceIds);
            // Setting call.report makes getReportTraceId return this trace, which routes later
            // commits to submitFeedbackForCall.
            call.report = fbr; // 赋值给Call
            VoipFeedbackHelper.insertTraceAsync(fbr.getInfo());
        } else if ("user_feedback".equals(action)) {// 用户最后提交反馈
            // user_feedback reuses the bean registered by the user_trace step; a trace unknown to
            // this session ends here with no broadcast.
            bean = feedbackActions.get(traceId);
            if (bean == null) {
                return;
            } else {
                bean.setAction("user_feedback");
                bean.setCtime(System.currentTimeMillis());
            }
        }
        // For an action other than the two above, bean is null and handleFeedbackAction returns at
        // once.
        handleFeedbackAction(bean);
        // 反馈没有参会者则不需要广播
        if (bean == null || !TextUtils.isEmpty(bean.getRelatedUids())) {
            // Code 1 shows the no-network toast and 2 the not-logged-in toast; other values show
            // nothing.
            int errorType = CallHandler.getInstance().handleFeedbackAction(action, bean);
            if (errorType == 1) {
                Utils.postToastResShort(R.string.error_create_voice_no_network);
            } else if (errorType == 2) {
                Utils.postToastResShort(R.string.error_create_voice_no_login);
            }
        }
    }

    /**
     * 提交离线反馈数据
     *
     * @param content   反馈内容
     * @param traceId   追踪ID
     * @param upload    反馈是否需要上传录音文件
     * @param handleRst 反馈结果
     */
    @WorkerThread
    public static void submitOfflineFeedback(String content, String traceId,
                                             boolean upload, BooleanCallback handleRst) {
        VoipFeedbackReport fbr;
        // 从数据库中找到对应数据，重新填充到voipFeedback
        VoipFeedbackReport.FeedbackDetails details = VoipFeedbackDBUtil.getInstance()
                .queryByTraceId(traceId);
        // A missing row still yields a fresh report, so the survey is uploaded even without stored
        // trace details.
        if (details != null) {
            fbr = new VoipFeedbackReport(details);
        } else {
            fbr = new VoipFeedbackReport();
        }
        VoipFeedbackInfoFromFE info = new VoipFeedbackInfoFromFE(content, upload);
        fbr.applySurvey(info);
        uploadReport(fbr, handleRst);
    }

    /**
     * 提交当前通话的反馈数据
     *
     * @param call      通话
     * @param traceId   追踪ID
     * @param content   反馈内容
     * @param upload    是否需要同时反馈录音文件
     * @param handleRst 反馈结果
     */
    @WorkerThread
    public static void submitFeedbackForCall(@NonNull final Call call, String content,
                                             String traceId, boolean upload,
                                             BooleanCallback handleRst) {
        VoipFeedbackReport fbr = call.report;
        // The audio step below does not depend on whether the call has a report.
        if (fbr != null) {
            VoipFeedbackInfoFromFE info = new VoipFeedbackInfoFromFE(content, upload);
            fbr.applySurvey(info);
            uploadReport(fbr, handleRst);
        }
        if (upload) {
            // 从traceId中解析出其中的cid
            long traceCallId = 0;
            try {
                String[] traceArr = traceId.split("_");
                if (traceArr.length >= 3) {
                    traceCallId = Long.parseLong(traceArr[1]);
                }
            } catch (Exception e) {
                VoipFacade.logCallError(TAG, "获取traceId中cid出错", e);
            }
            // 反馈对应的是当前通话
            if (traceCallId == call.getCallId()) {
                prepareFeedbackAction("user_feedback", traceId);
            }
        }
    }

    /**
     * 处理反馈文件
     * @param call 通话
     */
    public static void uploadFeedbackAudio(@NonNull final Call call) {
        VoipFacade.logCallNotice(TAG, "Start process feedback audio file");
        // Collects traces that were registered but never submitted with upload requested in this
        // session, and passes them to the uploader together with the recording path.
        List<String> traceIdList = new ArrayList<>();
        for (Map.Entry<String, FeedbackManageBean> entry : feedbackActions.entrySet()) {
            FeedbackManageBean fb = entry.getValue();
            if (fb != null && !fb.isEffective()) {
                traceIdList.add(entry.getKey());
            }
        }
        // A fresh trace id, built the same way as in prepareFeedbackAction, labels this upload
        // itself.
        String traceId = AccountManager2.getInstance().getUserIdValue()
                + "_" + call.getCallId() + "_" + System.currentTimeMillis();
        String paramsStr = UploadLogUtil.buildUploadParams(traceId, "voip_feedback",
                AccountManager2.getInstance().getUserIdValue(),
                "8.47.3.0");
        FeedbackLogUploader.uploadFeedbackAudio(SpilVoiceModule.sdkRecordPath,
                call.getCallId(), paramsStr, traceIdList);
    }

    /**
     * 与呼叫页UI无关的数据重置操作
     * @param call 通话
     */
    public static void finishFeedbackSession(@NonNull final Call call) {
        // Audio is uploaded only if some trace was registered in this session; otherwise the
        // recording path is deleted. State is reset in both cases, so this must run before
        // anything else clears feedbackActions.
        if (feedbackActions.size() > 0) {
            uploadFeedbackAudio(call);
        } else {
            VoipFacade.logCallNotice(TAG, "There is no feedback audio file record");
            FeedbackLogUploader.deleteFileAsync(new File(SpilVoiceModule.sdkRecordPath),
                    false,
                    true);
        }
        resetState();
    }

    public static void onFeedbackRequested(Context context) {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null || context == null) {
            return;
        }
        // While call.isRecording() is true, feedback is not started: owners or initiators get a
        // dialog offering to change the mode, and other participants only get a message.
        if (call.isRecording()) {
            if (call.isSelfOwnedCall() || call.isSelfInitiator()) {
                E2eDialogs.createCustomChangeModeDialog(context,
                        context.getString(R.string.voip_feedback_encrypt_tip_host),
                        context.getString(R.string.common_cancel),
                        context.getString(R.string.common_modify_encrypt_type));
            } else {
                E2eDialogs.createMessageDialog(context,
                        context.getString(R.string.voip_feedback_encrypt_tip_participator));
            }
        } else {
            // The network check happens only on this branch; commitFeedbackFromFE checks voice
            // availability again at submit time.
            if (!VoiceUtils.isVoiceAvailable()) {
                Utils.postToastResShort(R.string.error_create_voice_no_network);
                return;
            }
            // 正常通话
            startFeedbackFlow(call);
        }
    }

    @WorkerThread
    public static void uploadReport(@NonNull final VoipFeedbackReport report, @NonNull final BooleanCallback callback) {
        // Both outcomes reach the given callback. Success also deletes the stored trace, closes
        // its multitask page and clears call.report when the report still holds this trace.
        LocalLogReporter.getInstance().reportAsync(report, new LocalLogReporter.ReportCallback() {
            @Override
            public void onFailure() {
                VoipFacade.logCallNotice(TAG, "Submit voip feedback data failed");
                callback.onResult(false);
            }

            @Override
            public void onSuccess() {
                VoipFacade.logCallNotice(TAG, "Submit voip feedback data success");
                callback.onResult(true);
                VoipFeedbackHelper.deleteTraceAsync(report.getTraceId());
                VoipFeedbackHelper.closeMultiTaskAsync(report.getTraceId());
                clearLocalFeedback(report.getTraceId());
            }
        });
    }

    public static void handleRunningTask(@NonNull TaskItem task) {
        // The left button only dismisses; the right button starts a new user_trace for the current
        // call.
        VoipFeedbackHelper.showLastFeedbackDialog(task, new DialogLogic.DialogListener() {
            @Override
            public boolean leftLogic() {
                return true;
            }

            @Override
            public boolean rightLogic() {
                prepareFeedbackAction("user_trace", null);
                return true;
            }
        });
    }

    /**
     * Does not touch call.report or any recorded audio.
     */
    public static void resetState() {
        lastActiveSpeakerIds = "";
        lastActiveSpeakerTime = 0;
        feedbackActions.clear();
    }

}
