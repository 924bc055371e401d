/*
 * Wraps a base response as a message acknowledgement: a MessageNotifyEntity is parsed from the
 * whole base response and then marked silent.
 */
package app.response;

import com.baidu.hi.entity.MessageNotifyEntity;

public class MessageAckResponse extends BaseResponse2 {

    public final MessageNotifyEntity message;

    public MessageAckResponse(final BaseResponse2 baseResponse) {
        super(baseResponse);
        this.message = new MessageNotifyEntity();
        this.xml = baseResponse.getXml();
        this.message.parseFrom(baseResponse);
        // Set after parseFrom, so it overrides whatever value parsing gave it.
        this.message.silent = true;
    }
}
