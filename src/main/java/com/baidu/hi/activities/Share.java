/*
 * Receives content that another app shares into this one, checks it and hands it to ShareLogic,
 * which picks a target and sends it. initParam either forwards the intent to Login when auto-login
 * is possible or calls beginShare. beginShare routes by intent action to the text, image, file or
 * custom-share builders, and each builder ends in setHiShareErrorCode or
 * ShareLogic.selectAndSendInActivity. Codes posted back on the handler go through ShareHandler
 * into handleMessage, which sets the activity result and finishes. A static instance, guarded in
 * onCreate and onDestroy, keeps only the newest Share screen open.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.ShareInfo;
import com.baidu.hi.entity.ShareMessage;
import com.baidu.hi.logic.LoginLogic;
import com.baidu.hi.logic.ShareLogic;
import com.baidu.hi.logic.anonymous.AnonymousJoinConfLogic;
import com.baidu.hi.share.ContentType;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.OpenFileUtil;
import com.baidu.hi.utils.StreamUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.persenter.InCallPresenter;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import newhome.FileUtil;

@SuppressLint("GoogleAppIndexingApiWarning")
public class Share extends BaseActivity {

    private static final String TAG = "Share";
    /**
     * Custom action for callers that fill their own title, digest, thumbnail and link extras;
     * beginShare sends it to gotoHiShareAction.
     */
    private static final String HI_SHARE_ACTION = "com.baidu.hi.action.share";
    /**
     * Extra key that carries the caller's package through the Login hop, so the package survives
     * when the intent is re-sent.
     */
    private static final String CALLING_PACKAGE_NAME = "callingPackageName";
    /**
     * Newest live Share activity; a new one finishes the previous one in onCreate.
     */
    private static Share instance = null;
    /**
     * Resolved once in initParam and read again in onActivityResult when sharing resumes after
     * login.
     */
    private String callingPackage;

    /**
     * Passed to every ShareLogic call and to the error paths; messages on it end in handleMessage,
     * which sets the result and finishes.
     */
    private final Handler handler = new ShareHandler(this);

    /**
     * Serializes the read-and-replace of instance in onCreate with the clear in onDestroy.
     */
    private final Object mLock = new Object();

    /**
     * Dispatches on the intent action. Each branch either builds a share and hands it to
     * ShareLogic, or finishes through a toast or error code. A null action returns without setting
     * a result.
     */
    @SuppressLint("NewApi")
    private void beginShare(String callingPackage) {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // Read before the action check so every branch gets the same text: null when there is no
        // ClipData, "" when its first item has no text.
        String shareText = getHiShareAdditionalText(intent);
        if (action == null) {
            return;
        }
        switch (action) {
            case Intent.ACTION_SEND:
                LogUtil.d(TAG, "beginShare :: ACTION_SEND");
                if (type == null) {
                    setHiShareErrorCode(477);
                    return;
                }
                // A stream extra means a file share. Image MIME types skip the size check here,
                // and other types must pass checkFileSizeAndTypeByUri.
                Uri fileUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (fileUri != null) {
                    if (type.startsWith("image/")) {
                        gotoShareImageMessage(fileUri, null, shareText);
                    } else if (checkFileSizeAndTypeByUri(fileUri)) {
                        gotoShareFileMessage(fileUri, null, shareText);
                    }
                } else if (type.startsWith("text/")) {
                    gotoShareTextMessage(intent);
                } else {
                    setHiShareErrorCode(477);
                }
                break;
            case Intent.ACTION_SEND_MULTIPLE:
                LogUtil.d(TAG, "beginShare :: ACTION_SEND_MULTIPLE");
                if (type == null) {
                    setHiShareErrorCode(477);
                    return;
                }
                ArrayList<Uri> fileUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (fileUris != null) {
                    if (type.startsWith("image/")) {
                        //是否包含视频文件
                        boolean isHasVideoFile = checkIfMultiImageContainVideo(fileUris);
                        // Image lists that contain a video are counted against the file limit
                        // toast rather than the image one.
                        if (checkMultiImageAndFileCount(fileUris, true, isHasVideoFile)) {
                            if (!isHasVideoFile) {
                                //不包含视频文件，只发图片
                                gotoShareImageMessage(null, fileUris, shareText);
                            } else {
                                //单文件检测
                                for (Uri uri : fileUris) {
                                    // Any one URI failing aborts the whole share; the check has
                                    // already finished the activity or posted 401.
                                    if (!checkFileSizeAndTypeByUri(uri)) {
                                        return;
                                    }
                                }
                                //包含视频，作为文件发
                                gotoShareFileMessage(null, fileUris, shareText);

                            }
                        }
                    } else {
                        //Share file
                        if (checkMultiImageAndFileCount(fileUris, false, false)) {
                            for (Uri uri : fileUris) {
                                if (!checkFileSizeAndTypeByUri(uri)) {
                                    return;
                                }
                            }
                            // Non-image lists must pass both the count limit and a per-URI size
                            // and type check before anything is sent.
                            gotoShareFileMessage(null, fileUris, shareText);
                        }
                    }

                } else {
                    setHiShareErrorCode(477);
                }
                break;
            case HI_SHARE_ACTION:
                LogUtil.d(TAG, "beginShare :: HI_SHARE_ACTION");
                // callingPackage is only a fallback, used when the caller supplies no pkgName
                // extra.
                gotoHiShareAction(intent, callingPackage);
                break;
            default:
                LogUtil.d(TAG, "beginShare :: default");
                setHiShareErrorCode(477);
                break;
        }
    }

    //check if the file is supported
    private boolean checkFileSizeAndTypeByUri(Uri fileUri) {
        InputStream in = null;
        try {
            ContentResolver contentResolver = HiApplication.context.getContentResolver();
            in = contentResolver.openInputStream(fileUri);
            if (in == null) {
                return false;
            }
            int fileSizeInBytes = in.available();
            // 300 × 1024 × 1024 = 314572800 bytes; a file of exactly this size is still accepted.
            int fileSizeLimit = 314572800;

            if (fileSizeInBytes <= fileSizeLimit) {
                if (fileSizeInBytes > 0) {
                    String fileExt = FileUtil2.getFileExtension(fileUri.toString());
                    if (fileUri.toString().startsWith("content://") || fileExt != null && fileExt.length() != 0) {
                        return true;
                    } else if (fileUri.toString().startsWith("file://")
                            && Build.MANUFACTURER.equalsIgnoreCase("Meizu")) {
                        return true;
                    } else {
                        // 暂时不支持此格式
                        Toast.makeText(this, getString(R.string.share_file_not_supported), Toast.LENGTH_SHORT).show();
                        finish();
                        return false;
                    }
                } else {
                    Toast.makeText(this, getString(R.string.share_file_size_zero), Toast.LENGTH_SHORT).show();
                    finish();
                    return false;
                }
            } else { //不能大于 300M
                Toast.makeText(this, getString(R.string.share_file_size_over), Toast.LENGTH_SHORT).show();
                finish();
                return false;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "FileNotFoundException | IOException");
            Toast.makeText(this, R.string.ban_sending_private_folder_toast, Toast.LENGTH_SHORT).show();
            handler.sendEmptyMessage(401);
            return false;
        } finally {
            // Runs on every return path, including the early returns inside try.
            StreamUtil.closeQuietly(in);
        }
    }

    /**
     * 判断是否包含视频/动画文件
     * true 包含，false不包含
     */
    private boolean checkIfMultiImageContainVideo (ArrayList<Uri> fileUris) {
        for (Uri uri : fileUris) {
            String fileExt = FileUtil2.getUriExtension(uri);
            //判断是否是图片，非图片判定为视频
            if (StringCheckUtils.isNotBlank(fileExt) && OpenFileUtil.getFileTypeCategory(fileExt) != 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查文件数量 是否超过限制
     */
    private boolean checkMultiImageAndFileCount(ArrayList<Uri> fileUris, boolean isImageChooser, boolean isHasVideoFile) {
        if (isImageChooser) {
            if (fileUris != null) {
                if (fileUris.size() > 9) {
                    if (!isHasVideoFile) {
                        Toast.makeText(this, getString(R.string.share_img_overnum_toast, 9),
                                Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(this, getString(R.string.share_file_overnum_toast, 9),
                                Toast.LENGTH_LONG).show();
                    }
                    finish();
                    return false;
                }
            }
        } else {
            if (fileUris != null) {
                if (fileUris.size() > 9) {
                    Toast.makeText(this, getString(R.string.share_file_overnum_toast, 9),
                            Toast.LENGTH_LONG).show();
                    finish();
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * 读取第一个 ClipData 条目中的文字
     */
    private String getHiShareAdditionalText(Intent intent) {
        //分享的自定义文案
        String shareText = null;
        if (intent.getClipData() != null && intent.getClipData().getItemCount() > 0) {
            ClipData.Item item = intent.getClipData().getItemAt(0);
            if (item != null && item.getText() != null) {
                shareText = String.valueOf(item.getText());
            } else {
                shareText = "";
            }
        }
        return shareText;
    }

    /**
     * Builds the share from caller extras. The type extra defaults to 1, which yields a
     * ShareMessage; any other value yields a ShareInfo. Both go through checkEffective before
     * sending.
     */
    private void gotoHiShareAction(Intent intent, String callingPackage) {
        //提取apiKey
        String apiKey = intent.getStringExtra("apiKey");
        String title = intent.getStringExtra("title");
        String digest = intent.getStringExtra("desc");
        byte[] thumThumb = intent.getByteArrayExtra("thumbData");
        String thumbUrl = intent.getStringExtra("thumbUrl");
        int contentType = intent.getIntExtra("type", 1);
        String contentUrl = intent.getStringExtra("linkUrl");
        byte[] extendInfo = intent.getByteArrayExtra("contentData");
        String packageName = intent.getStringExtra("pkgName");
        // A null or empty pkgName falls back to the resolved caller package, which may itself be
        // null.
        if (packageName == null || packageName.length() <= 0) {
            packageName = callingPackage;
        }
        ShareMessage message;
        if (contentType == 1) {
            message = new ShareMessage("android", apiKey, packageName, title, digest, thumThumb, thumbUrl,
                    ContentType.valueOf(contentType), contentUrl, extendInfo);
        } else {
            message = new ShareInfo("android", apiKey, packageName, title, digest, thumThumb, thumbUrl,
                    ContentType.valueOf(contentType), contentUrl, extendInfo);
        }

        int errorCode = message.checkEffective();
        // 200 is the value this code treats as valid; any other code is returned to the caller and
        // the activity finishes.
        if (errorCode != 200) {
            setHiShareErrorCode(errorCode);
        } else {
            ShareLogic.getInstance().selectAndSendInActivity(this, message, handler, null, true);
        }
    }

    /**
     * Exactly one source is used: the single uri when fileUris is null, otherwise the list, with
     * uri ignored.
     */
    private void gotoShareFileMessage(Uri uri, ArrayList<Uri> fileUris, String shareText) {
        ShareInfo info = new ShareInfo("android", null, null, null, null, new byte[0],
                null, ContentType.SYS_FILE, null, new byte[0]);
        // Cleared so the list holds only the URIs of this call before they are added.
        info.fileUris.clear();
        if (fileUris == null) {
            info.fileUris.add(uri);
        } else {
            info.fileUris.addAll(fileUris);
        }
        info.setTitle(getString(R.string.share_file_msg_title));
        // The digest embeds the URI count, so three shared files format the digest string with 3.
        info.setDigest(getString(R.string.share_file_msg_digest, info.fileUris.size()));
        // Only non-blank text is attached, so the "" from a text-less ClipData item is dropped.
        if (StringCheckUtils.isNonBlankString(shareText)) {
            info.additionalText = shareText;
        }
        int errorCode = info.checkEffective();
        if (errorCode != 200) {
            setHiShareErrorCode(errorCode);
        } else {
            ShareLogic.getInstance().selectAndSendInActivity(this, info, handler, null, true);
        }
    }

    private void gotoShareImageMessage(Uri uri, ArrayList<Uri> imageUris, String shareText) {
        ShareInfo info = new ShareInfo("android", null, null, null, null, new byte[0],
                null, ContentType.SYS_IMAGE, null, new byte[0]);
        info.imageUris.clear();
        if (imageUris == null) {
            info.imageUris.add(uri);
        } else {
            info.imageUris.addAll(imageUris);
        }
        // One private-folder URI blocks the whole batch: toast, 401 posted (ending as
        // RESULT_CANCELED) and nothing is sent.
        for (Uri imageUri : info.imageUris) {
            if (FileUtil.isPrivateFileUri(imageUri)) {
                Toast.makeText(this, R.string.ban_sending_private_folder_toast, Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessage(401);
                return;
            }
        }
        info.setTitle(getString(R.string.share_img_msg_title));
        info.setDigest(getString(R.string.share_img_msg_digest, info.imageUris.size()));
        if (StringCheckUtils.isNonBlankString(shareText)) {
            info.additionalText = shareText;
        }
        int errorCode = info.checkEffective();
        if (errorCode != 200) {
            setHiShareErrorCode(errorCode);
        } else {
            ShareLogic.getInstance().selectAndSendInActivity(this, info, handler, null, true);
        }
    }

    private void gotoShareTextMessage(Intent intent) {
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        String title = intent.getStringExtra(Intent.EXTRA_TITLE);
        // Title "News" with text "hi" gives "News:hi". A blank text with a title sends the title
        // alone, and when both are blank the result is 478.
        if (StringCheckUtils.isNonBlankString(title) && StringCheckUtils.isNonBlankString(text)) {
            text = title + ":" + text;
        } else if (!StringCheckUtils.isNonBlankString(text)) {
            if (StringCheckUtils.isNonBlankString(title)) {
                text = title;
            } else {
                setHiShareErrorCode(478);
                text = "";
            }
        }
        ShareInfo info = new ShareInfo("android", null, null, getString(R.string.share_txt_msg_title), text,
                new byte[0], null, ContentType.SYS_TEXT, null, new byte[0]);
        int errorCode = info.checkEffective();
        if (errorCode != 200) {
            // 479 also shows the length toast, while other codes are only returned to the caller.
            if (errorCode == 479) {
                Toast.makeText(this, getString(R.string.chat_text_length_beyond), Toast.LENGTH_SHORT).show();
            }
            setHiShareErrorCode(errorCode);
        } else {
            ShareLogic.getInstance().selectAndSendInActivity(this, info, handler, null, true);
        }
    }

    /**
     * 设置错误码并关闭界面
     */
    private void setHiShareErrorCode(int errorcode) {
        Intent intent = new Intent();
        intent.putExtra("errorCode", errorcode);
        LogUtil.d(TAG, "setHiShareErrorCode:: resultCode = " + Activity.RESULT_FIRST_USER
                + ", errorcode = " + errorcode);
        intent.putExtra("errorMsg", ShareMessage.getErrorContent(errorcode));
        setResult(Activity.RESULT_FIRST_USER, intent);
        finish();
    }

    @Override
    public void initParam(Context context) {
        // In anonymous conference mode sharing is refused: the activity closes, the call session
        // is told it is ready, and the user is asked to log in.
        if (AnonymousJoinConfLogic.getInstance().isAuthorized()) {
            finish();
            InCallPresenter.getInstance().onSessionReady();
            Utils.Toast(getString(R.string.login_to_use));
            return;
        }

        // getCallingPackage is only non-null when this activity was started for a result. The
        // extra set before the Login hop takes precedence.
        callingPackage = getCallingPackage();
        if (null != getIntent() && getIntent().hasExtra(CALLING_PACKAGE_NAME)) {
            callingPackage = getIntent().getStringExtra(CALLING_PACKAGE_NAME);
        }

        BaseActivity.closeApplicationExceptShare();
        // 如果自动登陆,等待自动登陆完成
        if(LoginLogic.getInstance().canAutoLogin(false)) {
            Intent intent = getIntent();
            intent.setClass(this, Login.class);
            intent.putExtra("requestCode", 4568);
            intent.putExtra(CALLING_PACKAGE_NAME, callingPackage);
            // let Login read the shared content URIs
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
            finish();
        } else {
            beginShare(callingPackage);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "onActivityResult  requestCode:" + requestCode + " resultCode: " + resultCode);
        // Only a successful return for request 4568 resumes sharing; any other result closes the
        // screen with whatever result was last set.
        if (requestCode == 4568 && resultCode == Activity.RESULT_OK) {
            beginShare(callingPackage);
        } else {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Orientation is updated before the base class handles the change.
        updateVersionOOrientation(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void initView(Context context) {

    }

    @Override
    public void initListener(Context context) {

    }

    @Override
    public void checkFling(int direction) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.share;
    }

    /**
     * Holds the activity weakly so queued messages do not keep a destroyed Share alive; a message
     * that arrives after it is collected is dropped.
     */
    public static class ShareHandler extends Handler {

        public final WeakReference<Share> shareRef;

        public ShareHandler(Share sh) {
            shareRef = new WeakReference<>(sh);
        }
        @Override
        public void handleMessage(@NonNull Message msg) {
            Share sh = shareRef.get();
            if (sh == null) {
                return;
            }
            super.handleMessage(msg);
            sh.handleMessage(msg);
        }
    }

    /**
     * Maps the posted code to the result: 200 gives RESULT_OK, 401 gives RESULT_CANCELED, and
     * anything else gives RESULT_FIRST_USER. errorCode and errorMsg extras are set in every case,
     * and the activity always finishes.
     */
    public void handleMessage(Message msg) {
        Intent intent = new Intent();
        intent.putExtra("handleMessage::errorCode = ", msg.what);
        intent.putExtra("errorCode", msg.what);
        intent.putExtra("errorMsg", ShareMessage.getErrorContent(msg.what));
        switch (msg.what) {
            case 200:
                LogUtil.d(TAG, "set result = " + Activity.RESULT_OK + ", errorcode = " + msg.what);
                setResult(Activity.RESULT_OK, intent);
                break;
            case 401:
                LogUtil.d(TAG, "set result = " + Activity.RESULT_CANCELED + ", errorcode = " + msg.what);
                setResult(Activity.RESULT_CANCELED, intent);
                break;
            default:
                LogUtil.d(TAG, "set result = " + Activity.RESULT_FIRST_USER + ", errorcode = " + msg.what);
                setResult(Activity.RESULT_FIRST_USER, intent);
                break;
        }
        LogUtil.w(TAG, "handleMessage:: errorCode = " + msg.what);
        finish();
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void onStop() {
        // Sets a canceled result with no data each time the activity stops.
        setResult(Activity.RESULT_CANCELED, null);
        super.onStop();
        LogUtil.d(TAG, "onStop ");
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Finishes an older, unfinished Share before this one replaces it, so two share flows
        // never run side by side.
        synchronized (mLock) {
            if (null != instance && !instance.isFinishing()) {
                instance.finish();
            }
            instance = this;
        }
        // The flag is set before super.onCreate runs.
        isTransActivity = true;
        super.onCreate(bundle);
        setSwipeBackEnable(false);
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy ");
        synchronized (mLock) {
            // Cleared only if it still points here. When A is replaced by B and A is destroyed
            // later, B stays registered.
            if (instance == this){
                instance = null;
            }
        }
        super.onDestroy();
    }
}
