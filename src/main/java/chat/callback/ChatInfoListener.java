/*
 * Callbacks fired with the chat information when a chat is received, sent or updated.
 */
package chat.callback;

import com.baidu.hi.entity.ChatInformation;

public interface ChatInfoListener {
    
    void onChatReceived(ChatInformation chatInformation);
    
    void onChatSent(ChatInformation chatInformation);
    
    void onChatUpdated(ChatInformation chatInformation);
}
