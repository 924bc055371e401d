/*
 * Lets the user take a camera photo or pick an album image, crop it, and upload it as their own
 * avatar, a group's avatar or a robot's avatar. initParam reads the intent extras and starts
 * capture through getPhoto. Results come back through onActivityResult to handleActivityResult,
 * which moves from save to crop, and once the save for request code 4 succeeds it posts messages
 * to avatarChangeHandler. handleMessage sends those on to enableMenu and uploadAvatar, and
 * AvatarUploadCallback updates user or group info and closes the screen. The shared fileName field
 * is set by getPhoto, reloaded from a private file on every result, and used by the buttons to
 * delete or crop the image.
 */
package com.baidu.hi.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.GroupLogic;
import app.command.SetGroupInfoCommand;
import com.baidu.hi.logic.PersonalInfoLogic;
import com.baidu.hi.utils.BitmapLoader;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.ImageUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.MobileUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.lang.ref.WeakReference;

import account2.AccountManager2;
import app.imaging.ExtendedProgressCallback;
import app.cache2.GroupAppLogic;
import app.image5.ThumbManager;
import app.chat.ChatMessage;
import app.config10.StoragePaths;

public class SelfAvatarChange extends BaseActivity {

    public static final String TAG = "SelfAvatarChange";

    /**
     * Compared against type, the avatar kind, not against intentType; it sends the upload through
     * GroupAppLogic on a background task instead of ThumbManager.
     */
    public static final int AVATAR_TYPE_ROBOTS = 4;
    /**
     * Serves as an intentType value, where it selects the camera, and as a type value, where it
     * selects the user's own head update.
     */
    private static final int AVATAR_TYPE_ME = 1;
    private static final int AVATAR_TYPE_GROUP = 3;
    /**
     * Message what codes read by handleMessage; for ENABLE_AVATAR and ENABLE_MENU, an arg1 of 1
     * means enable and any other value means disable.
     */
    private static final int ENABLE_AVATAR = 1;
    private static final int ENABLE_MENU = 2;
    private static final int UPLOAD_AVATAR = 3;

    private View mMenu;
    private SimpleDraweeView mAvatar;
    private TextView mCancelBtn;
    private TextView mReshootBtn;
    private TextView mConfirmBtn;
    private AlertDialog mAlertDialog = null;
    private int intentType;//跳转avatar页面时前一页传过来的类型
    public int type;//头像类型
    public long imid;//如果是群聊头像更新，此imid代表群IMID
    public String fileName;//图片的名字

    /**
     * Holds the activity only through a weak reference, so a queued message cannot keep a
     * destroyed activity reachable; messages that arrive after it is collected are dropped.
     */
    public static class AvatarChangeHandler extends Handler {
        public final WeakReference<SelfAvatarChange> activity;

        public AvatarChangeHandler(SelfAvatarChange act) {
            activity = new WeakReference<SelfAvatarChange>(act);
        }

        @Override
        public void handleMessage(@NonNull final Message msg) {
            super.handleMessage(msg);
            final SelfAvatarChange act = activity.get();
            if (act == null) {
                return;
            }
            act.handleMessage(msg);
        }
    }

    /**
     * Created with the no-argument Handler constructor while the activity is built, so it is bound
     * to that thread's looper and posted messages run there in posting order.
     */
    public final Handler avatarChangeHandler = new AvatarChangeHandler(this);

    @Override
    public int getLayoutId() {
        return R.layout.self_avatar_change;
    }

    /**
     * Gives the base class no handler; this screen's messages go only through avatarChangeHandler.
     */
    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void initParam(final Context context) {
        // Missing extras fall back to intentType 1 (camera), type 0 and imid 0. A type of 0
        // matches no case in onEvent, so the upload finishes without updating user or group info.
        intentType = getIntent().getIntExtra("SelfAvatarChange", 1);
        type = getIntent().getIntExtra("type", 0);
        imid = getIntent().getLongExtra("imid", 0);
        // Uses mReshootBtn, so initView must already have run. Any value other than 1 or 2
        // finishes the activity, but the message post and getPhoto below still execute.
        if (intentType == AVATAR_TYPE_ME) {
            mReshootBtn.setText(R.string.button_reshoot);
        } else if (intentType == 2) {
            mReshootBtn.setText(R.string.button_reselect);
        } else {
            finish();
        }

        // Removing pending messages before sending means only the newest ENABLE_AVATAR request
        // stays queued; arg1 0 asks for the image to be disabled.
        avatarChangeHandler.removeMessages(ENABLE_AVATAR);
        avatarChangeHandler.sendMessage(avatarChangeHandler.obtainMessage(ENABLE_AVATAR, 0, 0, null));

        getPhoto();
    }

    @Override
    public void initView(final Context context) {
        mAvatar = (SimpleDraweeView) findViewById(R.id.change_avatar_image);
        mMenu = findViewById(R.id.change_avatar_menu);
        mCancelBtn = (TextView) findViewById(R.id.change_avatar_cancel);
        mReshootBtn = (TextView) findViewById(R.id.change_avatar_camera);
        mConfirmBtn = (TextView) findViewById(R.id.change_avatar_confirm);
    }

    @Override
    public void checkFling(final int flag) {

    }

    @Override
    public void initListener(final Context context) {
        mCancelBtn.setOnClickListener(v -> {
            // String concatenation turns a null fileName into the text "null", so delete simply
            // fails and the failure is only logged before the screen closes.
            boolean deleted = (new File(StoragePaths.imagePath + fileName)).delete();
            if (!deleted) {
                LogUtil.e(TAG, "delete failed:" + fileName);
            }
            finish();

        });
        mReshootBtn.setOnClickListener(v -> {
            // Deletes the current image, then getPhoto creates a fresh file name and opens the
            // camera or album again.
            boolean deleted = (new File(StoragePaths.imagePath + fileName)).delete();
            if (!deleted) {
                LogUtil.e(TAG, "delete failed:" + fileName);
            }
            getPhoto();
        });
        mConfirmBtn.setOnClickListener(v -> {
            if (fileName == null) {
                return;
            }
            ImageUtil.startPhotoZoomFromPath(StoragePaths.imagePath + fileName, fileName, SelfAvatarChange.this);
        });
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK closes the screen. When external storage is not mounted,
        // the screen shows a toast and stays open without processing the result.
        if (RESULT_OK == resultCode) {
            if (!MobileUtil.isExternalStorageMounted()) {
                Utils.showErrorToastRes(R.string.chat_SD_none);
                return;
            }
            handleActivityResult(requestCode, resultCode, data);
        } else {
            finish();
        }
    }

    private void handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Overwrites fileName with the contents of the private file, so every later step (crop,
        // save, upload) works on that name rather than the one getPhoto generated.
        fileName = FileUtil2.readPrivateFileFully("imageFileName.txt", HiApplication.context);
        LogUtil.i(TAG, "requestCode:" + requestCode + ":resultCode:" + resultCode
                       + ":data:" + data + ":fileName:" + fileName);

        if (resultCode == RESULT_CANCELED) {
            return;
        }

        // Request code 1 saves the camera shot and then crops it from the path. Code 3 carries the
        // album Uri to startPhotoZoom2. Code 4 saves the cropped image and, on success, queues
        // show-image, hide-menu and upload in that order.
        switch (requestCode) {
            case 1:
                // Only a result of 1 moves on to cropping; any other result leaves the screen
                // waiting with the menu hidden.
                BitmapLoader.saveTempImage(true, fileName, (resGoodsCenterCode, data1) -> {
                    if (resGoodsCenterCode == 1) {
                        startPhotoZoom();
                    }
                });
                break;
            case 4:
                BitmapLoader.saveToPictures(this, true, fileName, (resResultCode, data12) -> {
                    if (resResultCode == 1) {
                        avatarChangeHandler.removeMessages(ENABLE_AVATAR);
                        avatarChangeHandler.sendMessage(avatarChangeHandler.obtainMessage(ENABLE_AVATAR, 1, 0, fileName));

                        avatarChangeHandler.removeMessages(ENABLE_MENU);
                        avatarChangeHandler.sendMessage(avatarChangeHandler.obtainMessage(ENABLE_MENU, 0, 0));

                        avatarChangeHandler.sendMessage(avatarChangeHandler.obtainMessage(UPLOAD_AVATAR, 0, 0, fileName));
                    }
                });
                break;
            case 3:
                if (data == null) {
                    return;
                }
                Uri uri = data.getData();
                if (uri == null) {
                    return;
                }
                startPhotoZoom2(uri);
                break;
            default:
                break;
        }
    }

    public void handleMessage(@NonNull final Message msg) {
        switch (msg.what) {
            case ENABLE_AVATAR:
                enableAvatarImage(msg.arg1 == 1, (String) msg.obj);
                break;
            case ENABLE_MENU:
                enableMenu(msg.arg1 == 1);
                break;
            case UPLOAD_AVATAR:
                uploadAvatar((String) msg.obj);
                break;
            default:
                break;
        }
    }

    public void getPhoto() {
        // Hides the menu before the external picker opens, so the buttons can't act on a file that
        // has not been produced yet.
        avatarChangeHandler.removeMessages(ENABLE_MENU);
        avatarChangeHandler.sendMessage(avatarChangeHandler.obtainMessage(ENABLE_MENU, 0, 0));
        fileName = ImageUtil.generateImageFileName(true, null);

        switch (intentType) {
            case AVATAR_TYPE_ME:
                // The camera receives the new name to write into. The album pick receives no name;
                // fileName is later passed with the chosen Uri to the crop step.
                ImageUtil.startCameraCaptureDefault(this, fileName);
                break;
            case 2:
                ImageUtil.startAlbumPick(this);
                break;
            default:
                finish();
        }
    }

    public void startPhotoZoom() {
        if (fileName == null) {
            return;
        }
        ImageUtil.startPhotoZoomFromPath(StoragePaths.imagePath + fileName, fileName, this);
    }

    private void startPhotoZoom2(Uri source) {
        if (fileName == null) {
            return;
        }

        if (source == null) {
            return;
        }

        ImageUtil.startPhotoZoom(source, fileName, this);
    }

    @Override
    public void onDestroy() {
        // Dismissing first keeps the progress dialog from outliving the activity's window.
        cancelUploadingAlert();
        super.onDestroy();
    }

    public void cancelUploadingAlert() {
        // The reference is cleared only after a showing dialog is dismissed; a dialog that is no
        // longer showing stays referenced until showUploadingAlert replaces it.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
    }

    private void showUploadingAlert() {
        cancelUploadingAlert();
        mAlertDialog = ProgressDialog.show(this, null, getString(R.string.uploading));
        mAlertDialog.setCancelable(true);
        mAlertDialog.setCanceledOnTouchOutside(false);
        // Cancelling with back only closes the screen and shows the failure toast; nothing here
        // stops the upload call already made.
        mAlertDialog.setOnCancelListener(dialog -> {
            finish();
            Utils.showErrorToastRes(R.string.user_head_upload_failed);
        });
    }

    /**
     * Clickability and visibility change together, so a hidden menu can't receive clicks either.
     */
    public void enableMenu(boolean enable) {
        mCancelBtn.setClickable(enable);
        mReshootBtn.setClickable(enable);
        mConfirmBtn.setClickable(enable);
        if (enable) {
            mMenu.setVisibility(View.VISIBLE);
        } else {
            mMenu.setVisibility(View.GONE);
        }
    }

    public void enableAvatarImage(boolean enable, String newFileName) {
    }

    public void uploadAvatar(String uploadFilename) {
        // Without a network connection the screen shows a toast and closes before any dialog
        // appears.
        if (!NetworkUtil2.isNetworkConnected()) {
            Utils.showErrorToastRes(R.string.chat_net_null);
            LogUtil.d(TAG, "updateUserInfo 无网络");
            finish();
            return;
        }

        // 上传图片到服务器
        showUploadingAlert();

        LogUtil.d(TAG, "fileName:" + uploadFilename);
        if (uploadFilename == null) {
            return;
        }

        // A fresh ChatInformation carries the sent status of 2; its to, msgType and cut count are
        // passed to ThumbManager unchanged.
        ChatInformation chatInfomation = new ChatInformation();
        chatInfomation.setSentStatus(2);

        if (type == AVATAR_TYPE_ROBOTS) {
            // The robot upload runs on TaskExecutor, while ThumbManager.uploadAvatar is called
            // directly on the current thread.
            TaskExecutor.getInstance().execute(() ->
                    GroupAppLogic.getInstance().uploadRobotHead(StoragePaths.imagePath + uploadFilename, new AvatarUploadCallback())
            );
        } else {
            ThumbManager.getInstance().uploadAvatar(StoragePaths.imagePath + uploadFilename,
                    chatInfomation, chatInfomation.to, chatInfomation.msgType, chatInfomation.getCutCount(), new AvatarUploadCallback());
        }

    }

    public class AvatarUploadCallback implements ExtendedProgressCallback {
        @Override
        public void onPrepare(final ChatInformation chatMessage) {
            // A sent status of 1 at the prepare step closes the dialog and the screen before any
            // event arrives.
            if (chatMessage.getImgSentStatus() == 1) {
                cancelUploadingAlert();
                finish();
            }
            LogUtil.i(TAG, "Image::msgSend::" + chatMessage);
        }

        @Override
        public void onProgress(final int progress, @NonNull final ChatInformation chatMessage) {
        }


        @Override
        public void onEvent(final int res, final String key, final String serverFileName, final String extendName) {
            // On result 1 with key "abc" and extendName "jpg", the user's case stores md5Head
            // "abc.jpg" and sends head "abc;;jpg". The group case sends only the key, and only
            // when imid is positive. Any other result notifies UI event 33. Every branch then
            // closes the dialog and the screen.
            if (res == 1) {
                //主动调用更新用户信息
                switch (type) {
                    case AVATAR_TYPE_ME:
                        User chatUser = new User();
                        SelfData.md5Head = key + "." + extendName;
                        chatUser.head = key + ";;" + extendName;
                        PersonalInfoLogic.getInstance().updateUserInfo(
                                AccountManager2.getInstance().getUserIdValue(), chatUser, 4);

                        break;
                    case AVATAR_TYPE_GROUP:
                        if (imid > 0) {
                            GroupLogic.getInstance().setGroupInfo(imid, SetGroupInfoCommand.TYPE_HEAD, key);
                        }
                        break;
                    default:
                        break;
                }

            } else {
                UIEvent.getInstance().notifyEvent(33);
            }

            cancelUploadingAlert();
            finish();
        }
    }

}
