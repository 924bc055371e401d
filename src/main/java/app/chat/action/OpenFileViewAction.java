/*
 * Opens a chat's shared file. A completed file opens from its local path. Otherwise the chat and
 * file go to FShareActivity through static setters, and that screen is started.
 */
package app.chat.action;

import android.content.Context;
import android.content.Intent;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.file.bos.FileLoadType;
import com.baidu.hi.file.bos.FileStatus;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.file.view.FShareActivity;
import com.baidu.hi.utils.OpenFileUtil;

import fileinfo.FShareFileInfo;
import app.file.presenter.FShareLogic;

public class OpenFileViewAction implements LongClickAction {

    public final Context context;

    public final ChatInformation chatInfo;

    public final FShareFile file;

    public OpenFileViewAction(Context context, ChatInformation chatInfo) {
        this.chatInfo = chatInfo;
        this.file = chatInfo.getFile();
        this.context = context;
    }

    @Override
    public void perform() {
        if (FShareLogic.getInstance().isFileComplete(file)) {
            OpenFileUtil.openLocalFile(context, file.localPath);
        } else {
            // 重置文件下载状态
            FShareFileInfo fileInfo = file;
            //修改下载状态
            if (fileInfo != null) {
                // A FINISHED status on an incomplete file is reset to NOT_EXISTED with load type
                // DOWNLOAD; other statuses are left as they are.
                if (fileInfo.status == FileStatus.FINISHED) {
                    fileInfo.status = FileStatus.NOT_EXISTED;
                    fileInfo.loadType = FileLoadType.DOWNLOAD;
                }
            }
            // The activity reads the chat and file from static state, so both must be set before
            // startActivity, and they remain in place for any later launch.
            FShareActivity.chatInformation = chatInfo;
            Intent intent = new Intent();
            intent.setClass(context, FShareActivity.class);
            FShareActivity.setFShareFile(file);
            context.startActivity(intent);
        }
    }
}
