/*
 * Calls FShareLogic.resumeTransfer with the context, the chat's shared file and the chat. The file
 * is read once in the constructor, so perform does nothing if the chat had no file then.
 */
package app.chat.action;

import android.content.Context;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.file.fileshare.FShareFile;

import app.file.presenter.FShareLogic;

public class SaveFileAction implements LongClickAction {

    public final Context context;

    public final FShareFile file;

    public final ChatInformation chatInfo;

    public SaveFileAction(Context context, ChatInformation chatInfo) {
        this.context = context;
        this.file = chatInfo.getFile();
        this.chatInfo = chatInfo;
    }

    @Override
    public void perform() {
        if (file != null) {
            FShareLogic.getInstance().resumeTransfer(context, file, chatInfo);
        }
    }
}
