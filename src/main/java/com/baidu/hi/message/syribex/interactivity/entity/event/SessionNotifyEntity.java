/*
 * Holds one session notification decoded by fastjson. Each field is bound to a snake_case or
 * one-letter JSON key through @JSONField and has a plain getter and setter.
 */
package com.baidu.hi.message.syribex.interactivity.entity.event;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseJsonEntity;

public class SessionNotifyEntity extends BaseJsonEntity {
    @JSONField(name = "agent_id")
    private String agentId;
    @JSONField(name = "c")
    private String c;
    /**
     * The chat id is a string here, while chat_type is an int and the two message ids below are
     * longs.
     */
    @JSONField(name = "chat_id")
    private String chatId;
    @JSONField(name = "chat_type")
    private int chatType;
    /**
     * href and label map to urlLink and urlText, so the Java names differ from the JSON keys.
     */
    @JSONField(name = "href")
    private String urlLink;
    @JSONField(name = "label")
    private String urlText;
    /**
     * If these keys are absent, the fields keep the Java default of zero.
     */
    @JSONField(name = "s_basemsgid")
    private long sBaseMsgId;
    @JSONField(name = "s_msgid2")
    private long sMsgId2;

    public String getAgentId() {
        return agentId;
    }

    public String getC() {
        return c;
    }

    public String getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public String getUrlLink() {
        return urlLink;
    }

    public String getUrlText() {
        return urlText;
    }

    /**
     * The accessor names keep the field's lower-case s prefix, as in getsBaseMsgId and setsMsgId2.
     */
    public long getsBaseMsgId() {
        return sBaseMsgId;
    }

    public long getsMsgId2() {
        return sMsgId2;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setC(String c) {
        this.c = c;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setUrlLink(String urlLink) {
        this.urlLink = urlLink;
    }

    public void setUrlText(String urlText) {
        this.urlText = urlText;
    }

    public void setsBaseMsgId(long sBaseMsgId) {
        this.sBaseMsgId = sBaseMsgId;
    }

    public void setsMsgId2(long sMsgId2) {
        this.sMsgId2 = sMsgId2;
    }
}
