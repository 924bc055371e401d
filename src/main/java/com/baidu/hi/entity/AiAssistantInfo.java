/*
 * Holds the display and entry data for one AI assistant item as plain public fields with getters
 * and setters, filled either by fastjson or by copying from the elveren model of the same name.
 * Equality and hashing cover the fourteen data fields and leave out appAgentId. appAgentId is
 * never read from or written to JSON. It is worked out lazily from the sdkData JSON string on its
 * first read and then cached in the field.
 */
package com.baidu.hi.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseModel;

import java.util.Objects;

/**
 * Ai assistants data
 */
public class AiAssistantInfo extends BaseModel {

    public int access;
    public String tipId;
    public String tipContent;
    public String iconUrl;
    public String centerIconUrl;
    public String hoverTip;
    public String entranceUrl;
    public long expireAt;
    public String tipContentEn;
    public String hoverTipEn;
    public boolean redDot;
    public String tipType;
    public String methodName;
    public String sdkData;

    /**
     * Cache for getAppAgentId: null means not yet computed. Both JSON directions are turned off,
     * so fastjson never fills or emits it.
     */
    @JSONField(deserialize = false, serialize = false)
    public String appAgentId = null;

    public AiAssistantInfo() {
    }

    /**
     * Copies every data field from the elveren counterpart. appAgentId stays null, so it is derived
     * from the copied sdkData on first access.
     */
    public AiAssistantInfo(com.baidu.hi.elveren.AiAssistantInfo aiAssistantInfo) {
        // Strings are shared with the source object rather than copied, which is harmless because
        // String is immutable.
        this.access = aiAssistantInfo.getAccess();
        this.tipId = aiAssistantInfo.getTipId();
        this.tipContent = aiAssistantInfo.getTipContent();
        this.iconUrl = aiAssistantInfo.getIconUrl();
        this.centerIconUrl = aiAssistantInfo.getCenterIconUrl();
        this.hoverTip = aiAssistantInfo.getHoverTip();
        this.entranceUrl = aiAssistantInfo.getEntranceUrl();
        this.expireAt = aiAssistantInfo.getExpireAt();
        this.tipContentEn = aiAssistantInfo.getTipContentEn();
        this.hoverTipEn = aiAssistantInfo.getHoverTipEn();
        this.redDot = aiAssistantInfo.getRedDot();
        this.tipType = aiAssistantInfo.getTipType();
        this.methodName = aiAssistantInfo.getMethodName();
        this.sdkData = aiAssistantInfo.getSdkData();
    }

    /**
     * access
     */
    public int getAccess() {
        return access;
    }

    /**
     * centerIconUrl
     */
    public String getCenterIconUrl() {
        return centerIconUrl;
    }

    /**
     * entranceUrl
     */
    public String getEntranceUrl() {
        return entranceUrl;
    }

    /**
     * expireAt
     */
    public long getExpireAt() {
        return expireAt;
    }

    /**
     * hoverTip
     */
    public String getHoverTip() {
        return hoverTip;
    }

    /**
     * hoverTipEn
     */
    public String getHoverTipEn() {
        return hoverTipEn;
    }

    /**
     * iconUrl
     */
    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * methodName
     */
    public String getMethodName() {
        return methodName;
    }

    /**
     * redDot
     */
    public boolean getRedDot() {
        return redDot;
    }

    /**
     * sdkData
     */
    public String getSdkData() {
        return sdkData;
    }

    /**
     * tipContent
     */
    public String getTipContent() {
        return tipContent;
    }

    /**
     * tipContentEn
     */
    public String getTipContentEn() {
        return tipContentEn;
    }

    /**
     * tipId
     */
    public String getTipId() {
        return tipId;
    }

    /**
     * tipType
     */
    public String getTipType() {
        return tipType;
    }

    // --------------------------------------- setter方法 ---------------------------------

    /**
     * access
     */
    public void setAccess(int access) {
        // Setters assign directly without validation.
        this.access = access;
    }

    /**
     * centerIconUrl
     */
    public void setCenterIconUrl(String centerIconUrl) {
        this.centerIconUrl = centerIconUrl;
    }

    /**
     * entranceUrl
     */
    public void setEntranceUrl(String entranceUrl) {
        this.entranceUrl = entranceUrl;
    }

    /**
     * expireAt
     */
    public void setExpireAt(long expireAt) {
        this.expireAt = expireAt;
    }

    /**
     * hoverTip
     */
    public void setHoverTip(String hoverTip) {
        this.hoverTip = hoverTip;
    }

    /**
     * hoverTipEn
     */
    public void setHoverTipEn(String hoverTipEn) {
        this.hoverTipEn = hoverTipEn;
    }

    /**
     * iconUrl
     */
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * methodName
     */
    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    /**
     * redDot
     */
    public void setRedDot(boolean redDot) {
        this.redDot = redDot;
    }

    /**
     * sdkData
     */
    public void setSdkData(String sdkData) {
        // Setting sdkData does not reset appAgentId. Once getAppAgentId has run, the cached id
        // stays as it was even if sdkData changes.
        this.sdkData = sdkData;
    }

    /**
     * tipContent
     */
    public void setTipContent(String tipContent) {
        this.tipContent = tipContent;
    }

    /**
     * tipContentEn
     */
    public void setTipContentEn(String tipContentEn) {
        this.tipContentEn = tipContentEn;
    }

    /**
     * tipId
     */
    public void setTipId(String tipId) {
        this.tipId = tipId;
    }

    /**
     * tipType
     */
    public void setTipType(String tipType) {
        this.tipType = tipType;
    }


    @Override
    public boolean equals(Object o) {
        // Same-reference shortcut, then exact class match, so a subclass instance never equals a
        // base instance.
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AiAssistantInfo otherInfo = (AiAssistantInfo) o;

        // Compares every data field except the derived appAgentId. Two objects with equal sdkData
        // therefore compare equal even when only one has its cache filled.
        return access == otherInfo.access
                && expireAt == otherInfo.expireAt
                && redDot == otherInfo.redDot
                && Objects.equals(tipId, otherInfo.tipId)
                && Objects.equals(tipContent, otherInfo.tipContent)
                && Objects.equals(iconUrl, otherInfo.iconUrl)
                && Objects.equals(centerIconUrl, otherInfo.centerIconUrl)
                && Objects.equals(hoverTip, otherInfo.hoverTip)
                && Objects.equals(entranceUrl, otherInfo.entranceUrl)
                && Objects.equals(tipContentEn, otherInfo.tipContentEn)
                && Objects.equals(hoverTipEn, otherInfo.hoverTipEn)
                && Objects.equals(tipType, otherInfo.tipType)
                && Objects.equals(methodName, otherInfo.methodName)
                && Objects.equals(sdkData, otherInfo.sdkData);
    }

    @Override
    public int hashCode() {
        // Hashes the same fourteen fields that equals compares, so equal objects give equal hash
        // codes.
        return Objects.hash(
                access,
                tipId,
                tipContent,
                iconUrl,
                centerIconUrl,
                hoverTip,
                entranceUrl,
                expireAt,
                tipContentEn,
                hoverTipEn,
                redDot,
                tipType,
                methodName,
                sdkData);
    }

    @NonNull
    @Override
    public String toString() {
        // Debug text only; it leaves out centerIconUrl, methodName and appAgentId, so two
        // different objects can print the same.
        return "AiAssistantInfo{"
                + "access=" + access
                + ", tipId='" + tipId + '\''
                + ", tipContent='" + tipContent + '\''
                + ", iconUrl='" + iconUrl + '\''
                + ", hoverTip='" + hoverTip + '\''
                + ", entranceUrl='" + entranceUrl + '\''
                + ", expireAt=" + expireAt + '\''
                + ", hoverTipEn='" + hoverTipEn + '\''
                + ", tipContentEn='" + tipContentEn + '\''
                + ", redDot='" + redDot + '\''
                + ", tipType='" + tipType + '\''
                + ", sdkData='" + sdkData + '\''
                + '}';
    }

    /**
     * Retrieve appAgentId
     */
    @JSONField(serialize = false)
    public String getAppAgentId() {
        // extractAppAgentId never returns null, so after the first call the cache is always set
        // and parsing happens at most once per object.
        if (appAgentId == null) {
            appAgentId = extractAppAgentId(sdkData);
        }
        return appAgentId;
    }

    @JSONField(deserialize = false, serialize = false)
    private String extractAppAgentId(String sdkData) {
        // Covers both null and "" sdkData without attempting a parse.
        if (TextUtils.isEmpty(sdkData)) {
            return "";
        }

        try {
            // Example: {"appAgentId":"a1"} yields "a1", while {"other":1} has no such key, so
            // getString gives null and "" is returned.
            JSONObject jsonObject = JSON.parseObject(sdkData);
            String appAgentId = jsonObject.getString("appAgentId");

            if (appAgentId != null) {
                return appAgentId;
            } else {
                return "";
            }
        } catch (Exception ignore) {
            // Any parse or access failure, such as malformed JSON, gives "" and is not logged.
            return "";
        }
    }

}
