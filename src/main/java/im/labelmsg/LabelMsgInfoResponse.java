/*
 * Copies four header values (chat id, chat type, integer label type and pin creator) into a new
 * LabelMsgEntity; no XML body is read.
 */
package im.labelmsg;

import com.baidu.hi.labelmsgs.entity.LabelMsgEntity;

import app.response.BaseResponse2;

public class LabelMsgInfoResponse extends BaseResponse2 {

    public final LabelMsgEntity labelMsg;

    public LabelMsgInfoResponse(BaseResponse2 response) {
        super(response);

        this.labelMsg = new LabelMsgEntity();
        this.labelMsg.setChatId(response.getHeaderLong("chat_id"));
        this.labelMsg.setChatType(response.getHeaderInt("chat_type"));
        this.labelMsg.setLabelType(response.getHeaderInt("label_type"));
        this.labelMsg.setPinCreator(response.getHeaderLong("pin_creator"));
    }
}
