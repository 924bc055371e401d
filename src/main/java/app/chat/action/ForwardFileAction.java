/*
 * Passes the chat's shared file, read once at construction, together with the chat to
 * FShareLogic.uploadWithInfo. A chat with no file makes perform do nothing.
 */
package app.chat.action;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.file.fileshare.FShareFile;

import app.file.presenter.FShareLogic;

public class ForwardFileAction implements LongClickAction {

    public final ChatInformation chatInfo;

    public final FShareFile file;

    public ForwardFileAction(ChatInformation chatInfo) {
        this.chatInfo = chatInfo;
        this.file = chatInfo.getFile();
    }

    @Override
    public void perform() {
        if (file != null) {
            FShareLogic.getInstance().uploadWithInfo(file, chatInfo);
        }
    }
}
