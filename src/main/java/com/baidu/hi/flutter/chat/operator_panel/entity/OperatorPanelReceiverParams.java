/*
 * JSON-mapped parameters for one operator panel action: the chat, an action type, a long-click
 * flag, an agent id, an extension id, an action URL and a media selection type.
 */
package com.baidu.hi.flutter.chat.operator_panel.entity;

import com.alibaba.fastjson.annotation.JSONField;

import newhome.BaseEntity;

public class OperatorPanelReceiverParams extends BaseEntity {

    @JSONField(name = "chat_id")
    private long chatId;

    /**
     * Boxed, so it is null when chat_type is missing. Unboxing it into an int would then throw.
     */
    @JSONField(name = "chat_type")
    private Integer chatType;

    /**
     * Also boxed. A missing "type" key reads as null, not 0.
     */
    @JSONField(name = "type")
    private Integer type;

    @JSONField(name = "is_long_click")
    private boolean isLongClick;

    /**
     * A primitive long, so a missing agent_id reads as 0.
     */
    @JSONField(name = "agent_id")
    private long agentId;

    @JSONField(name = "ext_id")
    private String extId;

    @JSONField(name = "action_url")
    private String actionUrl;

    /**
     * Starts at -1 and keeps that value when select_media_type is absent, which tells it apart
     * from an explicit 0 sent in the payload.
     */
    @JSONField(name = "select_media_type")
    private int selectMediaType = -1;

    public String getActionUrl() {
        return actionUrl;
    }

    public long getAgentId() {
        return agentId;
    }

    public long getChatId() {
        return chatId;
    }

    public Integer getChatType() {
        return chatType;
    }

    public String getExtId() {
        return extId;
    }

    public int getSelectMediaType() {
        return selectMediaType;
    }

    public Integer getType() {
        return type;
    }

    /**
     * Paired with setLongClick rather than setIsLongClick, and serialized under is_long_click
     * through the field annotation.
     */
    public boolean isLongClick() {
        return isLongClick;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setAgentId(long agentId) {
        this.agentId = agentId;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public void setChatType(Integer chatType) {
        this.chatType = chatType;
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    public void setLongClick(boolean longClick) {
        isLongClick = longClick;
    }

    public void setSelectMediaType(int selectMediaType) {
        this.selectMediaType = selectMediaType;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
