/*
 * Turns the feedbackInfo JSON of a finished meeting into a stored report and opens the meeting
 * evaluation page with it. reportFeedback checks and prepares the data and posts
 * sendEncodedFeedback to the main thread, which Base64-encodes the JSON and launches the page.
 */
package conference.video;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.ActivityStackManager;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.entity.LocalLog;
import com.baidu.hi.flutter.base.FlutterPageLauncher;
import com.baidu.hi.flutter.bean.FVoipFeedbackReport;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.voice.flutter.activity.FVideoActivity;

import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;

import java.nio.charset.StandardCharsets;

/**
 * <p>
 * 会议结束问卷上报
 */
public class MeetingEndFeedbackReporter {

    public static final String FEEDBACK_TYPE = "2";
    public static final String FEEDBACK_LOG_TAG = "FMeetingEndFeedbackLogi";

    /**
     * 编码上报
     *
     * @param reportJson 上报数据
     * @param cid        会议id
     */
    public static void sendEncodedFeedback(String reportJson, long cid) {
        // Nothing is sent when no BaseActivity is on top, since the page is launched from it.
        BaseActivity baseActivity = BaseActivity.getTopActivity();
        if (baseActivity != null) {
            // URL-safe Base64 of the UTF-8 bytes with no line breaks; for example "{}" becomes
            // "e30=".
            String endcodedData = Base64.encodeToString(reportJson.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
            VoipFacade.logCallNotice(FEEDBACK_LOG_TAG, "encode data :" + endcodedData);
            SoBigDataReport.builder("20008.1.4").action("show").param("id", String.valueOf(cid)).report();
            FlutterPageLauncher.openMeetingEvaluatePage(baseActivity, endcodedData, FEEDBACK_TYPE);
        }
    }

    /**
     * 准备问卷数据并上报
     *
     * @param confInfoEntity     问卷信息
     * @param cid                会议id
     */
    public void reportFeedback(JSONObject confInfoEntity, long cid) {
        if (confInfoEntity != null) {
            LocalLog localLog = new FVoipFeedbackReport(confInfoEntity);
            // A missing "conf_info" object stops the report, while a cid of zero or below is only
            // logged and the report continues.
            if (confInfoEntity.getJSONObject("conf_info") == null) {
                VoipFacade.logCallNotice(FEEDBACK_LOG_TAG, "confInfo is null");
                return;
            }
            if (cid <= 0) {
                VoipFacade.logCallNotice(FEEDBACK_LOG_TAG, "cid is invalid");
            }
            localLog.prepare4Report();
            String reportJson = localLog.getContentFromDb();
            if (TextUtils.isEmpty(reportJson)) {
                VoipFacade.logCallNotice(FEEDBACK_LOG_TAG, "reportJson is null");
                return;
            }
            // With the video page on top the launch waits 2500 ms; otherwise it is posted with no
            // delay.
            int delay = ActivityStackManager.getTopActivity() instanceof FVideoActivity ? 2500 : 0;
            ThreadDispatcher.getInstance().postMainDelayed(() -> sendEncodedFeedback(reportJson, cid), delay);
        }
    }
}
