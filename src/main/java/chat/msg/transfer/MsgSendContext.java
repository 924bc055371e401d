/*
 * Plain holder pairing a message with an int status. It is the result type of the transfer
 * processors, whose process methods here return null.
 */
package chat.msg.transfer;

import app.chat.message.BaseMessage;

public class MsgSendContext {
    public int status;
    public BaseMessage holder;

    public BaseMessage getHolder() {
        return holder;
    }

    public int getStatus() {
        return status;
    }

    public void setHolder(BaseMessage holder) {
        this.holder = holder;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
