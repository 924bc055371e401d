package com.baidu.hi.qr;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import qrscan.PluginInvoker2;

import app.permission.PermissionCallback;
import app.permission.PermissionDialogParam;
import app.permission.PermissionGroups;
import app.permission.PermissionUtil;

import com.baidu.hi.R;
import com.baidu.hi.utils.LogUtil;

import scanresult.PendingResult;

import plugin.PluginResultCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges QR encode, decode and camera capture to the plugin under SERVICE_PACKAGE. Only one
 * callback is held at a time. Each request that takes a callback replaces the pending one, and the
 * first result with a known code consumes it.
 */
public class QrCodeHelper {

    public static final String TAG = "QrInterface";

    /**
     * 实例
     */
    public static volatile QrCodeHelper instance;

    /**
     * Double-checked locking. The volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static QrCodeHelper getInstance(){
        if (instance == null){
            synchronized (QrCodeHelper.class){
                if (instance == null){
                    instance = new QrCodeHelper();
                }
            }
        }
        return instance;
    }

    public static final String SERVICE_PACKAGE = "com.baidu.hi.qr";
    public static final int CODE_ENCODE_TO_BITMAP = 1000;
    public static final int CODE_DECODE_BITMAP = 1001;
    public static final int CODE_WAITING_RESULT = 1002;

    /**
     * 结果回调接口
     */
    public interface QrCallback {
        /**
         * @param result 结果
         */
        void onResult(Object result);
    }

    public QrCallback callback;

    /**
     * Each branch hands its result to the pending callback and then clears it, so a callback fires
     * at most once. Later results with the same code are only logged.
     */
    public final PluginResultCallback resultListener = new PluginResultCallback() {

        @Override
        public void onResult(final int code, final String content) {
            String status = "unknown";
            switch (code) {
                case CODE_DECODE_BITMAP:
                    status = "RESULT_FOR_DECODE_BITMAP";
                    if (callback != null) {
                        PendingResult res = null;
                        // Empty content or a JSON error leaves res null, and the callback still
                        // receives that null.
                        if (!TextUtils.isEmpty(content)) {
                            try {
                                JSONObject json = new JSONObject(content) ;
                                // The plugin sends type as a string. For example,
                                // {"type":"1","displayResult":"abc"} gives type 1 and
                                // displayResult "abc".
                                int type = Integer.parseInt(json.getString("type"));
                                String displayResult = json.getString("displayResult");
                                res = new PendingResult();
                                res.type = type;
                                res.displayResult = displayResult;
                            } catch (JSONException e) {
                                LogUtil.e(TAG,"", e);
                            }
                        }
                        callback.onResult(res);
                        callback = null;
                    }
                    break;
                case CODE_ENCODE_TO_BITMAP:
                    status = "RESULT_FOR_ENCODE_TO_BITMAP";
                    if (callback != null) {
                        // The content is expected to be Base64 image data. See
                        // decodeBase64ToBitmap for what the callback gets when it is not.
                        callback.onResult(decodeBase64ToBitmap(content));
                        callback = null;
                    }
                    break;
                case CODE_WAITING_RESULT:
                    status = "RESULT_FOR_WAITING_RESULT";
                    if (callback != null) {
                        // The raw content is passed through without parsing.
                        callback.onResult(content);
                        callback = null;
                    }
                    break;
                default:
                    break;
            }
            // Codes other than the three constants arrive here as "unknown" and leave the pending
            // callback in place.
            LogUtil.w(TAG, "InvokeCallback.onResult: " + code + " status: " + status + " info: " + content);
        }
    };

    /**
     * base64 to bitmap
     */
    public static Bitmap decodeBase64ToBitmap(String base64String) {
        // Base64.decode throws IllegalArgumentException on malformed input. Bytes that are not an
        // image make decodeByteArray return null.
        byte[] bytes = Base64.decode(base64String, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * bitmap to base64
     */
    public static String encodeBitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            if (bitmap != null) {
                byteArrayOutputStream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                byteArrayOutputStream.flush();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // written data.
                byteArrayOutputStream.close();
                return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
            }
        } catch (IOException e) {
            LogUtil.e(TAG,"", e);
        } finally {
            try {
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.flush();
                    byteArrayOutputStream.close();
                }
            } catch (IOException e) {
                LogUtil.e(TAG,"", e);
            }
        }
        // Reached for a null bitmap or after an IOException.
        return null;
    }

    /**
     * 生成码图
     * @param context
     * @param content 码内容
     * @param dimension 生成码的大小
     * @param scale 缩放比例
     * @param callback 回调
     */
    public void encodeAsBitmap(final Context context,
                               final String content,
                               final int dimension,
                               final float scale,
                               final QrCallback callback) {
        LogUtil.apsd(TAG,"encodeAsBitmap");
        // Stored before invoke, so a result delivered during the call finds it.
        this.callback = callback;
        // JSONObject.quote escapes the content, and a null content becomes the text "null".
        // Dimension and scale are sent as strings. For example, content "abc", 400 and 1.5 give
        // {"content":"abc","dimension":"400","scale":"1.5"}.
        String json = "{\"content\":" + JSONObject.quote(String.valueOf(content)) + ","
                + "\"dimension\":" + "\"" + dimension + "\""+ ","
                + "\"scale\":" + "\"" + scale + "\"" + "}";
        PluginInvoker2.getInstance().invoke(context,
                SERVICE_PACKAGE, "encodeAsBitmap", json,
                resultListener, null);
    }

    /**
     * 识别图片中的码
     * @param context
     * @param path 路径
     * @param callback 回调
     */
    public void scanQrByPath(final Context context,
                                   final String path,
                                   final QrCallback callback) {
        LogUtil.apsd(TAG,"getQrScanByPath");
        this.callback = callback;

        // This is the fastjson type, not the org.json JSONObject imported above. Building the
        // payload with it escapes the path.
        com.alibaba.fastjson.JSONObject info = new com.alibaba.fastjson.JSONObject();
        info.put("imgPath",path);
        info.put("useContentResolver",false);
        PluginInvoker2.getInstance().invoke(context,
                SERVICE_PACKAGE, "getQrScanByPath", info.toJSONString(),
                resultListener, null);
    }

    /**
     * 识别 bitmap 中的码
     */
    public void scanQrBitmap(final Context context,
                             final Bitmap bitmap,
                             final QrCallback callback) {
        LogUtil.apsd(TAG,"getQrScanResult");
        this.callback = callback;
        // Null when the bitmap is null or compression fails, and that null is sent as the payload.
        String content = encodeBitmapToBase64(bitmap);
        PluginInvoker2.getInstance().invoke(context,
                SERVICE_PACKAGE, "getQrScanResult", content,
                resultListener, null);
    }

    /**
     * 检查摄像头权限
     */
    public void checkPermissionAndCapture(final Context context) {
        if (context == null) {
            return;
        }
        // A context that is not an Activity cannot host the request, so the call ends with nothing
        // started.
        if (!(context instanceof Activity)) {
            return;
        }
        PermissionUtil.PermissionRequestImpl.of((Activity) context)
                .groups(PermissionGroups.baseGroups, PermissionGroups.extraGroups)
                .setCallback(new PermissionCallback() {
                    // Denial starts nothing and invokes no callback.
                    @Override
                    public void onPermissionDenied(int requestCode, @NonNull List<String> deniedPerm, @Nullable Object[] deniedSub, @Nullable boolean[] isRemember2Admin) {

                    }

                    @Override
                    public void onPermissionGranted(int requestCode, @NonNull List<String> grantedPerm, @Nullable Object[] grantedSub) {
                        // Capture starts only when isAllGranted accepts the granted list.
                        if (PermissionGroups.isAllGranted(grantedPerm)) {
                            startCaptureActivity(context);
                        }
                    }
                })
                .setDialogParam(PermissionDialogParam.forStorage(context, context.getString(R.string.custom_dialog_function_camera)))
                .setMainThread(false)
                .check2();

    }

    /**
     * 检查摄像头权限
     */
    public void checkPermissionAndCaptureForResult(final Context context, final int requestCode, final QrCodeHelper.QrCallback callback) {
        if (context == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            return;
        }
        PermissionUtil.PermissionRequestImpl.of((Activity) context)
                .groups(PermissionGroups.baseGroups, PermissionGroups.extraGroups)
                .setCallback(new PermissionCallback() {
                    @Override
                    public void onPermissionGranted(int requestCode, @NonNull List<String> grantedPerm, @Nullable Object[] grantedSub) {
                        // Unlike checkPermissionAndCapture, capture starts on any grant without
                        // the isAllGranted check. The callback is stored only at this point.
                        startCaptureActivityForResult(context, requestCode, callback);
                    }

                    @Override
                    public void onPermissionDenied(int requestCode, @NonNull List<String> deniedPerm, @Nullable Object[] deniedSub, @Nullable boolean[] isRemember2Admin) {

                    }
                }).setDialogParam(PermissionDialogParam.forStorage(context, context.getString(R.string.custom_dialog_function_camera)))
                .setMainThread(true)
                .check2();
    }

    /**
     * 启动页面返回结果
     */
    public void startCaptureActivityForResult(final Context context, int requestCode, final QrCodeHelper.QrCallback callback) {
        LogUtil.apsd(TAG,"startActivityForResult");
        // Animation resource ids and flags are sent as JSON strings. For example, requestCode 5
        // becomes "requestCode":"5".
        String param = "{\"requestCode\":" + "\"" + requestCode + "\"" + ","
                + "\"enterAnim\":" + "\"" + R.anim.act_start_in_from_right + "\"" + ","
                + "\"exitAnim\":" + "\"" + R.anim.act_start_out_to_left + "\"" + ","
                + "\"enterAnimFinish\":" + "\"" + R.anim.act_finish_in_from_left + "\"" + ","
                + "\"exitAnimFinish\":" + "\"" + R.anim.act_finish_out_to_right + "\"" + ","
                + "\"isAutoFinish\":" + "\"" + true + "\"" + "}";
        this.callback = callback;
        PluginInvoker2.getInstance().invoke(context,
                SERVICE_PACKAGE,
                "startCaptureActivityForResult",
                param, resultListener, null);
    }

    /**
     * 启动相机页面
     */
    public void startCaptureActivity(final Context context) {
        // Sets no callback, so any result from this capture goes to whatever callback is still
        // pending from an earlier request.
        LogUtil.apsd(TAG,"startActivity");
        String param = "{\"enterAnim\":" + "\"" + R.anim.act_start_in_from_right + "\"" + ","
                + "\"exitAnim\":" + "\"" + R.anim.act_start_out_to_left + "\"" + ","
                + "\"enterAnimFinish\":" + "\"" + R.anim.act_finish_in_from_left + "\"" + ","
                + "\"exitAnimFinish\":" + "\"" + R.anim.act_finish_out_to_right + "\"" + ","
                + "\"isAutoFinish\":" + "\"" + true + "\"" + "}";
        PluginInvoker2.getInstance().invoke(context,
                SERVICE_PACKAGE,
                "startCaptureActivity",
                param,
                resultListener,
                null);
    }
}
