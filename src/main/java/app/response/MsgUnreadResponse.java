/*
 * Copies the s_msgid2, s_basemsgid and unread_count headers of an offline-message reply into final
 * fields and keeps the body unparsed.
 */
package app.response;

/**
 * 拉取离线消息之后的回复
 */
public class MsgUnreadResponse extends BaseResponse2 {

    public final long msgId2;
    public final long baseMsgId;
    /**
     * 未读的消息数
     */
    public final int unreadCount;

    public MsgUnreadResponse(BaseResponse2 response) {
        super(response);
        this.msgId2 = response.getHeaderLong("s_msgid2");
        this.baseMsgId = response.getHeaderLong("s_basemsgid");
        this.unreadCount = response.getHeaderInt("unread_count");
        this.xml = response.getXml();
    }

    @Override
    public String toString() {
        // Lists the base fields and the body, but not the three header values read in this class.
        return "[" +
                " superCommand=" + superCommand +
                ", command=" + command +
                ", type=" + type +
                ", version=" + version +
                ", seq=" + seq +
                ", contentLength=" + contentLength +
                ", contentType=" + contentType +
                ", code=" + code +
                ", xml=" + xml;
    }
}
