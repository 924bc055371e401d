/*
 * Static helpers that send usage events through SoBigDataReport. Most build a report, add the
 * current call id and string-valued fields, and submit it. reportConfOption builds a JSON object
 * directly and sends it, reportCount delegates to reportWithSource, and reportSourceClick adds an
 * int field. Every call id comes from InCallPresenter's active call, and no state is kept between
 * calls.
 */
package voice.report;

import androidx.annotation.IntRange;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.InCallPresenter;

/**
 * 语音通话 大数据上报
 */
public class VoiceBigDataReport {


    public static void reportPageView() {
        SoBigDataReport.builder("")
                .put("", getCurrentCallId())
                .submit();
    }


    public static void reportPageExit() {
        SoBigDataReport.builder("")
                .put("", getCurrentCallId())
                .submit();
    }


    /**
     * The count is sent as a string under the key "name".
     */
    public static void reportNameClick(int count) {
        SoBigDataReport.builder("")
                .put("", getCurrentCallId())
                .put("name", String.valueOf(count))
                .submit();
    }


    /**
     * Both values are turned into strings before being put.
     */
    public static void reportSourceType(int source, int type) {
        SoBigDataReport.builder("")
                .put("", getCurrentCallId())
                .put("source", String.valueOf(source))
                .put("type", String.valueOf(type))
                .submit();
    }


    public static void reportNameShow(int count) {
        SoBigDataReport.builder("")
                .put("", getCurrentCallId())
                .put("name", String.valueOf(count))
                .submit();
    }


    /**
     * Reads the call held by InCallPresenter at the moment of the call.
     */
    public static String getCurrentCallId() {
        Call call = InCallPresenter.getInstance().getCall();
        // Stays 0 when there is no active call, so reports then carry "0".
        long callId = 0L;
        if (call != null) {
            callId = call.getCallId();
        }
        return String.valueOf(callId);
    }


    /**
     * conf_id carries the call id only when optResult is 1; opt_result is sent as "0" or "1".
     */
    public static void reportConfOption(long callId, @IntRange(from = 0, to = 1) int optResult) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("conf_id", optResult == 0 ? "" : String.valueOf(callId));
        jsonObject.put("opt_result", String.valueOf(optResult));
        new SoBigDataReport("", jsonObject).send();
    }


    /**
     * Unlike the other helpers, the source is added as an int and fixed at 3.
     */
    public static void reportSourceClick() {
        SoBigDataReport.builder("")
                .put("", getCurrentCallId())
                .putInt("source", 3)
                .submit();
    }


    /**
     * Both numbers are sent as strings alongside the current call id.
     */
    public static void reportNameSource(int count, int source) {
        SoBigDataReport.builder("")
                .put("", getCurrentCallId())
                .put("name", String.valueOf(count))
                .put("source", String.valueOf(source))
                .submit();
    }


    public static void reportTypeClick(int count) {
        SoBigDataReport.builder("")
                .put("", getCurrentCallId())
                .put("type", String.valueOf(count))
                .submit();
    }


    public static void reportNameSourceShow(int count, int source) {
        SoBigDataReport.builder("")
                .put("", getCurrentCallId())
                .put("name", String.valueOf(count))
                .put("source", String.valueOf(source))
                .submit();
    }


    /**
     * No call id is attached; the count goes straight to reportWithSource.
     */
    public static void reportCount(int count) {
        SoBigDataReport.reportWithSource("",
                count);
    }


    /**
     * The flag only selects the event name passed to the builder; the fields are the same either
     * way.
     */
    public static void reportOnOff(boolean on) {
        SoBigDataReport.builder(on ? "" : "")
                .put("", getCurrentCallId())
                .submit();
    }
}
