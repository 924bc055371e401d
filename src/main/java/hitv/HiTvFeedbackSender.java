package hitv;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.flutter.base.HostToFlutterRouter;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.hitvlink.MeetingMessenger;
import com.baidu.hi.utils.LogUtil;

import java.util.Map;

import app.messaging.BooleanCallback;
import app.messaging.VoipFeedbackHelper;
import meeting2.VoipFeedbackLogic;

/**
 * Meeting feedback of a linked TV: the survey goes to the smart-device page, which hands it to
 * the TV; the feedback page opens and closes by the call's trace id.
 */
public final class HiTvFeedbackSender {

    public static final String TAG = "HiTvFeedbackSender";
    public static final String CMD_SUBMIT_FEEDBACK = "submit_feedback";

    private HiTvFeedbackSender() {
    }

    /** The callback hears whether the survey could be handed to the smart-device page. */
    public static void sendFeedback(Map<String, Object> argument, BooleanCallback callback) {
        boolean sent;
        try {
            Pigeon.FlutterMessage message = new Pigeon.FlutterMessage();
            message.setTitle(MeetingMessenger.EVENT_TITLE);
            JSONObject body = new JSONObject();
            body.put("cmd", CMD_SUBMIT_FEEDBACK);
            body.put("data", JSON.toJSONString(argument));
            message.setBody(body.toJSONString());
            HostToFlutterRouter.getInstance().broadcastFlutterMessage(message);
            sent = true;
        } catch (Exception e) {
            LogUtil.e(TAG, "sendFeedback", e);
            sent = false;
        }
        if (callback != null) {
            callback.onResult(sent);
        }
    }

    /** data: {"type": feedback type, "trace_id": trace id}. */
    public static void openFeedbackPage(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        JSONObject params = JSON.parseObject(data);
        if (params != null) {
            VoipFeedbackLogic.openFeedbackPage(params.getIntValue("type"), params.getString("trace_id"));
        }
    }

    /** data: the trace id whose feedback task is closed. */
    public static void closeFeedbackPage(String data) {
        if (!TextUtils.isEmpty(data)) {
            VoipFeedbackHelper.closeMultiTaskAsync(data);
        }
    }
}
