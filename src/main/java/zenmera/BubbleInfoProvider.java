/*
 * Gives one bubble's chat information, its float scale and a ChatListItemListener.
 */
package zenmera;

import com.baidu.hi.common.chat.listitem.ChatListItemListener;
import com.baidu.hi.entity.ChatInformation;

public interface BubbleInfoProvider {
    ChatInformation getChatInformation();
    float getBubbleScale();
    ChatListItemListener getBubbleStyle();
}
