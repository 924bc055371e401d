/*
 * Passes the chat information straight to FShareLogic.saveToCloudAsync, with no null or file check
 * of its own.
 */
package app.chat.action;

import com.baidu.hi.entity.ChatInformation;

import app.file.presenter.FShareLogic;

public class RemoveFromChatAction implements LongClickAction {

    public final ChatInformation chatInfo;

    public RemoveFromChatAction(ChatInformation chatInfo) {
        this.chatInfo = chatInfo;
    }

    @Override
    public void perform() {
        FShareLogic.getInstance().saveToCloudAsync(chatInfo);
    }
}
