/*
 * Holds the message being sent. Subclasses receive their processor through attach, which is called
 * in each processor's constructor, and begin the transfer in start.
 */
package chat.msg.transfer;

import app.chat.message.BaseMessage;

public abstract class MsgRequest {
    public final BaseMessage holder;

    public MsgRequest(BaseMessage holder) {
        this.holder = holder;
    }

    public BaseMessage getHolder() {
        return holder;
    }

    public abstract void attach(Object listener);
    public abstract void start();
}
