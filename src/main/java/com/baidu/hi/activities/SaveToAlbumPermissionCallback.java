/*
 * Handles the storage permission result for saving one video file. When permission is granted, it
 * copies the file at path into local storage on a background executor and then shows a success or
 * failure toast on the UI thread. When permission is denied, it shows the failure toast at once.
 */
package com.baidu.hi.activities;

import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.VideoEntity;

import java.util.List;

import newhome.BackgroundTaskExecutor;
import app.permission.PermissionCallback;
import com.baidu.hi.utils.ToastUtils;

/**
 * 保存视频到相册的权限回调
 *
 */
public class SaveToAlbumPermissionCallback implements PermissionCallback {
    /**
     * Context for the toasts.
     */
    public final VideoPreviewActivity activity;
    public final String path;

    public SaveToAlbumPermissionCallback(final VideoPreviewActivity activity, final String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms, Object[] checkResults) {
        // Copying runs off the UI thread, and only the toast is posted back; the toast shown
        // depends on the boolean returned by copyVideoToLocal.
        Runnable runnable = () -> {
            if (VideoEntity.copyVideoToLocal(path, FileUtil2.getFileName(path))){
                HiApplication.getInstance().runOnUIThread(() -> {
                    ToastUtils.showIconToast(activity, R.string.video_file_save_success, R.drawable.ic_video_save_ok);
                });
            } else {
                HiApplication.getInstance().runOnUIThread(() -> {
                    ToastUtils.showIconToast(activity, R.string.video_file_save_fail, R.drawable.ic_video_save_fail);
                });
            }
        };
        BackgroundTaskExecutor.getInstance().execute(runnable);
    }

    /**
     * Without the storage permission the video cannot be saved, so the failure toast is shown.
     */
    @Override
    public void onPermissionDenied(int requestCode, List<String> perms, Object[] checkResults, boolean[] showRational) {
        ToastUtils.showIconToast(activity, R.string.video_file_save_fail, R.drawable.ic_video_save_fail);
    }
}
