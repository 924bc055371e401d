/*
 * Parses a reply-user-list response into one MsgReplyEntity built from the XML body and the chat
 * and message ids in the headers.
 */
package app.msgreply;

import com.baidu.hi.common.expressionreply.entity.bean.MsgReplyEntity;

import app.response.BaseResponse2;

/**
 * 解析获取消息回复用户列表的响应
 */
public class MsgReplyUidsTask extends BaseResponse2 {

    public final MsgReplyEntity reply;

    public MsgReplyUidsTask(BaseResponse2 response) {
        super(response);
        xml = response.getXml();
        long chatId = response.getHeaderLong("chat_id");
        int chatType = response.getHeaderInt("chat_type");
        long baseMsgId = response.getHeaderLong("s_basemsgid");
        long msgId2 = response.getHeaderLong("s_msgid2");
        // Passes version -1 and a remind flag of false. The response's own uid goes in the
        // argument that the remind task fills with remind_uid.
        reply = MsgReplyEntity.parseMsgReply(xml, chatId, chatType, baseMsgId, msgId2, -1, false,
                response.getHeaderLong("uid"));
    }

    public static String getUidsCommand() {
        return "msg:get_reply_uids";
    }

    public MsgReplyEntity getReply() {
        return reply;
    }
}
