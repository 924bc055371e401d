/*
 * Collects the fields of one message-send event and writes them into the head and body objects
 * when prepareContent runs. logType, passed to the constructor, picks the shape: 6 gives a
 * msg_send event carrying the base message id and cast time, any other value gives a
 * send_msg_alarm carrying the failure stage, code, message and detail. Both shapes share the chat,
 * message time, type, temp flag and send-type fields. The setters only store values, so they must
 * run before prepareContent for those values to appear in the output.
 */
package com.baidu.hi.utils;

import com.baidu.hi.entity.LocalLog;

/**
 * 发送消息打点统计上报
 *
 */

public class MsgSenderReport extends LocalLog {
    /**
     * Kept on the object and printed by toString, but prepareContent does not write it.
     */
    public String msgDiffKey;

    public static final int LOG_TYPE_MSG_SEND = 1;

    public static final int LOG_TYPE_MSG_ALARM = 2;

    public static final int LOG_TYPE_3 = 3;

    /**
     * Each FAIL_STAGE constant holds the number in its name; failStage itself is a plain int
     * written as fail_stage in alarm reports.
     */
    public static final int FAIL_STAGE_3 = 3;
    public static final int FAIL_STAGE_4 = 4;
    public static final int FAIL_STAGE_5 = 5;
    public static final int FAIL_STAGE_6 = 6;
    public static final int FAIL_STAGE_7 = 7;
    public static final int FAIL_STAGE_8 = 8;
    public static final int FAIL_STAGE_9 = 9;
    public static final int FAIL_STAGE_10 = 10;
    public static final int FAIL_STAGE_11 = 11;
    public static final int FAIL_STAGE_12 = 12;
    public static final int FAIL_STAGE_13 = 13;
    public static final int FAIL_STAGE_14 = 14;
    public static final int FAIL_STAGE_15 = 15;
    public static final int FAIL_STAGE_16 = 16;
    public static final int FAIL_STAGE_17 = 17;
    public static final int FAIL_STAGE_18 = 18;
    public static final int FAIL_STAGE_19 = 19;
    public static final int FAIL_STAGE_20 = 20;
    public static final int FAIL_STAGE_21 = 21;
    public static final int FAIL_STAGE_22 = 22;
    public static final int FAIL_STAGE_23 = 23;
    public static final int FAIL_STAGE_24 = 24;
    public static final int FAIL_STAGE_25 = 25;
    public static final int FAIL_STAGE_26 = 26;
    public static final int FAIL_STAGE_27 = 27;
    public static final int FAIL_STAGE_28 = 28;
    public static final int FAIL_STAGE_29 = 29;

    public long chatId;
    public int chatType;
    public String ctime;
    public int msgType;
    public boolean isTemp;
    public int sendType;//发送类型
    public String castTime;

    public int failStage;
    public int failCode;
    public String failMsg;
    public String failDetail;
    public long baseMsgId;
    /**
     * sendType is a plain int written as send_type; isTemp is a separate flag written under the
     * key isTemp.
     */
    public static final int SEND_TYPE_NORMAL = 1;
    public static final int SEND_TYPE_TEMP = 2;

    /**
     * 构造方法
     *
     * @param mLogType 事件
     */
    public MsgSenderReport(int mLogType) {
        // The argument is stored unchanged as the log type, which prepareContent later reads to
        // choose between the two event shapes.
        setLogType(mLogType);
    }

    @Override
    public void prepareContent() {
        // The base step runs first, then this method adds the action name to headObject and the
        // event fields to bodyObject.
        super.prepareContent();
        if (logType == 6) {
            headObject.put("action", "msg_send");
        } else {
            headObject.put("action", "send_msg_alarm");
        }
        bodyObject.put("chat_id", chatId);
        bodyObject.put("chat_type", chatType);
        bodyObject.put("msg_ctime", ctime);
        bodyObject.put("msg_type", msgType);
        bodyObject.put("isTemp", isTemp);
        bodyObject.put("send_type", sendType);
        // Fields of one shape are left out of the other, e.g. a msg_send body has no fail_code and
        // an alarm body has no s_basemsgid.
        if (logType == 6) {
            bodyObject.put("s_basemsgid", baseMsgId);
            bodyObject.put("cast_time", castTime);
        } else {
            bodyObject.put("fail_stage", failStage);
            bodyObject.put("detail", failDetail);
            // An unset fail code is reported as -1.
            if (failCode == 0) {
                // The field itself is overwritten, so after prepareContent getFailCode and
                // toString also show -1 instead of 0.
                failCode = -1;
            }
            bodyObject.put("fail_code", failCode);
            bodyObject.put("fail_msg", failMsg);
        }
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public void setTemp(boolean temp) {
        isTemp = temp;
    }

    public void setBaseMsgId(long baseMsgId) {
        this.baseMsgId = baseMsgId;
    }

    public String getCastTime() {
        return castTime;
    }

    public long getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public String getCtime() {
        return ctime;
    }

    public int getFailCode() {
        return failCode;
    }

    public String getFailDetail() {
        return failDetail;
    }

    public String getFailMsg() {
        return failMsg;
    }

    public int getFailStage() {
        return failStage;
    }


    public String getMsgDiffKey() {
        return msgDiffKey;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getSendType() {
        return sendType;
    }

    public long getBaseMsgId() {
        return baseMsgId;
    }

    public boolean isTemp() {
        return isTemp;
    }

    public void setCastTime(final String castTime) {
        this.castTime = castTime;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    @Override
    public String toString() {
        // Lists logType and every field except baseMsgId, quoting the text fields other than
        // failMsg.
        return "MsgSenderReport{" +
                "msgDiffKey='" + msgDiffKey + '\'' +
                ", logType=" + logType +
                ", chatId=" + chatId +
                ", chatType=" + chatType +
                ", ctime='" + ctime + '\'' +
                ", msgType=" + msgType +
                ", isTempMsg=" + isTemp +
                ", sendType=" + sendType +
                ", castTime='" + castTime + '\'' +
                ", failStage=" + failStage +
                ", failCode=" + failCode +
                ", failMsg=" + failMsg +
                ", failDetail='" + failDetail + '\'' +
                '}';
    }

    public void setFailCode(int failCode) {
        this.failCode = failCode;
    }

    public void setFailDetail(String failDetail) {
        this.failDetail = failDetail;
    }

    public void setFailMsg(String failMsg) {
        this.failMsg = failMsg;
    }

    public void setFailStage(int failStage) {
        this.failStage = failStage;
    }

    public void setMsgDiffKey(String msgDiffKey) {
        this.msgDiffKey = msgDiffKey;
    }
}
