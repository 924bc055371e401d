/*
 * Fills a message record from a BaseResponse2. The message id comes from the response's getXml
 * result, the key is stored as passed, and every other field is copied from a named header.
 */
package app.message4;

import app.response.BaseResponse2;

public class MessageInfo {

    public String messageId;
    public String key;
    public String roomId;
    public int fromPlatform;
    public long fromUid;
    public long userId;
    public String referFrom;
    public String time;
    /**
     * These three ids start at 0 until parse assigns them from headers.
     */
    public long baseMsgId = 0;
    public long sBaseMsgId = 0;
    public long sMsgId = 0;
    public long corpId;
    public String fromLid;
    public String fromName;


    /**
     * Assigns all fourteen fields on each call, so reusing an instance replaces every earlier
     * value; header names are exact strings such as room_id or corp_id.
     */
    public void parse(BaseResponse2 response, String key) {
        this.messageId = response.getXml();
        this.key = key;
        this.roomId = response.getHeaderString("room_id");
        this.fromPlatform = response.getHeaderInt("from_platform");
        this.fromUid = response.getHeaderLong("from");
        this.userId = response.getHeaderLong("uid");
        this.referFrom = response.getHeaderString("refer_from");
        this.time = response.getHeaderString("time");
        this.baseMsgId = response.getHeaderLong("basemsgid");
        this.sBaseMsgId = response.getHeaderLong("s_basemsgid");
        this.sMsgId = response.getHeaderLong("s_msgid2");
        this.corpId = response.getHeaderLong("corp_id");
        this.fromLid = response.getHeaderString("from_lid");
        this.fromName = response.getHeaderString("fromName");
    }
}
