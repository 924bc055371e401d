/*
 * Calls FShareLogic.cancelFile with the context, the chat's shared file and the chat, skipping the
 * call when the chat had no file at construction.
 */
package app.chat.action;

import android.content.Context;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.file.fileshare.FShareFile;

import app.file.presenter.FShareLogic;

public class SendFileAction implements LongClickAction {

    public final Context context;

    public final ChatInformation chatInfo;

    public final FShareFile file;

    public SendFileAction(Context context, ChatInformation chatInfo) {
        this.context = context;
        this.file = chatInfo.getFile();
        this.chatInfo = chatInfo;
    }

    @Override
    public void perform() {
        if (file != null) {
            FShareLogic.getInstance().cancelFile(context, file, chatInfo);
        }
    }
}
