/*
 * Reply payload from the forward-selection step, mapped by fastjson. It holds the chosen messages,
 * a leave message, the destination conversations, @-mention items, a merge flag, and the source
 * chat's id and type plus a task id. Field names differ from their JSON keys, for example
 * conversationList reads cov_list, so the annotation name is what must match the sender.
 */
package com.baidu.hi.flutter.chat.forward.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.flutter.chat.multiselect.entity.FChatInformation;
import com.baidu.hi.flutter.chat.multiselect.entity.FConversation;

import java.util.List;

import newhome.BaseEntity;

public class ForwardSelectReplyParams extends BaseEntity {

    @JSONField(name = "select_msg_list")
    private List<FChatInformation> selectMsgList;

    @JSONField(name = "leave_msg")
    private String leaveMsg;

    @JSONField(name = "cov_list")
    private List<FConversation> conversationList;

    /**
     * Each AtItem names one mentioned user or carries the at-all flag.
     */
    @JSONField(name = "at_list")
    private List<AtItem> atList;

    /**
     * The key comes from the annotation, is_merge_msg_reply, not from the accessor names
     * isMergeMsg and setMergeMsg.
     */
    @JSONField(name = "is_merge_msg_reply")
    private boolean isMergeMsg;

    /**
     * fromChatId, fromChatType and taskId are primitives, so missing keys read as 0.
     */
    @JSONField(name = "from_chat_id")
    private long fromChatId;

    @JSONField(name = "from_chat_type")
    private int fromChatType;

    @JSONField(name = "task_id")
    private int taskId;

    public List<AtItem> getAtList() {
        return atList;
    }

    public List<FConversation> getConversationList() {
        return conversationList;
    }

    public long getFromChatId() {
        return fromChatId;
    }

    public int getFromChatType() {
        return fromChatType;
    }

    public String getLeaveMsg() {
        return leaveMsg;
    }

    public List<FChatInformation> getSelectMsgList() {
        return selectMsgList;
    }

    public int getTaskId() {
        return taskId;
    }

    public boolean isMergeMsg() {
        return isMergeMsg;
    }

    public void setAtList(List<AtItem> atList) {
        this.atList = atList;
    }

    public void setConversationList(List<FConversation> conversationList) {
        this.conversationList = conversationList;
    }

    public void setFromChatId(long fromChatId) {
        this.fromChatId = fromChatId;
    }

    public void setFromChatType(int fromChatType) {
        this.fromChatType = fromChatType;
    }

    public void setLeaveMsg(String leaveMsg) {
        this.leaveMsg = leaveMsg;
    }

    public void setMergeMsg(boolean mergeMsg) {
        isMergeMsg = mergeMsg;
    }

    public void setSelectMsgList(List<FChatInformation> selectMsgList) {
        this.selectMsgList = selectMsgList;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }
}
