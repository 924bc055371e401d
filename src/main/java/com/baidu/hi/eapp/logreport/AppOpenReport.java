/*
 * Builds an "app_open" log with type 4 and the app's id, name, channel and browser type, and sends
 * it through ReportManager unless the channel is the literal "NULL".
 */
package com.baidu.hi.eapp.logreport;

import android.text.TextUtils;

import com.baidu.hi.entity.LocalLog;
import com.baidu.hi.utils.ReportManager;

/**
 * Description: app_open上报
 */
public class AppOpenReport extends LocalLog {

    public AppOpenReport(String agentId, String name, String channel, String browerType) {
        addHeader("action", "app_open");
        setLogType(4);
        bodyObject.put("agent_id", agentId);
        // Null or empty text is stored as an empty string; agent_id is stored as given.
        bodyObject.put("name", TextUtils.isEmpty(name) ? "" : name);
        bodyObject.put("channel", TextUtils.isEmpty(channel) ? "" : channel);
        bodyObject.put("brower_type", TextUtils.isEmpty(browerType) ? "" : browerType);
    }

    public static void reportAppOpen(String agentId, String name, String channel, String browerType) {
        // Case-sensitive match on the text "NULL"; a null channel is not skipped and is logged as
        // "".
        if ("NULL".equals(channel)) {
            return;
        }
        AppOpenReport report = new AppOpenReport(agentId, name, channel, browerType);
        ReportManager.getInstance().reportLog(report);
    }
}
