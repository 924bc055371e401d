/*
 * Record for one offline package of an agent, mapped to and from JSON with fastjson: agentId and
 * data use the explicit key names, and the other two fields keep their own. downloadResource holds
 * a nested JSON string that getDownloadResourceBean parses into a ResourceBean when asked.
 */
package com.baidu.hi.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;
import com.baidu.hi.logic.webres.ResourceBean;
import com.baidu.hi.utils.LogUtil;

/**
 * 离线包信息实体类
 */
public class ZensaLioEntity extends ArHolderA {
    /**
     * Maps the JSON keys "agentId" and "zensaLioInfo". The JSON key for data is
     * "zensaLioInfo", not "data".
     */
    @JSONField(name = "agentId")
    public long agentId;

    public String uniqueId;

    @JSONField(name = "zensaLioInfo")
    public String data;

    public String downloadResource;

    public long getAgentId() {
        return agentId;
    }

    public String getData() {
        return data;
    }

    public String getDownloadResource() {
        return downloadResource;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setAgentId(long agentId) {
        this.agentId = agentId;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDownloadResource(String downloadResource) {
        this.downloadResource = downloadResource;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    //从downloadResource中解析离线包资源信息
    public ResourceBean getDownloadResourceBean() {
        try {
            // Parses again on each call with no caching. It returns null when downloadResource is
            // null or empty, and also when parsing throws anything, which is logged rather than
            // passed on.
            if (!TextUtils.isEmpty(downloadResource)) {
                return JSON.parseObject(downloadResource, ResourceBean.class);
            }
        } catch (Throwable throwable) {
            LogUtil.e("ZensaLio", "", throwable);
        }
        return null;
    }
}
