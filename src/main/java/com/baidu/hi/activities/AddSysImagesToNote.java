/*
 * Receives images shared from other apps and adds them to notes as photos. initParam runs first:
 * it stops when there is no network, works out the calling package, and then either forwards the
 * intent to Login (when canAutoLogin is true) or calls beginShare. beginShare dispatches on the
 * intent action: a single image, a list of images that must all be images and number at most nine,
 * or the app's own share action, which is answered with an error result. A static instance field
 * tracks the latest activity, and onCreate finishes an earlier one that is still running.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.entity.ShareMessage;
import com.baidu.hi.imageloader.entity.Photo;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.LoginLogic;
import com.baidu.hi.notes.logic.NotesNewLogic;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.OpenFileUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.Utils;

import java.util.ArrayList;

/**
 * 处理系统图片添加到笔记逻辑
 */
@SuppressLint("GoogleAppIndexingApiWarning")
public class AddSysImagesToNote extends BaseActivity {
    /**
     * Latest created activity. It is set in onCreate and cleared in onDestroy only when it still
     * points at the activity being destroyed.
     */
    private static AddSysImagesToNote instance;
    private static final String TAG = "AddSysImagesToNote";
    private static final String CALLING_PACKAGE_NAME = "callingPackageName";
    private static final String HI_SHARE_ACTION = "com.baidu.hi.action.share";
    /**
     * Lock held while instance is read and replaced in onCreate and onDestroy.
     */
    private final Object mLock = new Object();

    @Override
    public int getLayoutId() {
        return R.layout.add_sys_img_note;
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void initView(Context context) {

    }

    @Override
    public void initListener(Context context) {

    }

    /**
     * Turns the received intent into photos for NotesNewLogic. Rejected input shows a dialog whose
     * left button callback finishes the activity.
     */
    @SuppressLint("NewApi")
    private void beginShare() {
        Intent receivedIntent = getIntent();
        String action = receivedIntent.getAction();
        String type = receivedIntent.getType();
        // An intent without an action returns here without showing anything or finishing.
        if (action == null) {
            return;
        }
        switch (action){
            case Intent.ACTION_SEND: {
                LogUtil.d(TAG, "beginShareToNote :: ACTION_SEND");
                Uri targetUri = receivedIntent.getParcelableExtra(Intent.EXTRA_STREAM);
                // Only a non-null stream with a MIME type starting with "image/" passes. For
                // example, "image/png" is accepted, while "video/mp4" or a missing stream shows
                // the only-images dialog.
                if (type == null || targetUri == null || !type.startsWith("image/")) {
                    // 给提示，仅支持图片
                    DialogLogic.getInstance().showCharTitleDialog(
                            this,
                            "",
                            getString(R.string.sys_img_add_to_notes_fail_only_img),
                            getString(R.string.transfer_to_hibox_ok),
                            new DialogLogic.DialogListener() {
                                @Override
                                public boolean leftLogic() {
                                    AddSysImagesToNote.this.finish();
                                    return true;
                                }

                                @Override
                                public boolean rightLogic() {
                                    return true;
                                }
                            });
                    break;
                }
                // The URI is resolved to a file path before it is wrapped in a Photo.
                String path = FileUtil2.resolveUriPath(this, targetUri, new StringBuilder());
                Photo photo = new Photo(path);
                Photo[] photos = { photo };
                NotesNewLogic.getInstance().addPhotosToNotes(this, photos);
                break;
            }
            case Intent.ACTION_SEND_MULTIPLE: {
                LogUtil.d(TAG, "beginShareToNote :: ACTION_SEND_MULTIPLE");
                ArrayList<Uri> imageUris = receivedIntent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                // Each URI is checked by its extension rather than by the intent's MIME type, so
                // one non-image item rejects the whole list.
                if (imageUris == null || checkIfMultiImageContainVideo(imageUris)) {
                    // 给提示，仅支持图片
                    DialogLogic.getInstance().showCharTitleDialog(
                            this,
                            "",
                            getString(R.string.sys_img_add_to_notes_fail_only_img),
                            getString(R.string.transfer_to_hibox_ok),
                            new DialogLogic.DialogListener() {
                                @Override
                                public boolean leftLogic() {
                                    AddSysImagesToNote.this.finish();
                                    return true;
                                }

                                @Override
                                public boolean rightLogic() {
                                    return true;
                                }
                            });
                    return;
                }
                if(type == null) {
                    // 给提示，仅支持图片
                    DialogLogic.getInstance().showCharTitleDialog(
                            this,
                            "",
                            getString(R.string.sys_img_add_to_notes_fail_only_img),
                            getString(R.string.transfer_to_hibox_ok),
                            new DialogLogic.DialogListener() {
                                @Override
                                public boolean leftLogic() {
                                    AddSysImagesToNote.this.finish();
                                    return true;
                                }

                                @Override
                                public boolean rightLogic() {
                                    return true;
                                }
                            });
                    break;
                }
                // checkMultiImageCount shows its own dialog when the limit is exceeded, so a false
                // result only skips adding.
                if (checkMultiImageCount(imageUris)) {
                    // The photos keep the same order as the shared URIs.
                    Photo[] photos = new Photo[imageUris.size()];
                    for (int i = 0; i < imageUris.size(); i++) {
                        String path = FileUtil2.resolveUriPath(this, imageUris.get(i), new StringBuilder());
                        Photo photo = new Photo(path);
                        photos[i] = photo;
                    }
                    NotesNewLogic.getInstance().addPhotosToNotes(this, photos);
                }
                break;
            }
            case HI_SHARE_ACTION:
                LogUtil.d(TAG, "beginShareToNote :: HI_SHARE_ACTION");
                // This action is not supported here. The caller gets an error result and the
                // activity closes.
                setHiShareErrorCode();
                break;
        }
    }

    /**
     * Returns true at the first URI whose category is not 1. The extension comes from the URI and
     * falls back to the resolved file path when blank. For [a.jpg, b.mp4], the check stops at the
     * second item and returns true.
     */
    private boolean checkIfMultiImageContainVideo(ArrayList<Uri> imageUris) {
        boolean ret = false;
        for (Uri uri : imageUris) {
            String type = FileUtil2.getUriExtension(uri);
            if (StringCheckUtils.isNullOrBlankText(type)) {
                type = FileUtil2.getFileExtension(FileUtil2.resolveUriPath(this, uri, new StringBuilder()));
            }
            int ftype = OpenFileUtil.getFileTypeCategory(type);
            // 1 表示图片类型
            if (ftype != 1) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Nine URIs pass and ten fail with the over-limit dialog. A null list counts as within the
     * limit.
     */
    private boolean checkMultiImageCount(ArrayList<Uri> imageUris) {
        boolean ret = true;
        if (imageUris != null && imageUris.size() > 9) {
            ret = false;
            // 给提示，最多支持9张
            DialogLogic.getInstance().showCharTitleDialog(
                    this,
                    "",
                    getString(R.string.sys_img_add_to_note_overnum_toast, 9),
                    getString(R.string.transfer_to_hibox_ok),
                    new DialogLogic.DialogListener() {
                        @Override
                        public boolean leftLogic() {
                            AddSysImagesToNote.this.finish();
                            return true;
                        }

                        @Override
                        public boolean rightLogic() {
                            return true;
                        }
                    });
        }
        return ret;
    }

    /**
     * Shows a toast, then returns result code 1 with errorCode 481 and a message taken from
     * ShareMessage for that code, then finishes.
     */
    private void setHiShareErrorCode() {
        Utils.showToastResDefault(R.string.sys_img_add_to_note_not_supported);
        Intent intent = new Intent();
        intent.putExtra("errorCode", 481);
        intent.putExtra("errorMsg", ShareMessage.getErrorContent(481));
        setResult(1, intent);
        finish();
    }

    @Override
    public void checkFling(int direction) {

    }

    @Override
    public void initParam(Context context) {

        // With no connection, the activity toasts and finishes before the intent is read.
        if (!NetworkUtil2.isNetworkActuallyConnected()) {
            Utils.showToastResDefault(R.string.alert_network_error);
            finish();
            return;
        }

        // The caller comes from getCallingPackage, unless the intent carries an explicit
        // callingPackageName extra.
        String callingPackageName = getCallingPackage();
        if (getIntent() != null && getIntent().hasExtra(CALLING_PACKAGE_NAME)) {
            callingPackageName = getIntent().getStringExtra(CALLING_PACKAGE_NAME);
        }

        // When auto-login applies, the same intent, with its action, type and streams intact, is
        // redirected to Login with request code 4571 and the calling package. The read-URI grant
        // lets the receiver open the shared content. Otherwise sharing starts directly.
        if (LoginLogic.getInstance().canAutoLogin(false)) {
            Intent intent = getIntent();
            intent.setClass(this, Login.class);
            intent.putExtra("requestCode", 4571);
            intent.putExtra(CALLING_PACKAGE_NAME, callingPackageName);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);

            finish();

        } else {
            beginShare();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // The orientation is updated before the base class handles the change.
        updateVersionOOrientation(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        synchronized (mLock) {
            // An earlier activity that is not yet finishing is closed, so the newest share
            // replaces it.
            if (null != instance && !instance.isFinishing()) {
                instance.finish();
            }
            instance = this;
        }
        // Set before super.onCreate runs.
        isTransActivity = true;
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy ");
        synchronized (mLock) {
            // An older activity destroyed after a newer one took its place leaves the newer
            // reference untouched.
            if(instance == this) {
                instance = null;
            }
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Each stop sets RESULT_CANCELED with no data.
        setResult(RESULT_CANCELED, null);
        super.onStop();
        LogUtil.d(TAG, "onStop ");
    }
}
