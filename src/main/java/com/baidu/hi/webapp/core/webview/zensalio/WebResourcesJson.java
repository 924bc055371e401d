/*
 * Maps one app's offline resource config. agentid gives the app id, and the urls JSON array string
 * is parsed into UrlMatchRules objects returned by getMatchRules.
 */
package com.baidu.hi.webapp.core.webview.zensalio;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseJsonModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线包配置文件
 */
public class WebResourcesJson extends BaseJsonModel {
    //应用Id
    @JSONField(name = "agentid")
    private int agentId;

    //配置规则
    private String urls;

    //配置规则
    private List<UrlMatchRules> matchRules = new ArrayList<>();

    public int getAgentId() {
        return agentId;
    }

    /**
     * An empty or null urls keeps the previous rules, which are empty by default, while the raw
     * string is still stored.
     */
    public void setUrls(String urls) {
        if (!TextUtils.isEmpty(urls)) {
            matchRules = JSON.parseArray(urls, UrlMatchRules.class);
        }
        this.urls = urls;
    }

    //匹配类型：path
    public static final int MATCH_RULES_PATH = 1;

    public List<UrlMatchRules> getMatchRules() {
        return matchRules;
    }

    public String getUrls() {
        return urls;
    }

    public void setAgentId(int agentId) {
        this.agentId = agentId;
    }
}
