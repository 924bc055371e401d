/*
 * Holds the parameters for loading a task flow and turns them into JSON with fastjson. It carries
 * a description, a set of member strings, a nested MultiMessage block, a nested SourceChat block
 * and a tag array. Callers fill it through setters and then call toJSONString. fastjson serializes
 * through the getters, so each field appears under its property name and the two nested holders
 * become nested objects.
 */
package com.baidu.hi.common.taskflow.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baidu.hi.BaseEntity;

import java.util.Set;

public class JSLoadTaskFlowParams extends BaseEntity {

    private String description;

    /**
     * A Set, so duplicate members collapse into one entry, and it is written as a JSON array.
     */
    private Set<String> members;

    private MultiMessage multiMessage;

    private SourceChat sourceChat;

    /**
     * Kept as a fastjson JSONArray, so it is written as a nested array rather than as a quoted
     * string.
     */
    private JSONArray tags;

    public String getDescription() {
        return description;
    }

    public Set<String> getMembers() {
        return members;
    }

    public MultiMessage getMultiMessage() {
        return multiMessage;
    }

    public SourceChat getSourceChat() {
        return sourceChat;
    }

    public JSONArray getTags() {
        return tags;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMembers(Set<String> members) {
        this.members = members;
    }

    public void setMultiMessage(MultiMessage multiMessage) {
        this.multiMessage = multiMessage;
    }

    public void setSourceChat(SourceChat sourceChat) {
        this.sourceChat = sourceChat;
    }

    public void setTags(JSONArray tags) {
        this.tags = tags;
    }

    /**
     * Serializes the whole object, including the nested MultiMessage and SourceChat. By fastjson
     * default, fields left null are left out of the output.
     */
    public String toJSONString() {
        return JSON.toJSONString(this);
    }

    /**
     * Written under the multiMessage key. All five fields are strings, so any numeric id has to be
     * passed as text.
     */
    public static class MultiMessage extends BaseEntity {

        private String abstractInfo;

        /**
         * abstractInfo and abstractInfoStr are separate properties, and each one is written under
         * its own key.
         */
        private String abstractInfoStr;

        private String mid;

        private String midType;

        private String title;

        public String getAbstractInfo() {
            return abstractInfo;
        }

        public String getAbstractInfoStr() {
            return abstractInfoStr;
        }

        public String getMid() {
            return mid;
        }

        public String getMidType() {
            return midType;
        }

        public String getTitle() {
            return title;
        }

        public void setAbstractInfo(String abstractInfo) {
            this.abstractInfo = abstractInfo;
        }

        public void setAbstractInfoStr(String abstractInfoStr) {
            this.abstractInfoStr = abstractInfoStr;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public void setMidType(String midType) {
            this.midType = midType;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Written under the sourceChat key. Unlike TaskFlowTagParams.TagSourceChat, chatId and
     * chatType here are strings.
     */
    public static class SourceChat extends BaseEntity {

        private String chatId;

        private String chatType;

        private String msgId;

        private String name;

        public String getChatId() {
            return chatId;
        }

        public String getChatType() {
            return chatType;
        }

        public String getMsgId() {
            return msgId;
        }

        public String getName() {
            return name;
        }

        public void setChatId(String chatId) {
            this.chatId = chatId;
        }

        public void setChatType(String chatType) {
            this.chatType = chatType;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
