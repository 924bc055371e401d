/*
 * Serializable value that holds one dynamic content record: content id, agent id, type, version
 * and contents. The factory fills every field except contents from tags of a parsed MsgEngine
 * message, and contents must be set afterwards through its setter. isValid then checks that the
 * content id is present and the agent id is positive.
 */
package com.baidu.hi.syribex.interactivity;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.parser.MsgEngine;

import java.io.Serializable;

/**
 * 功能描述：动态内容元组
 */
public class DynamicContentTuple implements Serializable {
    private static final long serialVersionUID = 7513153934820648734L;
    private String contentId; // 动态内容ID
    private long agentId;
    private int type; // 动态类型
    private long version; // 动态内容版本号
    private String contents; // 动态内容

    @Nullable
    public static DynamicContentTuple createDynamicContentsFromMsgEngine(MsgEngine engine) {
        String contentId = engine.getTagValue("content_id");
        String agentId = engine.getTagValue("agent_id");
        String version = engine.getTagValue("version");
        String type = engine.getTagValue("type");
        // Returns null when any of the four tags is missing. The numeric tags go through
        // Long.parseLong and Integer.parseInt, so a tag that is present but not numeric throws
        // NumberFormatException rather than returning null.
        if (contentId == null || agentId == null || type == null || version == null) {
            return null;
        }
        final DynamicContentTuple dynamicContentTuple = new DynamicContentTuple();
        dynamicContentTuple.setContentId(contentId);
        dynamicContentTuple.setAgentId(Long.parseLong(agentId));
        dynamicContentTuple.setVersion(Long.parseLong(version));
        dynamicContentTuple.setType(Integer.parseInt(type));
        return dynamicContentTuple;
    }

    public long getAgentId() {
        return agentId;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContents() {
        return contents;
    }

    public int getType() {
        return type;
    }

    public long getVersion() {
        return version;
    }

    public boolean isValid() {
        // A tuple with an agent id of 0 or below, or with an empty content id, is invalid even
        // though the factory accepted it.
        return !TextUtils.isEmpty(getContentId()) && getAgentId() > 0;
    }

    public void setAgentId(long agentId) {
        this.agentId = agentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @NonNull
    @Override
    public String toString() {
        return "DynamicContents{" +
                "contentId='" + contentId + '\'' +
                ", type=" + type +
                ", version=" + version +
                ", agentId=" + agentId +
                ", contents='" + contents + '\'' +
                '}';
    }
}
