/*
 * Holds a conversation message's identifiers, chat type, body, engine and attachment, serialized
 * by fastjson under the names given in the JSONField annotations. getChatId derives the chat id
 * from the chat type, initMsgAttachment lazily creates an attachment that can be shared across
 * threads, and isVisible asks the engine's root widget whether the card is on screen. Members
 * marked serialize = false are left out of the JSON.
 */
package com.baidu.hi.syribex.engine;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;
import com.baidu.hi.syribex.engine.bean.MsgAttachment;
import com.baidu.hi.syribex.engine.widget.dcview.DCWidget;
import com.baidu.hi.parser.SyriBexEngine;
import com.baidu.hi.parser.MsgEngine;

import java.io.Serializable;
import java.util.List;

/**
 * 用于封装[会话信息]
 */
public class ChatInfo extends BaseEntity implements Serializable {

    private static final long serialVersionUID = -2991325888728506643L;

    @JSONField(name = "s_basemsgid")
    public long msgKeyOne;

    @JSONField(name = "s_msgid2")
    public long msgid2;

    /**
     * Neither id is written to JSON directly; getChatId picks one of them and exports it as
     * chat_id.
     */
    @JSONField(serialize = false)
    public long oppositeUid;

    @JSONField(serialize = false)
    public long oppositeOwner;

    /**
     * Computed on every call rather than stored. For example, msgType 6 with oppositeOwner 42 and
     * oppositeUid 7 gives 42, while msgType 1 gives 7.
     */
    @JSONField(name = "chat_id")
    public long getChatId() {
        // 会话类型 2 与 6 以 oppositeOwner 作为会话 id
        if (msgType == 2
                || msgType == 6) {
            return oppositeOwner;
        }
        return oppositeUid;
    }

    @JSONField(serialize = false)
    public String displayMsg;

    /**
     * Exported as chat_type and read by getChatId, so the exported chat id depends on this field
     * having been set.
     */
    @JSONField(name = "chat_type")
    public int msgType;

    @JSONField(serialize = false)
    private MsgEngine msgEngine;

    /**
     * volatile, so the double-checked creation in initMsgAttachment hands other threads a fully
     * built object.
     */
    private volatile MsgAttachment msgAttachment;

    @JSONField(serialize = false)
    private String msgBody;

    private boolean syriBexContain;

    private boolean syriBexMsgFlag;

    private List<Long> groupMembers;

    /**
     * Double-checked locking: the unlocked check skips synchronization once the attachment exists,
     * and the locked recheck stops two racing threads from each creating one. It locks on this
     * instance.
     */
    public MsgAttachment initMsgAttachment() {
        if (msgAttachment == null) {
            synchronized (this) {
                if (msgAttachment == null) {
                    msgAttachment = new MsgAttachment();
                }
            }
        }
        return msgAttachment;
    }

    @JSONField(serialize = false)
    public boolean isVisible() {
        // False when the engine is null, is not a SyriBexEngine, or has no root widget yet.
        if (msgEngine instanceof SyriBexEngine) {
            DCWidget rootWidget = ((SyriBexEngine) msgEngine).getRootWidget();
            return rootWidget != null && rootWidget.isVisibleOnScreen();
        }
        return false;
    }

    public List<Long> getGroupMembers() {
        return groupMembers;
    }

    /**
     * Unlike initMsgAttachment, this returns null when no attachment has been created or set.
     */
    public MsgAttachment getMsgAttachment() {
        return msgAttachment;
    }

    @Nullable
    public String getMsgBody() {
        return msgBody;
    }

    public MsgEngine getMsgEngine() {
        return msgEngine;
    }

    public long getMsgKeyOne() {
        return msgKeyOne;
    }

    public int getMsgType() {
        return msgType;
    }

    public long getMsgid2() {
        return msgid2;
    }

    public long getOppositeOwner() {
        return oppositeOwner;
    }

    public boolean isSyriBexContain() {
        return syriBexContain;
    }

    public boolean isSyriBexMsgFlag() {
        return syriBexMsgFlag;
    }

    public void setSyriBexContain(boolean syriBexContain) {
        this.syriBexContain = syriBexContain;
    }

    public void setSyriBexMsgFlag(boolean syriBexMsgFlag) {
        this.syriBexMsgFlag = syriBexMsgFlag;
    }

    public void setGroupMembers(List<Long> groupMembers) {
        this.groupMembers = groupMembers;
    }

    /**
     * Replaces the attachment without locking; after this call, initMsgAttachment returns whatever
     * was set last.
     */
    public void setMsgAttachment(MsgAttachment msgAttachment) {
        this.msgAttachment = msgAttachment;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    public void setMsgEngine(MsgEngine msgEngine) {
        this.msgEngine = msgEngine;
    }

    public void setMsgKeyOne(long msgKeyOne) {
        this.msgKeyOne = msgKeyOne;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setMsgid2(long msgid2) {
        this.msgid2 = msgid2;
    }

    public void setOppositeOwner(long oppositeOwner) {
        this.oppositeOwner = oppositeOwner;
    }

    public void setOppositeUid(long oppositeUid) {
        this.oppositeUid = oppositeUid;
    }
}
