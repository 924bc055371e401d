/*
 * Starts downloading the file attached to a file-share message through FShareLogic, using the file
 * captured when the action was built.
 */
package app.chat.action;

import android.content.Context;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.file.fileshare.FShareFile;

import app.file.presenter.FShareLogic;

/**
 * 通过此Action添加下载离线文件事件
 * @see app.file.presenter.FShareLogic
 */
public class FShareFileAction implements LongClickAction {
    public final Context context;
    public final FShareFile file;
    public final ChatInformation information;

    public FShareFileAction(Context context, ChatInformation information) {
        this.context = context;
        // The file is read once here, so perform uses this object even if the message later holds
        // another.
        this.file = information.getFile();
        this.information = information;
    }

    @Override
    public void perform() {
        // A message without a file makes perform do nothing.
        if (file != null) {
            FShareLogic.getInstance().startDownload(context, file, information);
        }
    }
}
