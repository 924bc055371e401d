/*
 * Implements the AR settings host calls on Android as a lazily created process-wide singleton.
 * onAttachedToEngine stores the engine's BinaryMessenger and registers this object through
 * ARSettingHostApi.setup, and removeHandler later unregisters on that same messenger. Picture
 * picking spans two calls that share state: pickPicture saves the Dart Result and a file name and
 * launches the album picker. The hosting activity must then forward its results to
 * onActivityResult, which completes that Result with the file name or, on any failure path, an
 * empty string. The preference calls delegate directly to PreferenceUtil's user-scoped getters and
 * setters.
 */
package com.baidu.hi.voice.flutter.channel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.permission.EmptyPermissionCallback;
import app.permission.PermissionDialogParam;
import app.permission.PermissionUtil;
import app.background.BackgroundConfig;
import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;

import support.util.FileCopyUtil;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.utils.ImageUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;

import java.io.File;
import java.util.List;

import io.flutter.plugin.common.BinaryMessenger;

public class ARSettingHostImpl implements BIFMeetingMainChannel.ARSettingHost {

    public static final String TAG = "FArSettingApi";


    /**
     * Must be set through setActivity before pickPicture; while it is null, pickPicture only logs
     * and returns.
     */
    public Activity activity;
    /**
     * Callback of the most recent pickPicture call; each new pick overwrites it.
     */
    public BIFMeetingMainChannel.Result<String> pendingResult;
    /**
     * File name for the current pick, used for the crop target, the copy source and the copy
     * destination alike.
     */
    public String pendingFileName;

    /**
     * Kept so removeHandler can unregister on the same messenger that was used at attach time.
     */
    public BinaryMessenger messenger;


    @Override
    public void closeBeauty() {

    }

    @Override
    public void changeMirror(@NonNull Boolean isEnabled) {

    }


    @Override
    public void pickPicture(@NonNull BIFMeetingMainChannel.Result<String> result) {
        if (activity == null) {
            VoipFacade.logCallNotice(TAG, "mContext is null");
            return;
        }
        pendingResult = result;
        // The name is the current millisecond time plus ".jpg"; for example, 1234 ms gives
        // "1234.jpg".
        pendingFileName = System.currentTimeMillis() + ".jpg";
        // 创建图片文件夹
        try {
            File fileCustom = new File(BackgroundConfig.AR_PATH_PREFIX);
            // mkdirs runs only when the directory is missing. If creation fails, the pick ends at
            // once with "", meaning no picture.
            if (!fileCustom.exists() && !fileCustom.mkdirs()) {
                pendingResult.success("");
                return;
            }
        } catch (Exception e) {
            // An exception while checking or creating the directory is only logged, and the album
            // pick still starts.
            VoipFacade.logCallError(TAG, "user add file failed", e);
        }
        ImageUtil.startAlbumPick(this.activity);
    }

    public void removeHandler(){
        if(messenger != null){
            // Passing null to setup clears every ARSettingHostApi handler on this messenger.
            ARSettingHostApi.setup(messenger,null);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results that arrive with no activity set or no pick in progress are ignored.
        if (activity == null || pendingResult == null) {
            return;
        }
        LogUtil.voipWarning(TAG, "onActivityResult requestCode:" + requestCode + ", resultCode:" + resultCode);
        // For request code 3 with data, the returned URI goes to ImageUtil.startPhotoZoomCustom,
        // which writes into AR_PATH_PREFIX under pendingFileName. The pending Result is not
        // completed here, so it stays open for a later result.
        if (requestCode == 3 && data != null) {
            Uri uri = data.getData();
            if (uri != null && pendingFileName != null) {
                ImageUtil.startPhotoZoomCustom(uri, BackgroundConfig.AR_PATH_PREFIX, pendingFileName, activity, 1, 1, 2000, 2000,
                        Bitmap.CompressFormat.JPEG);
            }
        } else if (requestCode == 3) {
            // Request code 3 without data completes the pick with "".
            pendingResult.success("");
        } else if (requestCode == 6) {
            // A cancelled result for request code 6 completes with "" instead of a file name.
            if (resultCode == Activity.RESULT_CANCELED) {
                LogUtil.voipWarning(TAG, "ImageUtil.PHOTO_DIY_RESULT canceled resultCode:" + resultCode);
                pendingResult.success("");
                return;
            }
            // On API level R and newer, the file is copied from the public Pictures directory into
            // AR_PATH_PREFIX after a storage permission check. On older levels the name is
            // returned at once without copying.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                //系统权限判断
                PermissionUtil.PermissionRequestImpl.of(activity)
                        .storage()
                        .setCallback(new EmptyPermissionCallback() {
                            @Override
                            public void onPermissionGranted(int requestCode, List<String> permissions, Object[] grantResults) {
                                // The copy runs as work posted to ThreadDispatcher, not inside the
                                // permission callback.
                                ThreadDispatcher.getInstance().postWork(this::copyAndNotify);
                            }

                            @Override
                            public void onPermissionDenied(int requestCode, List<String> permissions, Object[] rationale, boolean[] isNeverAsked) {
                                pendingResult.success("");
                                Utils.postToastResShort(R.string.common_operation_failed);
                            }

                            private void copyAndNotify() {

                                // The source is the public Pictures directory plus "/" plus the
                                // name. The destination joins AR_PATH_PREFIX and the name with no
                                // separator, so the prefix has to end with one.
                                if (FileCopyUtil.copyFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                                                + "/" + pendingFileName,
                                        BackgroundConfig.AR_PATH_PREFIX + pendingFileName)) {
                                    // Dart receives the bare file name, not a full path; an empty
                                    // string means the copy failed.
                                    pendingResult.success(pendingFileName);
                                } else {
                                    pendingResult.success("");
                                }
                            }
                        })
                        .setDialogParam(PermissionDialogParam.forStorage(
                                HiApplication.context,
                                activity.getString(R.string.custom_dialog_function_select_pictures)
                        ))
                        .setMainThread(true).check2();
            } else {
                // Here the name is returned as it was generated in pickPicture, without any copy
                // step.
                pendingResult.success(pendingFileName);
            }
        }
    }

    @Override
    public void startOrStopBeautiful(@NonNull Boolean isStart) {

    }

    @Override
    public void loadCase(@NonNull BIFMeetingMainChannel.CaseType caseType) {

    }

    @Override
    public void updateBackground() {

    }

    @Override
    public void clearCase() {

    }

    @Override
    public void setBeauty(@NonNull String id, @NonNull Long value) {

    }


    @Override
    public void setStringValueToUserSharePref(@NonNull String key, @Nullable String value) {
        // Writes to PreferenceUtil's per-user string store; the value may be null.
        PreferenceUtil.setUserString(key, value);
    }

    @NonNull
    @Override
    public Boolean getBooleanValueFromUserSharePref(@NonNull String key, @NonNull Boolean defaultValue) {
        return PreferenceUtil.getUserBoolean(key, defaultValue);
    }

    @Override
    public void setBooleanValueToUserSharePref(@NonNull String key, @NonNull Boolean value) {
        PreferenceUtil.setUserBoolean(key, value);
    }

    @NonNull
    @Override
    public String getStringValueFromUserSharePref(@NonNull String key, @Nullable String defaultValue) {
        // Returns defaultValue when the user store has no entry for the key, as decided by
        // PreferenceUtil.
        return PreferenceUtil.getUserString(key, defaultValue);
    }


    public void onAttachedToEngine(@NonNull io.flutter.embedding.engine.FlutterEngine binding) {
        messenger = binding.getDartExecutor().getBinaryMessenger();
        // Handlers answer Dart calls only after this registration; calling it again on a new
        // engine re-registers on the new messenger.
        ARSettingHostApi.setup(messenger, this);
    }


    /**
     * Double-checked locking: the volatile field makes other threads see a fully built instance,
     * and the lock ensures only one instance is created.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile ARSettingHostImpl instance = null;

    public static ARSettingHostImpl getInstance() {
        if (instance == null) {
            synchronized (ARSettingHostImpl.class) {
                if (instance == null) {
                    instance = new ARSettingHostImpl();
                }
            }
        }
        return instance;
    }


    /**
     * May be replaced at any time; pickPicture and onActivityResult read whichever activity is
     * current.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
