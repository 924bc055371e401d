/*
 * Carries one chat message's ids, sender, receiver, type, flags, body and optional
 * partial-selection content as JSON-mapped fields. It can rebuild a ChatInformation from that
 * state in two steps. transFChatInfo2MessageNotify packs the fields into a BaseResponse2 as a
 * string header map plus an XML body text. transFChatInfo2ChatInfo feeds that result through
 * MessageNotifyEntity.parseFrom, the contact handler's convertNotify and
 * ChatLogic.toChatInformationList. Both methods read the current field values on each call, so
 * setters must be applied before converting.
 */
package com.baidu.hi.flutter.chat.multiselect.entity;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.MessageNotifyEntity;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.NotificationLogic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.response.BaseResponse2;
import newhome.BaseEntity;

/**
 * flutter用ChatInformation实体类
 */
@SuppressWarnings("WeakerAccess")
public class FChatInformation extends BaseEntity {

    /**
     * The JSON key is "msgID", not "msg_id". This id is not written into the notify headers, so it
     * has no effect on the rebuilt ChatInformation.
     */
    @JSONField(name = "msgID")
    private long msgId;

    /**
     * Sent as the "s_basemsgid" header. The ChatInformation constructor fills it from
     * getMsgKeyOne.
     */
    @JSONField(name = "s_base_msg_id")
    private long basemsgid;

    @JSONField(name = "s_msg_id2")
    private long msgid2;

    /**
     * Read only by toString. The conversion methods do not use it.
     */
    @JSONField(name = "status")
    private int status;

    @JSONField(name = "msg_body")
    private String msgBody;
    /**
     * 消息类型
     */
    @JSONField(name = "msg_type")
    private int msgType;

    /**
     * 消息发送方
     */
    @JSONField(name = "sender_id")
    private long from;

    /**
     * 消息接收方
     */
    @JSONField(name = "receiver_id")
    private long to;

    /**
     * Sent unchanged as the "baiduid" header value, including null when it is unset.
     */
    @JSONField(name = "display_name")
    private String displayName;

    /**
     * 聊天消息展示
     */
    @JSONField(name = "display_msg")
    private String displayMsg;

    /**
     * 展示时间
     */
    @JSONField(name = "display_time")
    private String displayTime;

    /**
     * 会话ID
     */
    @JSONField(name = "chat_id")
    private long chatId;

    /**
     * 扩展标识
     */
    @JSONField(name = "ext_flag")
    private int extFlag;

    /**
     * 聊天类型
     */
    @JSONField(name = "chat_type")
    private int chatType;

    /**
     * 是否为部分内容
     */
    @JSONField(name = "is_select_msg_content")
    private boolean isSelectPartContent;

    /**
     * 选中内容列表
     */
    @JSONField(name = "select_contents")
    private List<String> selectContents;

    /**
     * 选中的消息内容
     */
    @JSONField(name = "select_msg_content")
    private String selectMsgContent;

    /**
     * 消息时间
     */
    @JSONField(name = "msg_c_time")
    private String msgCTime;

    /**
     * Used as the XML body only when no partial-selection list applies and this text is non-empty.
     */
    @JSONField(name = "rich_selected_text")
    private String richSelectedText;

    public FChatInformation() {
    }

    /**
     * 根据ChatInformation生成FChatInformation对象.
     * @param cf chatInformation
     */
    public FChatInformation(ChatInformation cf) {
        this.basemsgid = cf.getMsgKeyOne();
        this.msgid2 = cf.getMsgid2();
        this.msgBody = cf.getMsgBody();
    }

    public long getBasemsgid() {
        return basemsgid;
    }

    public long getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public String getDisplayMsg() {
        return displayMsg;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDisplayTime() {
        return displayTime;
    }

    public int getExtFlag() {
        return extFlag;
    }

    public long getFrom() {
        return from;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public String getMsgCTime() {
        return msgCTime;
    }

    public long getMsgId() {
        return msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public long getMsgid2() {
        return msgid2;
    }

    public String getRichSelectedText() {
        return richSelectedText;
    }

    public List<String> getSelectContents() {
        return selectContents;
    }

    public String getSelectMsgContent() {
        return selectMsgContent;
    }

    public int getStatus() {
        return status;
    }

    public long getTo() {
        return to;
    }

    public boolean isSelectPartContent() {
        return isSelectPartContent;
    }

    public void setBasemsgid(long basemsgid) {
        this.basemsgid = basemsgid;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setDisplayMsg(String displayMsg) {
        this.displayMsg = displayMsg;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDisplayTime(String displayTime) {
        this.displayTime = displayTime;
    }

    public void setExtFlag(int extFlag) {
        this.extFlag = extFlag;
    }

    public void setFrom(long from) {
        this.from = from;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    public void setMsgCTime(String msgCTime) {
        this.msgCTime = msgCTime;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setMsgid2(long msgid2) {
        this.msgid2 = msgid2;
    }

    public void setRichSelectedText(String richSelectedText) {
        this.richSelectedText = richSelectedText;
    }

    public void setSelectContents(List<String> selectContents) {
        this.selectContents = selectContents;
    }

    public void setSelectMsgContent(String selectMsgContent) {
        this.selectMsgContent = selectMsgContent;
    }

    public void setSelectPartContent(boolean selectPartContent) {
        isSelectPartContent = selectPartContent;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTo(long to) {
        this.to = to;
    }

    /**
     * Leaves out chatId, chatType, extFlag, selectContents and richSelectedText, so those values
     * do not appear in log output.
     */
    @Override
    public String toString() {
        return "FChatInformation{" +
                "msgId=" + msgId +
                ", basemsgid=" + basemsgid +
                ", msgid2=" + msgid2 +
                ", status=" + status +
                ", msgBody=\'" + msgBody + '\'' +
                ", msgType=" + msgType +
                ", from=" + from +
                ", to=" + to +
                ", displayName='" + displayName + '\'' +
                ", displayMsg='" + displayMsg + '\'' +
                ", displayTime='" + displayTime + '\'' +
                ", isSelectPartContent=" + isSelectPartContent +
                ", selectMsgContent='" + selectMsgContent + '\'' +
                ", msgCTime='" + msgCTime + '\'' +
                '}';
    }

    /**
     * Converts through the message notify (headers and body), then MessageChat, then
     * ChatInformation. Returns null when the conversion yields nothing, and only the first result
     * is kept.
     */
    @Nullable
    public ChatInformation transFChatInfo2ChatInfo() {
        // A fresh notify entity is built from this object's current fields on each call. Nothing
        // is cached between calls.
        MessageNotifyEntity messageNotify = new MessageNotifyEntity();
        messageNotify.parseFrom(transFChatInfo2MessageNotify());
        List<MessageChat> messageList = NotificationLogic.getInstance().contactHandler.convertNotify(messageNotify);
        List<ChatInformation> chatInformations = ChatLogic.getInstance().toChatInformationList(messageList, true, true);
        ChatInformation cf;
        if (!chatInformations.isEmpty()) cf = chatInformations.get(0);
        else cf = null;

        return cf;
    }

    /**
     * Every header value is turned into a string with String.valueOf, except "baiduid", which is
     * stored as is. A null msgCTime therefore becomes the text "null" under "time".
     */
    public BaseResponse2 transFChatInfo2MessageNotify() {
        BaseResponse2 notifyBody = new BaseResponse2();

        Map<String, String> headerInfos = new HashMap<>();
        headerInfos.put("from", String.valueOf(from));
        headerInfos.put("to", String.valueOf(to));
        headerInfos.put("type", String.valueOf(chatType));
        headerInfos.put("baiduid", displayName);
        headerInfos.put("time", String.valueOf(msgCTime));
        headerInfos.put("s_basemsgid", String.valueOf(basemsgid));
        headerInfos.put("s_msgid2", String.valueOf(msgid2));
        // 将扩展标识的0x80位映射为0x2，0x4000位映射为0x8
        int htFlag = 0;
        // Any other bits of extFlag are dropped. For example, extFlag 0x4080 gives htFlag 0x2 |
        // 0x8 = 10, so the header is "10". extFlag 0x80 alone gives "2", and extFlag 0x1 gives
        // "0".
        if ((extFlag & 0x80) == 0x80) {
            htFlag = htFlag | 0x2;
        }
        if ((extFlag & 0x4000) == 0x4000) {
            htFlag = htFlag | 0x8;
        }
        headerInfos.put("flag", String.valueOf(htFlag));
        notifyBody.setResponseHead(headerInfos);

        // The body is chosen in priority order. A non-empty selection list wins, but only when
        // isSelectPartContent is true. Its pieces are joined with no separator or escaping, so
        // ["a", "b"] becomes "<msg>ab</msg>". If the flag is true but the list is null or empty,
        // the choice falls through to richSelectedText, and then to msgBody, which may be null.
        if (isSelectPartContent && selectContents != null && !selectContents.isEmpty()) {
            StringBuilder tmpMsgBody = new StringBuilder();
            tmpMsgBody.append("<msg>");
            for (String content : selectContents) {
                tmpMsgBody.append(content);
            }
            tmpMsgBody.append("</msg>");
            notifyBody.setXmlText(tmpMsgBody.toString());
        } else if (!TextUtils.isEmpty(richSelectedText)) {
            notifyBody.setXmlText(richSelectedText);
        } else {
            notifyBody.setXmlText(msgBody);
        }
        return notifyBody;
    }
}
