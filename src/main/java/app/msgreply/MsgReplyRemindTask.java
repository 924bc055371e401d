/*
 * Turns a reply-reminder response into a single MsgReplyEntity by passing its XML body and several
 * header values to MsgReplyEntity.parseMsgReply.
 */
package app.msgreply;

import com.baidu.hi.common.expressionreply.entity.bean.MsgReplyEntity;

import app.response.BaseResponse2;

/**
 * 消息回复表情提醒
 */
public class MsgReplyRemindTask extends BaseResponse2 {

    public final MsgReplyEntity reply;

    public MsgReplyRemindTask(BaseResponse2 response) {
        super(response);
        xml = response.getXml();
        long remindUid = response.getHeaderLong("remind_uid");
        // The remind flag is true only when need_remind equals 1 and remind_uid differs from uid.
        // For example, need_remind 1, remind_uid 7 and uid 7 give false, since a user is not
        // reminded of their own action.
        reply = MsgReplyEntity.parseMsgReply(xml,
                response.getHeaderLong("chat_id"),
                response.getHeaderInt("chat_type"),
                response.getHeaderLong("s_basemsgid"),
                response.getHeaderLong("s_msgid2"),
                response.getHeaderInt("version"),
                response.getHeaderInt("need_remind") == 1 && remindUid != response.getHeaderLong("uid"),
                remindUid);
    }

    public MsgReplyEntity getReply() {
        return reply;
    }
}
