/*
 * Parameter bundle for a forward request, read by fastjson: the target conversations, the
 * FChatInformation messages to send, dialog text, the source chat's id, type and name, a task id
 * and an ai_summary code. Each annotated field reads the key named in its JSONField, for example
 * msg_list for chatInformationList.
 */
package com.baidu.hi.flutter.chat.forward.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.flutter.chat.multiselect.entity.FChatInformation;
import com.baidu.hi.flutter.chat.multiselect.entity.FConversation;

import java.util.List;

import newhome.BaseEntity;

public class ForwardParams extends BaseEntity {

    @JSONField(name = "targets")
    private List<FConversation> targets;

    @JSONField(name = "msg_list")
    private List<FChatInformation> chatInformationList;

    @JSONField(name = "dialog_content")
    private String dialogContent;

    @JSONField(name = "chat_id")
    private long chatId;

    @JSONField(name = "chat_type")
    private int chatType;

    @JSONField(name = "chat_name")
    private String chatName;

    /**
     * taskId, aiSummary, chatId and chatType are primitives, so an absent key leaves each of them
     * at 0.
     */
    @JSONField(name = "task_id")
    private int taskId;

    @JSONField(name = "ai_summary")
    private int aiSummary;

    /**
     * config has no JSONField annotation, so fastjson binds it under its property name, config,
     * through the getter and setter.
     */
    private String config;

    public int getAiSummary() {
        return aiSummary;
    }

    public long getChatId() {
        return chatId;
    }

    /**
     * The list getters and setters pass the same list reference without copying it.
     */
    public List<FChatInformation> getChatInformationList() {
        return chatInformationList;
    }

    public String getChatName() {
        return chatName;
    }

    public int getChatType() {
        return chatType;
    }

    public String getConfig() {
        return config;
    }

    public String getDialogContent() {
        return dialogContent;
    }

    public List<FConversation> getTargets() {
        return targets;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setAiSummary(int aiSummary) {
        this.aiSummary = aiSummary;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public void setChatInformationList(List<FChatInformation> chatInformationList) {
        this.chatInformationList = chatInformationList;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public void setDialogContent(String dialogContent) {
        this.dialogContent = dialogContent;
    }

    public void setTargets(List<FConversation> targets) {
        this.targets = targets;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }
}
