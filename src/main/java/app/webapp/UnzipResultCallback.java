/*
 * Handles the decompression result for the package held by the wrapped UnzipCallback. Success
 * writes status 5, which also promotes the next version in WebAppManager.updateStatus, saves the
 * app timestamp and notifies success; failure writes status 6 and notifies failure.
 */
package app.webapp;

import com.baidu.hi.file.config.FileStatus;
import com.baidu.hi.utils.LogUtil;

import app.file2.FileCallback;
import app.webapp2.HiAppUtils;

public class UnzipResultCallback implements FileCallback {

    public final UnzipCallback callback;

    public UnzipResultCallback(UnzipCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(FileStatus fileStatus, String message) {
        LogUtil.d(WebAppManager.TAG, "unzipFile::decompressFile onFail FileStatus: " + fileStatus + " message: " + message);
        callback.manager.updateStatus(callback.appKey, 6);
        // The package at zipPath is deleted asynchronously after the status write, with no
        // completion callback.
        app.file2.WebAppManager.getInstance().deleteDirectoryAsync(callback.zipPath, null);
        if (null != callback.manager.handler) {
            callback.manager.notifyFailed();
        }
    }

    @Override
    public void onSuccess(String s) {
        LogUtil.d(WebAppManager.TAG, "unzipFile::decompressFile onSuccess message: " + s);
        callback.manager.updateStatus(callback.appKey, 5);
        app.file2.WebAppManager.getInstance().deleteDirectoryAsync(callback.zipPath, null);
        // Saved only on success, as onDownloadSuccess also does when no update is offered.
        HiAppUtils.saveTimestamp(callback.appKey);
        if (null != callback.manager.handler) {
            callback.manager.notifySuccess();
        }
    }
}
