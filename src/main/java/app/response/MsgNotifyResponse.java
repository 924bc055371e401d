/*
 * Copies a base response and hands it to a message-notify entity, created with the field, which
 * parses its own content; toString adds that entity to the base text.
 */
package app.response;

import com.baidu.hi.entity.MessageNotifyEntity;

public class MsgNotifyResponse extends BaseResponse2 {
    public final MessageNotifyEntity msgNotify = new MessageNotifyEntity();


    public MsgNotifyResponse(BaseResponse2 base) {
        super(base);
        xml = base.getXml();
        msgNotify.parseFrom(base);
    }

    @Override
    public String toString() {
        return "MsgNotifyResponse{" +
                "mn=" + msgNotify +
                "} " + super.toString();
    }
}
