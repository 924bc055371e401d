/*
 * Builds a log entry of type 26 whose content is a JSON string with two keys. The "head" key holds
 * the parent's prepared header plus an "action" of "fe_report" and, when set, the uuid as "uuap".
 * The "body" key holds the caller's object.
 */
package com.baidu.hi.webapp.core.webview.module.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.entity.LocalLog;

/**
 *  上报
 */
public class FeReport extends LocalLog {

    private final JSONObject bodyObject;

    public FeReport(JSONObject bodyObject) {
        super();
        this.logType = 26;
        this.bodyObject = bodyObject;
        // Runs after bodyObject is assigned, because the serialisation reads it. The string is
        // built once here, so later changes to the body object do not show in getContent.
        this.content = getContentInternl();
    }


    private String getContentInternl() {
        prepareContent();
        JSONObject reportObject = new JSONObject();
        reportObject.put("head", headObject);
        reportObject.put("body", bodyObject);
        return reportObject.toJSONString();
    }
    /**
     * 填充 head头部信息.
     */
    @Override
    public void prepareContent() {
        super.prepareContent();
        headObject.put("action", "fe_report");
        if (!TextUtils.isEmpty(uuid)) {
            headObject.put("uuap", uuid);
        }
    }

    @Override
    public String getContent(){
        return content;
    }
}
