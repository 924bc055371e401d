/*
 * Carries the inputs for a task-flow tag request and renders them as JSON with fastjson through
 * toJSONString. The inputs are chat content strings, member ids and a TagSourceChat. Callers set
 * the lists and the source chat and then serialize. The nested chat stores its ids and type as
 * numbers, unlike the string fields of JSLoadTaskFlowParams.SourceChat.
 */
package com.baidu.hi.common.taskflow.entity;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.BaseEntity;

import java.util.List;

public class TaskFlowTagParams extends BaseEntity {
    /**
     * Lists keep the caller's order and any duplicates.
     */
    private List<String> chatContents;

    private List<String> memberIds;

    private TagSourceChat sourceChat;

    public List<String> getChatContents() {
        return chatContents;
    }

    public List<String> getMemberIds() {
        return memberIds;
    }

    public TagSourceChat getSourceChat() {
        return sourceChat;
    }

    public void setChatContents(List<String> chatContents) {
        this.chatContents = chatContents;
    }

    /**
     * The parameter is named members, but the property and the JSON key are memberIds.
     */
    public void setMemberIds(List<String> members) {
        this.memberIds = members;
    }

    public void setSourceChat(TagSourceChat sourceChat) {
        this.sourceChat = sourceChat;
    }

    /**
     * Serializes this object through its getters and nests TagSourceChat as an object.
     */
    public String toJSONString() {
        return JSON.toJSONString(this);
    }

    /**
     * Does not extend BaseEntity. Its fields are public and also have getters. The numeric fields
     * are primitives, so a field that was never set is written as 0 instead of being left out.
     */
    public static class TagSourceChat {
        public int chatType;
        public long chatId;
        public String msgId;
        public long timestamp;
        public String name;
        public long serial;
        public long getChatId() {
            return chatId;
        }

        public String getMsgId() {
            return msgId;
        }

        public int getChatType() {
            return chatType;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getName() {
            return name;
        }

        public long getSerial() {
            return serial;
        }

        public void setChatId(long chatId) {
            this.chatId = chatId;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public void setChatType(int chatType) {
            this.chatType = chatType;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSerial(long serial) {
            this.serial = serial;
        }
    }

}
