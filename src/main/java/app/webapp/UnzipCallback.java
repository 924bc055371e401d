/*
 * Runs once the web app root path has been resolved: onSuccess starts asynchronous decompression
 * of zipPath into that path and passes itself to an UnzipResultCallback, which reads manager,
 * appKey and zipPath from it. On failure the app row is reset through status 6 and the manager's
 * handler, if set, receives the failure message.
 */
package app.webapp;

import com.baidu.hi.file.config.FileStatus;
import com.baidu.hi.utils.LogUtil;

import app.file2.FileCallback;

public class UnzipCallback implements FileCallback {

    public final WebAppManager manager;

    public final String zipPath;

    public final String appKey;
    public UnzipCallback(WebAppManager manager, String zipFileUrl, String appKey) {
        this.manager = manager;
        this.zipPath = zipFileUrl;
        this.appKey = appKey;
    }

    @Override
    public void onFailure(FileStatus fileStatus, String message) {
        LogUtil.d(WebAppManager.TAG, "unzipFile::getAppPath onFail message: " + message);

        manager.updateStatus(appKey, 6);
        if (null != manager.handler) {
            manager.notifyFailed();
        }
    }

    @Override
    public void onSuccess(String s) {
        LogUtil.d(WebAppManager.TAG, "unzipFile::getAppPath onSuccess path: " + s);
        app.file2.WebAppManager.getInstance().decompressFileAsync(zipPath, s, true, new UnzipResultCallback(this));
    }
}
