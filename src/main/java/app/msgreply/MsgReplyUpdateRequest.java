/*
 * Holds the chat id, chat type and base message id read from an update or notify response's
 * headers, with getters, setters and the two command names.
 */
package app.msgreply;

import app.response.BaseResponse2;

/**
 * 消息回复更新或通知
 */
public class MsgReplyUpdateRequest extends BaseResponse2 {

    /**
     * Instance initializers run after super(response2) returns, so these header reads see the
     * state the superclass constructor built from the response. The setters can overwrite them
     * later.
     */
    public long baseMsgId = getHeaderLong("s_basemsgid");
    public long chatId = getHeaderLong("chat_id");
    public int chatType = getHeaderInt("chat_type");

    public MsgReplyUpdateRequest(BaseResponse2 response2) {
        super(response2);
    }

    public static String getUpdateCommand() {
        return "msg:msg_reply_update";
    }

    public static String getNotifyCommand() {
        return "msg:msg_reply_notify";
    }

    public long getBaseMsgId() {
        return baseMsgId;
    }

    public long getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public void setBaseMsgId(long baseMsgId) {
        this.baseMsgId = baseMsgId;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }
}
