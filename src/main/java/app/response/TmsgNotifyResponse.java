/*
 * Wraps a message notification: the constructor copies the body and has
 * MessageNotifyEntity.parseFrom fill message from the wrapped response.
 */
package app.response;

import com.baidu.hi.entity.MessageNotifyEntity;

/**
 * 消息通知协议的响应
 */
public class TmsgNotifyResponse extends BaseResponse2 {

    /** 消息通知实体 */
    public final MessageNotifyEntity message = new MessageNotifyEntity();

    public TmsgNotifyResponse(BaseResponse2 response) {
        super(response);
        this.xml = response.getXml();
        message.parseFrom(response);
    }

    @Override
    public String toString() {
        return "TmsgNotifyResponse{" +
                "mn=" + message +
                "} " + super.toString();
    }
}
