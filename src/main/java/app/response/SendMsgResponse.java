/*
 * Carries the reply to a sent message. Identity and unread data are packed into an UnreadInfo,
 * error texts, hint text and flags come straight from the headers, and the xml payload is copied.
 * Every field is final and set once in the constructor.
 */
package app.response;

import androidx.annotation.NonNull;

public class SendMsgResponse extends BaseResponse2 {
    @NonNull
    public final UnreadInfo unreadInfo;

    public final String errorMsg;
    public final String errorMsgEn;
    public final String fromErrorMsg;
    public final String fromErrorMsgEn;
    public final String riskHint;
    public final int taskflowFlag;
    public final int knowledgeLinkFlag;

    public SendMsgResponse(BaseResponse2 baseResponse2) {
        super(baseResponse2);
        // dyn_card_flag is true only for the exact string "1"; anything else, including a missing
        // header, gives false.
        unreadInfo = new UnreadInfo(baseResponse2.getHeaderLong("s_basemsgid"), baseResponse2.getHeaderLong("s_msgid2"),
                baseResponse2.getHeaderInt("unread_count"), "1".equals(baseResponse2.getHeaderString("dyn_card_flag")));
        errorMsg = baseResponse2.getHeaderString("error_msg");
        errorMsgEn = baseResponse2.getHeaderString("error_msg_en");
        fromErrorMsg = baseResponse2.getHeaderString("from_error_msg");
        fromErrorMsgEn = baseResponse2.getHeaderString("from_error_msg_en");
        riskHint = baseResponse2.getHeaderString("risk_hint");
        taskflowFlag = baseResponse2.getHeaderInt("taskflow_flag");
        // Uses -1 as the fallback when knowledge_link_flag is absent, unlike taskflowFlag, which
        // takes getHeaderInt's result directly.
        knowledgeLinkFlag = baseResponse2.getHeaderIntOr("knowledge_link_flag", -1);
        this.xml = baseResponse2.getXml();
    }

    @NonNull
    public UnreadInfo getUnreadInfo() {
        return unreadInfo;
    }

    @NonNull
    @Override
    public String toString() {
        // Covers only the base header fields and xml; the error texts and unreadInfo are not
        // included.
        return "[" + " superCommand=" + superCommand + ", command=" + command + ", type=" + type
                + ", version=" + version
                + ", seq=" + seq + ", contentLength=" + contentLength + ", contentType=" + contentType
                + ", code=" + code
                + ", xml=" + xml;
    }

    /**
     * Immutable holder of the base message id, the second message id, the unread count and the
     * dynamic card flag.
     */
    public static class UnreadInfo {
        public final long baseMsgId;
        public final long msgId2;
        public final int unreadCount;

        public final boolean dynCardFlag;

        /**
         * Shorthand that sets dynCardFlag to false.
         */
        public UnreadInfo(long baseMsgId, long msgId2, int unreadCount) {
            this(baseMsgId, msgId2, unreadCount, false);
        }

        public UnreadInfo(long baseMsgId, long msgId2, int unreadCount, boolean dynCardFlag) {
            this.baseMsgId = baseMsgId;
            this.msgId2 = msgId2;
            this.unreadCount = unreadCount;
            this.dynCardFlag = dynCardFlag;
        }

        public int getUnreadCount() {
            return unreadCount;
        }

        public long getBaseMsgId() {
            return baseMsgId;
        }

        public long getMsgId2() {
            return msgId2;
        }

        public boolean isDynCardFlag() {
            return dynCardFlag;
        }
    }
}
