/*
 * Declares sending a message from a sender id to an opposite id, with a chat type and a source
 * string.
 */
package ae;

import android.content.Context;

/**
 * 发送消息
 */

public interface MessageSender {

    void sendMessage(Context activity, long senderId, int chatTypeByFriendId, long oppositeId, String sourceType);
}
