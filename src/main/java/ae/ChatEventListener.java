/*
 * Callback interface for chat events: connection state changes, recalled messages, read messages,
 * loaded message content and message attachments.
 */
package ae;

import com.baidu.hi.syribex.engine.bean.MsgAttachment;
import com.baidu.hi.syribex.engine.content.DCContent;

import java.util.List;

public interface ChatEventListener {

    void onConnectionChanged(boolean connActive);

    void onMessageRecalled(String chatId, boolean msgFrom, String tips, long time,
                           long rambda, boolean count);
    void onMessageRead(String groupId, boolean isSendByMe);
    /**
     * Loaded content arrives as a list of DCContent, keyed by the message id and chat id together
     * with two long values.
     */
    void onContentLoaded(long messageId , int chatId , long rambda , long number,List<DCContent> dcContents);
    void onMessageAttachment(long messageId ,  int chatId , boolean isGroup, long localId, long owner, MsgAttachment msgAttachment);
}
