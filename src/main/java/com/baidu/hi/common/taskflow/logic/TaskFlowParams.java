/*
 * Bundles the inputs for starting a task flow, with an entry value in every case. One form takes a
 * chat id and chat type. The other takes a ChatInformation list with optional selected text and an
 * atMembers set. The list constructors chain down to the four-argument one. Fields that the chosen
 * form does not set stay null or 0 until a setter fills them.
 */
package com.baidu.hi.common.taskflow.logic;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.BaseEntity;

import java.util.List;
import java.util.Set;

public class TaskFlowParams extends BaseEntity {
    private List<ChatInformation> chatInformationList;
    private String selectedText;
    private Set<String> atMembers;
    /**
     * Every constructor sets this value, and this class does not interpret it.
     */
    private int entry;
    private long chatId;
    private int chatType;

    /**
     * Chat form: chatInformationList, selectedText and atMembers stay null.
     */
    public TaskFlowParams(long chatId, int chatType, int entry) {
        this.chatId = chatId;
        this.chatType = chatType;
        this.entry = entry;
    }

    /**
     * Chains through the three-argument form with a null selectedText, then through the
     * four-argument form with a null atMembers.
     */
    public TaskFlowParams(List<ChatInformation> list, int entry) {
        this(list, null, entry);
    }

    public TaskFlowParams(List<ChatInformation> list, String selectedText, int entry) {
        this(list, selectedText, null, entry);
    }

    /**
     * List form: chatId and chatType stay 0. The list and the set are stored as the references
     * passed in, so later changes the caller makes to them show through here.
     */
    public TaskFlowParams(List<ChatInformation> list, String selectedText, Set<String> atMembers, int entry) {
        chatInformationList = list;
        this.selectedText = selectedText;
        this.atMembers = atMembers;
        this.entry = entry;
    }


    public Set<String> getAtMembers() {
        return atMembers;
    }

    public long getChatId() {
        return chatId;
    }

    public List<ChatInformation> getChatInformationList() {
        return chatInformationList;
    }

    public int getChatType() {
        return chatType;
    }

    public int getEntry() {
        return entry;
    }

    public String getSelectedText() {
        return selectedText;
    }

    public void setAtMembers(Set<String> atMembers) {
        this.atMembers = atMembers;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public void setChatInformationList(List<ChatInformation> chatInformationList) {
        this.chatInformationList = chatInformationList;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setEntry(int entry) {
        this.entry = entry;
    }

    public void setSelectedText(String selectedText) {
        this.selectedText = selectedText;
    }
}
