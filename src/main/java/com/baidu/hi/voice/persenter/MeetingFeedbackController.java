/*
 * Decides, when a call ends, whether to show a meeting-feedback page, and opens it. A lazily
 * created singleton listens to call-state changes, and onStateChange acts once per DISCONNECTED
 * transition. It runs through early exits: the call never transferred, auto-answered, no
 * questionnaire config, no voice network. It then asks the config whether this call type, duration
 * and member count qualify. When it does, a report payload is read from the database and, after an
 * optional delay, passed to showFeedbackPage on the main thread, which Base64-encodes it for a
 * Flutter page.
 */
package com.baidu.hi.voice.persenter;

import android.text.TextUtils;
import android.util.Base64;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.flutter.base.FlutterPageLauncher;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.utils.report.VoipFeedbackReport;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.entities.VoipQuestionnaireConfig;

import account2.AccountManager2;

import app.messaging.VoipFacade;
import app.messaging.ThreadDispatcher;
import app.messaging.VoiceUtils;

import java.nio.charset.StandardCharsets;

public class MeetingFeedbackController implements ConferenceListeners.CallChangeListener {
    public static final String FEEDBACK_TAG = "MeetingFeedbackController";
    public static final String AUDIO_CALL_TYPE = "0";
    public static final String VIDEO_CALL_TYPE = "2";
    /**
     * Double-checked locking; volatile makes other threads see the instance only once it is fully
     * constructed.
     */
    public static volatile MeetingFeedbackController instance;

    public static MeetingFeedbackController getInstance() {
        if (instance == null) {
            synchronized (MeetingFeedbackController.class) {
                if (instance == null) {
                    instance = new MeetingFeedbackController();
                }
            }
        }
        return instance;
    }

    public Call.State lastState = Call.State.IDLE;

    public static void showFeedbackPage(String jsonData, Call call) {
        //弹反馈框
        BaseActivity activity = BaseActivity.getTopActivity();
        // With no activity on top, nothing is shown and the payload is dropped.
        if (activity != null) {
            byte[] bt = jsonData.getBytes(StandardCharsets.UTF_8);
            // URL_SAFE uses - and _ in place of + and /, and NO_WRAP leaves out line breaks, so
            // the payload becomes one line of URL-safe characters.
            String encodedString = Base64.encodeToString(bt, Base64.URL_SAFE | Base64.NO_WRAP);
            VoipFacade.logCallNotice(FEEDBACK_TAG, "encode data :" + encodedString);
            SoBigDataReport.builder("20008.1.4")
                    .setType("show")
                    .putString("id", String.valueOf(call.getCallId()))
                    .report();
            // Standard calls open with type 0 (audio) and all others with type 2 (video).
            FlutterPageLauncher.openMeetingEvaluatePage(activity, encodedString, call.isStandardCall() ? AUDIO_CALL_TYPE : VIDEO_CALL_TYPE);
        }
    }

    @Override
    public void onStateChange(Call call) {
        if (lastState == call.getState()) {
            return;
        }
        if(call.getState() != Call.State.DISCONNECTED) {
            //只处理退出的状态
            return;
        }
        // Recorded only for DISCONNECTED and before the exits below, so a disconnect that is
        // filtered out still blocks later disconnect handling until resetState sets IDLE again.
        lastState = call.getState();
        if (!call.isTransferred()) {
            VoipFacade.logCallNotice(FEEDBACK_TAG, "会议没有开始过不去弹窗");
            return;
        }

        if (call.isAutoAnswer()) {
            VoipFacade.logCallNotice(FEEDBACK_TAG, "二路来电不弹出窗");
            return;
        }

        final VoipQuestionnaireConfig config = VoipQuestionnaireConfig.getVoipQuestionnaireConfig();
        if (config == null) {
            VoipFacade.logCallNotice(FEEDBACK_TAG, "sVoipQuestionnaireConfig = null");
            return;
        }

        final boolean hasNet = VoiceUtils.isVoiceAvailable();
        //没有网络就不能填写反馈页面了
        if (!hasNet) {
            VoipFacade.logCallNotice(FEEDBACK_TAG, "没有网络不能反馈");
            return;
        }

        boolean needShowFeedbackPage = false;
        long duration = call.getElapsedSeconds();
        int multiMembersCount = 0;
        // Counts members whose call state is 4 or 6; for example, three members in states 4, 6 and
        // 1 give 2.
        for (ConferenceMember member : call.getMembers()) {
            if (member.getCallState() == 4 ||
                    member.getCallState() == 6) {
                multiMembersCount++;
            }
        }

        // Role and mode pick one of four config checks; a call that is neither special mode nor
        // standard leaves needShowFeedbackPage false.
        if (call.isSingleRole() && call.isSpecialMode()) {
            needShowFeedbackPage = config.isNeedFeedbackMeetingVideo(duration, multiMembersCount);
        } else if (call.isSingleRole() && call.isStandardCall()) {
            needShowFeedbackPage = config.isNeedFeedbackMeetingAudio(duration, multiMembersCount);
        } else if (!call.isSingleRole() && call.isSpecialMode()) {
            needShowFeedbackPage = config.isNeedFeedbackCallVideo(duration, multiMembersCount);
        } else if (!call.isSingleRole() && call.isStandardCall()) {
            needShowFeedbackPage = config.isNeedFeedbackCallAudio(duration, multiMembersCount);
        }

        VoipFacade.logCallNotice(FEEDBACK_TAG, "needShowFeedbackPage==" + needShowFeedbackPage
                + "=config=" + config + "multiMembersCount：" + multiMembersCount + "duration：" + duration);
        if (!needShowFeedbackPage) {
            //不需要显示就直接返回
            return;
        }
        int delayTime = 0;
        // Waits 2500 ms while the call or video activity is still showing, and posts with no delay
        // otherwise.
        if (InCallPresenter.getInstance().isInCallActivityShowing() || InCallPresenter.getInstance().isVideoActivityShowing()) {
            delayTime = 2500;
        }
        VoipFacade.logCallNotice(FEEDBACK_TAG, "delayTime==" + delayTime);

        VoipFeedbackReport voipFeedbackReport = new VoipFeedbackReport();
        // The trace id joins user id, call id and the current time in milliseconds with
        // underscores.
        voipFeedbackReport.setTraceId(AccountManager2.getInstance().getUserIdValue() + "_" + call.getCallId() + "_" + System.currentTimeMillis());
        voipFeedbackReport.prepare4Report();
        final String jsonData = voipFeedbackReport.getContentFromDb();
        // A null or empty payload ends here, so showFeedbackPage gets only non-empty data.
        if (TextUtils.isEmpty(jsonData)) {
            VoipFacade.logCallNotice(FEEDBACK_TAG, "reportJson is null");
            return;
        }

        ThreadDispatcher.getInstance().postMainDelayed(() -> showFeedbackPage(jsonData, call), delayTime);
    }

    public void resetState() {
        lastState = Call.State.IDLE;
    }
}
