/*
 * Callback for a file share, reporting progress by key, the finished share with its chat, and
 * status with an error code.
 */
package app.file.transfer;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.file.fileshare.FShareFile;

public interface FileShareCallback {
    public void onProgress(String key, int progress);

    public void onResult(ChatInformation chat, FShareFile fShareFile);

    public void onMessage(int status, int errorCode);
}
