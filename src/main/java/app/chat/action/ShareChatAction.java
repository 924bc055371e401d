/*
 * Passes the chat information directly to FShareLogic.addStarAsync; it keeps no other state and
 * makes no checks.
 */
package app.chat.action;

import com.baidu.hi.entity.ChatInformation;

import app.file.presenter.FShareLogic;

public class ShareChatAction implements LongClickAction {

    public final ChatInformation chatInfo;

    public ShareChatAction(ChatInformation chatInfo) {
        this.chatInfo = chatInfo;
    }

    @Override
    public void perform() {
        FShareLogic.getInstance().addStarAsync(chatInfo);
    }
}
