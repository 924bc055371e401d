/*
 * Passes the chat's shared file, captured at construction, with the chat to
 * FShareLogic.pauseTransactionAsync; perform does nothing when that file is null.
 */
package app.chat.action;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.file.fileshare.FShareFile;

import app.file.presenter.FShareLogic;

public class SaveFileToCloudAction implements LongClickAction {

    public final FShareFile file;

    public final ChatInformation chatInfo;

    public SaveFileToCloudAction(ChatInformation chatInfo) {
        this.file = chatInfo.getFile();
        this.chatInfo = chatInfo;
    }

    @Override
    public void perform() {
        if (file != null) {
            FShareLogic.getInstance().pauseTransactionAsync(file, chatInfo);
        }
    }
}
