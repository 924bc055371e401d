/*
 * Sends an alarm as a "common_alarm" log entry whose body holds the alarm name and a one-element
 * JSON array, serialized to text, with the failure details. reportAlarm builds that detail from a
 * level, key, error code and message and hands the report to ReportManager. getContent writes the
 * content to the debug log each time it is read.
 */
package com.baidu.hi.utils.report;

import androidx.annotation.StringDef;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.entity.LocalLog;
import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.utils.LogUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CommonAlarmReport extends LocalLog {
    public static final String TAG = "CommonAlarmReport";

    /**
     * 告警级别 1级、2级、3级
     */
    public static final String LEVEL_1 = "1";
    public static final String LEVEL_2 = "2";
    public static final String LEVEL_3 = "3";

    /**
     * Limits the level strings to "1", "2" or "3" at compile time only; SOURCE retention means
     * nothing checks them at run time.
     */
    @StringDef({LEVEL_1, LEVEL_2, LEVEL_3})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Option {}

    /**
     * alarm_detail is stored as a string rather than a nested array: a detail {"name":"1"} becomes
     * the text [{"name":"1"}] inside the body.
     */
    public CommonAlarmReport(final String alarmName, final JSONObject alarmDetail) {
        addHeader("action", "common_alarm");
        bodyObject.put("alarm_name", alarmName);
        final JSONArray array = new JSONArray();
        array.add(alarmDetail);
        bodyObject.put("alarm_detail", array.toJSONString());
    }

    public static void reportAlarm(final String alarmName, final String level, String key, int errCode,
                                   String errMsg) {
        final JSONObject alarmDetail = new JSONObject();
        // The level goes under the key "name", and errCode is turned into a string, so 500 becomes
        // "500".
        alarmDetail.put("name", level);
        alarmDetail.put("opt", key);
        alarmDetail.put("errCode", String.valueOf(errCode));
        alarmDetail.put("errMsg", errMsg);
        ReportManager.getInstance().reportLog(new CommonAlarmReport(alarmName, alarmDetail));
    }

    @Override
    public String getContent() {
        // Returns the base content unchanged; the debug log line is a side effect of every call.
        String content = super.getContent();
        LogUtil.d(TAG, "content:" + content);
        return content;
    }
}
