package com.baidu.hi.receipt;

import com.baidu.hi.BaseEvent;

/**
 * Event carrying the detail of a receipt message read from the local store: the message text
 * shown and its formatted send time. The server's reply comes apart, as
 * ReceiptMsgDetailGettedEvent.
 */
public class ReceiptMsgLocalDetailGettedEvent extends BaseEvent {
    private String content;
    private String time;

    /**
     * @return content
     */
    public String getContent() {
        return content;
    }

    /**
     * @param content 消息内容
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * @return time
     */
    public String getTime() {
        return time;
    }

    /**
     * @param time 消息发送时间
     */
    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "ReceiptMsgLocalDetailGettedEvent{" +
                "content=" + content +
                ", time=" + time +
                '}';
    }
}
