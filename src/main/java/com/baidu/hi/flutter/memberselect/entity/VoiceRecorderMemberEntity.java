/*
 * Carries one selected member back to Flutter, with the fastjson names imid, display_name, head,
 * is_self and chat_type mapped onto the private fields. VoiceRecorderMemberSelector fills each
 * instance from a cached Friend and sets is_self to false and chat_type to 1. toString prints only
 * the id, self flag and chat type, so the name and avatar stay out of log text.
 */
package com.baidu.hi.flutter.memberselect.entity;

import com.alibaba.fastjson.annotation.JSONField;

import com.baidu.hi.BaseFastJsonEntity;

public class VoiceRecorderMemberEntity extends BaseFastJsonEntity {

    @JSONField(name = "imid")
    private long imid;

    @JSONField(name = "display_name")
    private String displayName;

    @JSONField(name = "head")
    private String head;

    @JSONField(name = "is_self")
    private boolean self;

    @JSONField(name = "chat_type")
    private int chatType;

    public long getImid() {
        return imid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getHead() {
        return head;
    }

    public boolean getSelf() {
        return self;
    }

    public int getChatType() {
        return chatType;
    }

    public void setImid(long imid) {
        this.imid = imid;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    @Override
    public String toString() {
        return "VoiceRecorderMemberEntity{" +
            "imid=" + imid +
            ", self=" + self +
            ", chatType=" + chatType +
            '}';
    }
}
