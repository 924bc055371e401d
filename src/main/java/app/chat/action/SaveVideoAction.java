/*
 * Copies a downloaded chat video to local storage after requesting storage permission. It shows a
 * toast for success, for failure, or for a video not yet downloaded. The copy runs on
 * TaskExecutor, and each result toast is posted back through HiApplication.runOnUIThread.
 */
package app.chat.action;

import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.VideoEntity;
import com.baidu.hi.utils.TaskExecutor;

import java.io.File;
import java.util.List;

import app.permission.EmptyPermissionCallback;
import app.permission.PermissionDialogParam;
import app.permission.PermissionUtil;

public class SaveVideoAction implements LongClickAction {
    public final ChatInformation information;

    public SaveVideoAction(ChatInformation information) {
        this.information = information;
    }

    /**
     * Uses the top activity as the toast context.
     */
    public static void showNotDownloadedToast() {
        Toast.makeText(BaseActivity.getTopActivity(), R.string.video_file_not_downloaded, Toast.LENGTH_LONG).show();
    }

    @Override
    public void perform() {
        VideoEntity videoEntity = information.getVideoEntity();
        // Four conditions must all hold: a video entity, a non-empty MD5, a non-empty original
        // path, and an existing file at that path. Failing any one of them shows the
        // not-downloaded toast instead.
        if (videoEntity != null
                && !TextUtils.isEmpty(videoEntity.videoMD5)
                && !TextUtils.isEmpty(videoEntity.originalVideoUrl)
                && new File(videoEntity.originalVideoUrl).exists()) {
            PermissionUtil.PermissionRequestImpl.of(BaseActivity.getTopActivity()).storage()
                    .setCallback(new EmptyPermissionCallback() {
                        @Override
                        public void onPermissionGranted(int requestCode, List<String> permissions, Object[] grantResults) {
                            TaskExecutor.getInstance().execute(
                                    () -> {
                                        // The target name is the MD5, a dot and the video type.
                                        // For example, MD5 "ab12" with type "mp4" gives
                                        // "ab12.mp4".
                                        final boolean copySuccess = VideoEntity.copyVideoToLocal(videoEntity.originalVideoUrl,
                                                videoEntity.videoMD5 + "." + videoEntity.videoType);
                                        // The copy runs on an executor thread, so both result
                                        // toasts are routed back through runOnUIThread.
                                        if (copySuccess) {
                                            HiApplication.getInstance().runOnUIThread(
                                                    () -> showSaveSuccessToast()
                                            );
                                        } else {
                                            HiApplication.getInstance().runOnUIThread(
                                                    () -> showSaveFailToast()
                                            );
                                        }
                                    }
                            );
                        }

                        public void showSaveSuccessToast() {
                            Toast.makeText(BaseActivity.getTopActivity(), R.string.video_file_save_success, Toast.LENGTH_LONG).show();
                        }

                        public void showSaveFailToast() {
                            Toast.makeText(BaseActivity.getTopActivity(), R.string.video_file_save_fail, Toast.LENGTH_LONG).show();
                        }
                    })
                    .setDialogParam(PermissionDialogParam.forStorage(HiApplication.context, HiApplication.context.getString(R.string.custom_dialog_function_save)))
                    .setMainThread(true)
                    .request(false);
        } else {
            // The not-downloaded toast is routed through runOnUIThread like the result toasts.
            HiApplication.getInstance().runOnUIThread(
                    SaveVideoAction::showNotDownloadedToast
            );
        }
    }

}
