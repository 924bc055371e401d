/*
 * Opens voice translation for a message in a bubble group and decides whether to show the unread
 * line. The line is shown when the pressed message is the last in the bubble, or when it is second
 * to last and the last message is the unread line.
 */
package app.chat.action;

import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.logic.VoiceAsrManager;

import java.util.List;

public class UnreadLineAction implements LongClickAction {
    public final ChatInformation information;
    public final ChatItemBase item;
    public final int position;

    public UnreadLineAction(ChatInformation information, ChatItemBase item, int position) {
        this.information = information;
        this.item = item;
        this.position = position;
    }

    @Override
    public void perform() {
        // Centered-text messages and items without a bubble style are ignored.
        if (information.isNotCenterText() && item.getBubbleStyle() != null) {
            //非中间提示样式
            List<ChatInformation> chatInformations = item.getBubbleStyle().getMessages();
            boolean showUnReadLine = false;
            //判断点击位置是不是在最后一条消息
            if (position == chatInformations.size() - 1) {
                showUnReadLine = true;
            } else {
                //非最后一条消息，再判断下一条消息是不是红线
                ChatInformation nextInformation = chatInformations.get(chatInformations.size() - 1);
                if (nextInformation != null && nextInformation.isUnReadLine() && position == chatInformations.size() - 2) {
                    showUnReadLine = true;
                } else {
                    showUnReadLine = false;
                }
            }
            VoiceAsrManager.getInstance().openTranslation(information, item, false, showUnReadLine);
        }
    }
}
