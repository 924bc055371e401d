/*
 * Turns the evaluate page's submit and close messages from Flutter into one big-data report each,
 * with the questionnaire id taken from the message's JSON region.
 */
package meeting;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.flutter.base.FlutterReceiver;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.utils.report.SoBigDataReport;

import java.util.Arrays;
import java.util.List;

/**
 * The evaluate page reports whether the questionnaire shown under 20008.1.4 was submitted or closed.
 */
public class MeetingEvaluateMessageReceiver implements FlutterReceiver {

    public static final String EVENT_SUBMIT = "meeting_evaluate_submit";
    public static final String EVENT_CLOSE = "meeting_evaluate_close";

    @Override
    public void onReceivedMessage(@NonNull Pigeon.ConnectionInfo msg, @NonNull Pigeon.ApiResult<Object> result) {
        String action;
        // The token names the event; any token other than the two keys is ignored without a
        // report.
        if (EVENT_SUBMIT.equals(msg.getToken())) {
            action = "submit";
        } else if (EVENT_CLOSE.equals(msg.getToken())) {
            action = "close";
        } else {
            return;
        }
        String id = "";
        // The region, when present, is a JSON object; id stays empty when the region is empty or
        // has no id field.
        if (!TextUtils.isEmpty(msg.getRegion())) {
            JSONObject params = JSON.parseObject(msg.getRegion());
            if (params != null && params.getString("id") != null) {
                id = params.getString("id");
            }
        }
        // Both actions share the report key; only the action and the id differ.
        SoBigDataReport.builder("20008.1.4").action(action).param("id", id).report();
    }

    @Override
    public List<String> getExpectedEventKeys() {
        return Arrays.asList(EVENT_SUBMIT, EVENT_CLOSE);
    }

    @Override
    public boolean isDisposable() {
        return true;
    }
}
