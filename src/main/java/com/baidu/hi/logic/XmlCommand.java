/*
 * Runs face detection through a plugin once camera and storage permissions are granted, and passes
 * the plugin's result to the caller's FaceDetectCallback. setContext must be called first, since
 * startFaceDetect uses the stored context to build the permission dialog and to call the plugin.
 * The plugin reports to a single resultListener, which reads the callback saved by the latest
 * granted request, so a newer request replaces the callback of an earlier one.
 */
package com.baidu.hi.logic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import app.permission.PermissionCallback;
import app.permission.PermissionDialogParam;
import app.permission.PermissionGroups;
import app.permission.PermissionUtil;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.plugin.HiPluginImpl;
import com.baidu.hi.utils.LogUtil;

import java.util.List;

import plugin.PluginResultCallback;

/**
 * 使用人脸识别功能时调用人脸插件
 */

public class XmlCommand {

    public static final String TAG = "FaceLogic";
    /**
     * Plugin result codes read by resultListener; -101 and -1 are only logged, while -102 goes to
     * onDetectFail.
     */
    public static final int JSON_ERROR = -101;
    public static final int CANCEL_ERROR = -102;
    @SuppressLint("StaticFieldLeak")
    public volatile static XmlCommand instance = null;
    public Context context;
    public FaceDetectCallback callback;
    public String imageData;
    public final String faceSdkPackage = "com.baidu.hi.face";
    public XmlCommand() {
        super();
    }
    /**
     * 懒汉模式单例实现
     */
    public static XmlCommand getInstance() {
        if (instance == null) {
            synchronized (XmlCommand.class) {
                if (instance == null) {
                    instance = new XmlCommand();
                }
            }
        }
        return instance;
    }

    /**
     * 接收结果的回调监听
     */
    private final PluginResultCallback resultListener = new PluginResultCallback() {

        @Override
        public void onResult(int requestCode, String data) { //requestCode返回结果状态，data返回结果数据
            String status = "unknown";
            switch (requestCode) {
                case 0://成功
                    status = "STATUS_CODE_SUCCESS";
                    if (callback != null) {
                        callback.onDetectSuccess(data);
                    }
                    break;
                case CANCEL_ERROR://用户取消
                    status = "STATUS_OPERATE_CANCEL_ERROR";
                    if (callback != null) {
                        callback.onDetectFail(Integer.parseInt(data));
                    }
                    break;
                case -1://不支持
                    status = "STATUS_CODE_NOT_SUPPORT";
                    break;
                case JSON_ERROR:
                    status = "JSON DATA ERROR";
                    break;
                default:
                    break;
            }
            LogUtil.d(TAG, "InvokeCallback.onResult: " + requestCode + " status: " + status + " info: " + data);
        }
    };

    /**
     * 启动人脸识别
     *
     * @param imageData 人脸识别数据
     * @param callback   接收返回结果的回调监听
     */
    public void startFaceDetect(String imageData, FaceDetectCallback callback) {
        // The permission request uses the stored context when it is an Activity and the top
        // activity otherwise.
        Activity activity = (Activity) ((context instanceof Activity) ? context : BaseActivity.getTopActivity());
        PermissionUtil.PermissionRequestImpl.of(activity)
                .groups(PermissionGroups.CAMERA, PermissionGroups.STORAGE)
                .setCallback(new PermissionCallback() {
                    @Override
                    public void onPermissionGranted(int requestCode, List<String> grantedPermissions, Object[] extra) {
                        // A partial grant does nothing and onPermissionDenied is empty, so the
                        // caller gets no callback unless every permission is granted.
                        if (!PermissionGroups.isAllGranted(grantedPermissions)) {
                            return;
                        }
                        // Image data and callback are stored only after the grant, just before the
                        // plugin call, so resultListener reports to this request's callback.
                        XmlCommand.this.imageData = imageData;
                        XmlCommand.this.callback = callback;
                        HiPluginImpl.getInstance().detectFace(context, imageData, resultListener);
                    }

                    @Override
                    public void onPermissionDenied(int requestCode, List<String> grantedPermissions, Object[] extra, boolean[] rationale) {

                    }
                }).setDialogParam(PermissionDialogParam.forStorage(context, context.getString(R.string.custom_dialog_face_function_recognition))).setMainThread(true).check2();
    }

    public PluginResultCallback getResultListener() {
        return resultListener;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Skipped without a toast while no context is set.
     */
    private void showToast(int strId) {
        if (context != null) {
            Toast.makeText(context, strId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts to the UI thread, so this can be called from any thread.
     */
    public void showToastOnUiThread(final int strId) {
        HiApplication.getInstance().runOnUIThread(() -> showToast(strId));
    }

    /**
     * 人脸图片识别结果回调
     */
    public interface FaceDetectCallback {
        void onDetectSuccess(String imageData);

        void onDetectFail(int error);
    }
}
