/*
 * A serializable data holder for one chain finger entry: names, ids, colors, icon and the action
 * used to open it. A few getters derive values instead of returning fields. getCurrentAtType and
 * getEAppId read only the first list element. The openType string drives getOpenTypeId, isOpenApp,
 * isOpenCard and isTaskFlow.
 */
package com.baidu.hi.common.chat.itemrequest.entity;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.ImageMessage;

import java.io.Serializable;
import java.util.List;

/**
 * 链Finger 实体类
 *
 * */

public class ChainFinger extends ImageMessage implements Serializable {
    /**
     * Fixed so that stored serialized instances still match this class.
     */
    private static final long serialVersionUID = 9161868542718472025L;

    /**
     * The openType value for a task flow entry. ChatListitemLeftMD builds such entries locally
     * with only a name and this type.
     */
    public static final String TASK_FLOW = "task_flow";

    // at类型
    private List<String> atType;

    /**
     * Only the first element is read, by getEAppId, through its "atValue" key.
     */
    private List<JSONObject> appId;
    private String logInfo;
    private String method;
    private String methodData;
    private String openType;
    private String iconUrl;

    private String mention;
    private String entityId;
    private String entityName;

    private String textColor;
    private String bgColor;
    private String bgHoverColor;

    /**
     * Stays 0 when never set.
     */
    private int jssdkVer;

    //获取第一个at类型
    public String getCurrentAtType() {
        // Returns null both for a missing list and for an empty one.
        if (atType != null && !atType.isEmpty()) {
            return atType.get(0);
        }
        return null;
    }

    public String getEAppId() {
        if (appId != null && !appId.isEmpty()) {
            // A first element without "atValue" yields null from fastjson's getString. A null
            // first element would throw here.
            JSONObject jsonObject = appId.get(0);
            return jsonObject.getString("atValue");
        } else {
            return null;
        }
    }

    /**
     * Maps "card" to 1. Every other value, including "app", TASK_FLOW and null, maps to 2.
     */
    public int getOpenTypeId() {
        int i;
        if ("card".equals(openType)) {
            i = 1;
        } else if ("app".equals(openType)) {
            i = 2;
        } else {
            i = 2;
        }
        return i;
    }

    /**
     * Leaves every field null or 0. Callers fill it through the setters.
     */
    public ChainFinger() {

    }

    /**
     * Sets only the name and id; every other field stays unset.
     */
    public ChainFinger(String entityName, String entityId) {
        this.entityName = entityName;
        this.entityId = entityId;
    }

    public List<JSONObject> getAppId() {
        return appId;
    }

    public List<String> getAtType() {
        return atType;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getBgHoverColor() {
        return bgHoverColor;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getJssdkVer() {
        return jssdkVer;
    }

    public String getLogInfo() {
        return logInfo;
    }

    public String getMention() {
        return mention;
    }

    public String getMethod() {
        return method;
    }

    public String getMethodData() {
        return methodData;
    }

    public String getOpenType() {
        return openType;
    }

    public String getTextColor() {
        return textColor;
    }

    public boolean isOpenApp() {
        // The constant is the receiver, so a null openType gives false instead of throwing.
        // isOpenCard and isTaskFlow work the same way.
        return "app".equals(openType);
    }

    public boolean isOpenCard() {
        return "card".equals(openType);
    }

    public boolean isTaskFlow() {
        return TASK_FLOW.equals(openType);
    }

    public void setAppId(List<JSONObject> appId) {
        this.appId = appId;
    }

    public void setAtType(List<String> atType) {
        this.atType = atType;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setBgHoverColor(String bgHoverColor) {
        this.bgHoverColor = bgHoverColor;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setJssdkVer(int jssdkVer) {
        this.jssdkVer = jssdkVer;
    }

    public void setLogInfo(String logInfo) {
        this.logInfo = logInfo;
    }

    public void setMention(String mention) {
        this.mention = mention;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setMethodData(String methodData) {
        this.methodData = methodData;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }
}
