package msgreply;

import com.baidu.hi.common.expressionreply.entity.bean.MsgReplyEntity;

import app.response.BaseResponse2;

/**
 * 消息回复表情结果：回复表情的最新状态，body 为其 xml
 */
public class MsgReplyResultResponse extends BaseResponse2 {

    public final MsgReplyEntity replyEntity;

    public MsgReplyResultResponse(BaseResponse2 response) {
        super(response);
        // The body xml is taken from the wrapped response before parsing.
        xml = response.getXml();
        // Parsed from the same headers as the reply notify, with the reminder fields of the notify.
        long remindUid = response.getHeaderLong("remind_uid");
        // Reminding is true only when need_remind is 1 and remind_uid differs from uid; for
        // example, need_remind=1 with remind_uid=5 and uid=5 gives false.
        replyEntity = MsgReplyEntity.parseMsgReply(xml,
                response.getHeaderLong("chat_id"),
                response.getHeaderInt("chat_type"),
                response.getHeaderLong("s_basemsgid"),
                response.getHeaderLong("s_msgid2"),
                response.getHeaderInt("version"),
                response.getHeaderInt("need_remind") == 1 && remindUid != response.getHeaderLong("uid"),
                remindUid);
    }

    public MsgReplyEntity getReplyEntity() {
        return replyEntity;
    }
}
