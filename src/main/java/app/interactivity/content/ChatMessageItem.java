/*
 * Pairs the personal contents of one card message with the two ids that key them; ContentItem
 * keeps the raw text and the parsed DC list, and replaces a null list with an empty one.
 */
package app.interactivity.content;

import androidx.annotation.Nullable;

import com.baidu.hi.syribex.engine.content.DCContent;

import java.util.List;

/**
 * Personal contents of one card message, keyed by the message's s_basemsgid and s_msgid2.
 */
public class ChatMessageItem extends ContentItem {
    public final long msgKeyOne;
    public final long msgId2;

    public ChatMessageItem(long msgKeyOne, long msgId2, @Nullable String msgContents, @Nullable List<DCContent> contents) {
        super(msgContents, contents);
        this.msgKeyOne = msgKeyOne;
        this.msgId2 = msgId2;
    }

    public long getMsgKeyOne() {
        return msgKeyOne;
    }

    public long getMsgId2() {
        return msgId2;
    }

    @Override
    public String toString() {
        // Prints the raw text, not the parsed list.
        return "ChatMessageItem{msgKeyOne=" + msgKeyOne + ", msgId2=" + msgId2 + ", contents=" + msgContents + '}';
    }
}
