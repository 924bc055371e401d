/*
 * Turns a plugin's JSON alarm message into a log entry. The constructor reads agentId, ecode, emsg
 * and param, then looks up the app's name and install time by agentId. prepareContent writes these
 * values into the report, and report sends it through ReportManager only when the app was found.
 */
package com.baidu.hi.plugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.entity.LocalLog;
import com.baidu.hi.utils.ReportManager;

import eapp.db.EappDao;

import app.entity.EappDetail;

public class AppReporter extends LocalLog {

    private long agentId;
    private int ecode;
    private String emsg;
    private String param;

    private String name;
    private long installTime;

    public AppReporter(String content) {
        super();
        setLogType(11);
        //解析收到的数据
        JSONObject object = JSON.parseObject(content);
        // Absent keys keep the field defaults: 0 for numbers and null for strings.
        if (object.containsKey("agentId")) {
            agentId = object.getLong("agentId");
        }
        if (object.containsKey("ecode")) {
            ecode = object.getInteger("ecode");
        }
        if (object.containsKey("emsg")) {
            emsg = object.getString("emsg");
        }
        if (object.containsKey("param")) {
            param = object.getString("param");
        }

        // An unknown agentId leaves name null and installTime 0.
        EappDetail app = EappDao.getInstance().getById(agentId);
        if (app != null) {
            name = app.getName();
            installTime = app.getInstallTime();
        }
    }

    @Override
    public void prepareContent() {
        super.prepareContent();
        addHeader("action", "app_alarm");
        addBody("name", name);
        addBody("agent_id", agentId);
        addBody("ecode", ecode);
        addBody("emsg", emsg);
        // The install time is sent under the key "lm".
        addBody("lm", installTime);
        addBody("param", param);
    }

    public void report() {
        // All three values must be set. For example, agentId 7 with no stored app leaves name
        // null, so nothing is reported.
        if (agentId != 0 && name != null && installTime != 0) {
            ReportManager.getInstance().reportLog(this);
        }
    }
}
