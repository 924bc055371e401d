/*
 * Handles live-stream feedback in two kinds, each tied to a trace ID. Active feedback is created
 * from the feedback button: it is stored in live.feedbackReport, persisted as a trace and
 * completed on a web questionnaire page. Passive feedback is cached in live.secondFeedbackReport
 * when a "user_trace" action arrives, throttled by passiveIntervalSec, and submitted when a
 * "user_feedback" action follows. Submissions go through submitReport to the local log reporter.
 * Only a submission that has a callback, i.e. an active one, cleans up the stored trace, the
 * multitask page and the in-memory report afterwards.
 */
package app.live.logic;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.multitask.MultiTaskManager;
import com.baidu.hi.multitask.entity.TaskItem;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.utils.report.VoipFeedbackReport;
import com.baidu.hi.videolive.feedback.LiveFeedbackReport;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

import account2.AccountManager2;
import app.db.VoipFeedbackDBUtil;
import app.dns.ServerUrls;
import app.live.channel.LiveProtocolChannel;
import app.log.LocalLogReporter;
import app.meeting.callback.LiveEventListener;
import app.meeting.state2.FeedbackManageBean;
import app.messaging.BooleanCallback;
import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;
import app.messaging.VoipFeedbackHelper;
import app.messaging.VoiceUtils;
import live.model.LiveRoom;
import live.presenter.LivePresenter;

import java.util.Locale;

/**
 * 说明：直播反馈管理
 */
public class LiveFeedbackManager {

    public static final String TAG = "b0";

    // 被动反馈周期配置
    public static final String PASSIVE_REPORT_KEY = "live_host_passive_report";

    // 试试从配置读取被动反馈的上报周期
    public static int passiveIntervalSec = PreferenceUtil.getInt(PASSIVE_REPORT_KEY, 100);

    // 发起反馈用户轨迹ID
    public static String buildTraceId(@NonNull LiveRoom live) {
        // For example, user 42 in live "L7" at 5000 ms gives "42_L7_5000". openFeedback relies on
        // the "_liveId_" part to match an open questionnaire task to a live.
        return AccountManager2.getInstance().getUserIdValue() + "_" + live.liveId + "_" + System.currentTimeMillis();
    }

    /**
     * 点击反馈按钮，继续反馈或者创建新的反馈
     */
    public static void startFeedback() {
        // Checked first, so nothing is opened or reported while voice is unavailable; the user
        // only sees a toast.
        if (!VoiceUtils.isVoiceAvailable()) {
            Utils.postToastResShort(R.string.error_create_voice_no_network);
            return;
        }
        LiveRoom live = LivePresenter.getInstance().getCurrentLive();
        if (live == null) {
            VoipFacade.logCallNotice(TAG, "startFeedback::Live instance is null!");
            return;
        }
        openFeedback(live);
        // The source is 3 for a watching user and 1 otherwise. It is reported whichever branch
        // openFeedback took.
        reportFeedbackEntry(live.liveId, live.isWatching()?3:1);
    }

    /**
     * 提交反馈信息（异步）
     *
     * @param upload 用户是否同意上传日志
     * @param surveyJson 用户反馈选项
     * @param traceId 反馈ID
     * @param callback 回调
     */
    public static void submitFeedbackAsync(String surveyJson, boolean upload, String traceId, BooleanCallback callback) {
        // The serial dispatcher runs submissions one at a time in posting order. The lambda
        // reorders the arguments to match submitFeedbackInfo's signature.
        ThreadDispatcher.getInstance().postSerial(() -> submitFeedbackInfo(callback, upload, traceId, surveyJson));
    }

    // 清除主动反馈
    public static void clearLocalFeedback(String traceId) {
        LiveRoom live = LivePresenter.getInstance().getCurrentLive();
        if(live == null) {
            return;
        }
        // The report is cleared only when its name equals traceId, so a submission for a different
        // trace leaves the current report in place.
        if(live.getFeedbackReportName().equals(traceId)) {
            VoipFacade.logCallNotice(TAG, "Clear local feedback");
            live.feedbackReport = null;
        }
    }

    /**
     * 处理直播的被动行为
     * @param live 直播
     * @param stateAction 被动行为
     * @param traceId 反馈ID
     */
    @WorkerThread
    public static void handlePassiveAction(@NonNull LiveRoom live, String stateAction, String traceId) {
        // Any other action string is ignored.
        if("user_trace".equals(stateAction)) {
            processPassiveUserTrace(live, traceId);
        } else if("user_feedback".equals(stateAction)) {
            processPassiveUserFeedback(live, traceId);
        }
    }

    // 调出反馈页面
    public static void launchFeedbackPage(int identity , String liveId, String traceId) {
        final Activity topActivity = BaseActivity.getTopActivity();
        if (topActivity == null) {
            VoipFacade.logCallNotice(TAG, "Top activity is null");
            return;
        }
        // Only the exact Locale.CHINA maps to zh_Hans; every other locale, including other Chinese
        // variants, gets en_US.
        String currentLanguage = Locale.CHINA.equals(LocaleUtil.getCurrentLocale()) ? "zh_Hans" : "en_US";
        String url = ServerUrls.getInstance().webAppPrefixUrl + "voip/audio-wenjuan#/live-mobile";
        // The type is fixed at 2, and identity is 0 for a watching user and 1 otherwise, as passed
        // by callers. For example, trace "42_L7_5000" in live L7 adds
        // "&trace_id=42_L7_5000&...&liveid=L7&identity=0".
        String paramStr = String.format("?type=%s&trace_id=%s&lang=%s&plat=%s&liveid=%s&identity=%s",
                2, traceId,
                currentLanguage, "android", liveId, identity);
        VoipFacade.logCallNotice(TAG,"Live feedback request " + url + paramStr);
        HiAppActivity.launchHiAppActivity(topActivity, url + paramStr, topActivity.getString(R.string.voip_feedback), 0,
                true);
    }

    /**
     * 提交反馈信息（同步）
     * @param upload 是否同意上传日志
     * @param surveyJson 用户反馈选项
     * @param traceId 反馈ID
     * @param callback 回调
     */
    public static void submitFeedbackInfo(BooleanCallback callback, boolean upload, String traceId, String surveyJson) {
        // Returns false at once and submits nothing while voice is unavailable; callback must be
        // non-null on this path.
        if (!VoiceUtils.isVoiceAvailable()) {
            callback.onResult(false);
            return;
        }
        VoipFacade.logCallNotice(TAG, "submitFeedbackInfo:: "
                + "upload = " + upload + ", traceId = " + traceId);
        LiveRoom live = LivePresenter.getInstance().getCurrentLive();
        // A traceId that matches the current live's report reuses the in-memory report. Any other
        // traceId rebuilds the report from the database record.
        if(live != null && live.getFeedbackReportName().equals(traceId)) {
            submitExistingFeedback(live, surveyJson, upload, traceId, callback);
            return;
        }
        processBeforeFeedback(surveyJson, upload, traceId, callback);
    }

    // 提交主动反馈
    @WorkerThread
    public static void submitExistingFeedback(@NonNull LiveRoom live, String surveyJson, boolean upload, String traceId, BooleanCallback callback) {
        // If the report was already cleared, nothing is submitted and callback is never invoked.
        if(live.feedbackReport != null) {
            live.feedbackReport.surveyJson = surveyJson;
            live.feedbackReport.upload = upload;

            submitReport(live.feedbackReport, callback);
            // Only a watching user sends the submission event to the channel.
            if(live.isWatching()) {
                sendFeedbackEvent(live, "user_feedback", traceId);
            }
        }
    }

    // 提交被动反馈
    @WorkerThread
    public static synchronized void processPassiveUserFeedback(@NonNull LiveRoom live, String traceId) {
        // Synchronized together with processPassiveUserTrace, so a trace cannot replace
        // secondFeedbackReport while this method submits it.
        LiveFeedbackReport passiveReport = live.secondFeedbackReport;
        VoipFacade.logCallNotice(TAG, "processPassiveUserFeedbackAction::traceId=" + traceId +
                ", feedbackReport = null::" + (passiveReport == null));

        if (passiveReport != null) {
            // The report takes this event's traceId, which may differ from the one it was created
            // with.
            passiveReport.setTraceId(traceId);
            // A null callback marks the submission as passive, so submitReport skips all cleanup.
            submitReport(passiveReport, null);
            // Recording the submission time starts the quiet period that processPassiveUserTrace
            // enforces.
            live.lastHeartbeat = System.currentTimeMillis();
        }
        // Cleared even when nothing was cached, so each user_feedback uses up at most one cached
        // trace.
        live.secondFeedbackReport = null;
    }

    // 缓存处理被动反馈，周期内不上报
    @WorkerThread
    public static synchronized void processPassiveUserTrace(@NonNull LiveRoom live, String traceId) {
        VoipFacade.logCallNotice(TAG, "processPassiveUserTraceAction::traceId=" + traceId);
        // With passiveIntervalSec at 100, a last submission 60 s ago gives elapseSec 60 and the
        // trace is ignored; after 150 s it goes ahead.
        long elapseSec = (System.currentTimeMillis() - live.lastHeartbeat) / 1000;
        if (elapseSec < passiveIntervalSec) {
            VoipFacade.logCallNotice(TAG, "Trace interval is too sort");
            return;
        }
        LiveFeedbackReport passiveReport = live.secondFeedbackReport;
        // A cached report younger than the interval keeps its original traceId, and an older or
        // missing one is replaced. For example, a report created 80 s ago is kept, while one
        // created 120 s ago is replaced.
        if (passiveReport != null && (System.currentTimeMillis() - passiveReport.createTime) / 1000 <= passiveIntervalSec) {
            VoipFacade.logCallNotice(TAG, "There is a  passive feedback, traceId = " + live.secondFeedbackReport.getTraceId());
        } else {
            VoipFacade.logCallNotice(TAG, "Create new passive feedback");
            passiveReport = new LiveFeedbackReport();
            passiveReport.setTraceId(traceId);
            live.secondFeedbackReport = passiveReport;
        }
    }

    // 点击反馈按钮后处理反馈
    public static void processUserTrace() {
        LiveRoom live = LivePresenter.getInstance().getCurrentLive();
        if(live == null) {
            VoipFacade.logCallNotice(TAG, "processUserTraceAction::Live instance is null!");
            return;
        }
        // A new report is built every time, overwriting any earlier live.feedbackReport.
        LiveFeedbackReport feedbackReport = new LiveFeedbackReport();
        String traceId = buildTraceId(live);
        feedbackReport.setTraceId(traceId);
        if(live.isWatching()) {
            sendFeedbackEvent(live, "user_trace", traceId);
        }
        live.feedbackReport = feedbackReport;
        // The trace is persisted so that processBeforeFeedback can rebuild the report if the
        // in-memory one is gone by the time of submission.
        VoipFeedbackHelper.insertTraceAsync(feedbackReport.reportInfo);
        launchFeedbackPage(live.isWatching()?0:1, live.liveId, traceId);
    }

    public static void reportFeedbackEntry(String liveId, int source) {
        SoBigDataReport.create("70001.4.8")
                .addString("id",liveId)
                .addInt("source", source)
                .report();
    }

    // 发送反馈事件
    public static void sendFeedbackEvent(@NonNull LiveRoom live, String action, String traceId) {
        FeedbackManageBean event = new FeedbackManageBean();
        event.setAction(action);
        event.setScene("live");
        event.setSceneInfo(live.liveId);
        event.setCid(live.getConfId());
        event.setTraceId(traceId);
        event.setRelatedUids(String.valueOf(live.myUid));
        event.setCtime(System.currentTimeMillis());
        // Delivered through the protocol channel returned by getReportService.
        getReportService().onStateSync(event);
    }

    // 从数据库读取反馈信息，失败后生成反馈ID
    @WorkerThread
    public static void processBeforeFeedback(String surveyJson, boolean upload, String traceId, BooleanCallback callback) {
        LiveFeedbackReport feedbackReport;
        VoipFeedbackReport.FeedbackDetails details = VoipFeedbackDBUtil.getInstance().getByStringId(traceId);
        // A missing record still gives a report that can be submitted, holding only the trace, the
        // survey and the upload flag; otherwise the stored details seed it.
        if(details == null ) {
            VoipFacade.logCallNotice(TAG, "processBeforeFeedback:: feedback db info has lose");
            feedbackReport = new LiveFeedbackReport();
            feedbackReport.setTraceId(traceId);
            feedbackReport.surveyJson = surveyJson;
            feedbackReport.upload = upload;
        } else {
            feedbackReport = new LiveFeedbackReport(details);
            feedbackReport.setTraceId(traceId);
            feedbackReport.surveyJson = surveyJson;
            feedbackReport.upload = upload;
        }
        submitReport(feedbackReport, callback);
    }

    // 事件汇报
    public static LiveEventListener getReportService() {
        return LiveProtocolChannel.getInstance();
    }

    // 提交反馈内容
    @WorkerThread
    public static void submitReport(@NonNull LiveFeedbackReport feedbackReport, BooleanCallback callback) {
        // Failure leaves the trace, the task and the in-memory report untouched, so the same trace
        // can be submitted again.
        LocalLogReporter.getInstance().reportAsync(feedbackReport, new LocalLogReporter.ReportCallback() {
            @Override
            public void onFailure() {
                VoipFacade.logCallNotice(TAG, "Submit live feedback data failed");
                if(callback != null) {
                    callback.onResult(false);
                }
            }

            @Override
            public void onSuccess() {
                VoipFacade.logCallNotice(TAG, "Submit live feedback data success, " +
                        "is passive feedback:"
                        + (callback == null));
                if(callback != null) {
                    callback.onResult(true);
                    VoipFeedbackHelper.deleteTraceAsync(feedbackReport.getTraceId());
                    VoipFeedbackHelper.closeMultiTaskAsync(feedbackReport.getTraceId());
                    clearLocalFeedback(feedbackReport.getTraceId());
                }
            }
        });
    }

    // 多任务中存在其他直播的反馈时弹窗处理
    public static void openTaskFeedback(@NonNull TaskItem taskItem) {
        VoipFeedbackHelper.showLastFeedbackDialog(taskItem, new DialogLogic.DialogListener() {
            @Override
            public boolean rightLogic() {
                // The right button starts new feedback for the current live; the left button just
                // dismisses the dialog.
                processUserTrace();
                return true;
            }

            @Override
            public boolean leftLogic() {
                return true;
            }
        });
    }

    public static void openFeedback(@NonNull LiveRoom live) {
        // A report already in progress reopens the page with its own trace instead of creating a
        // new one.
        if(live.feedbackReport != null) {
            launchFeedbackPage(live.isWatching()?0:1, live.liveId, live.feedbackReport.getTraceId());
            VoipFacade.logCallInfo(TAG, "Open existing feedback");
            return;
        }
        // Matches the base URL that launchFeedbackPage builds, without the query string.
        TaskItem task = MultiTaskManager.getInstance().findTaskByUrl(ServerUrls.getInstance().webAppPrefixUrl + "voip/audio-wenjuan#/live-mobile");
        if (task == null) {
            processUserTrace();
            VoipFacade.logCallInfo(TAG, "Create new feedback");
        } else if (task.getUrl() != null && task.getUrl().contains("_" + live.liveId + '_')) {
            MultiTaskManager.getInstance().openTaskItemAndCloseOther(task);
            VoipFacade.logCallInfo(TAG, "Open same live feedback");
        } else {
            openTaskFeedback(task);
            VoipFacade.logCallInfo(TAG, "Open other live feedback");
        }
    }
}
