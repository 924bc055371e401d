/*
 * Serves the QR plugin's calls from the host. invoke dispatches on the method name to open the
 * capture screen, encode text into a QR bitmap returned as a string, or decode a code from an
 * image or a file path. Each result goes through PluginResultCallback, followed by a completion
 * call of onResult(0, methodName). Decoding tries the HMS decoder first and falls back to ZXing,
 * and for paths also to BDScanCodeDecoder. Static fields carry the animation settings, and the
 * callback that waits for a capture result between invoke and sendCaptureResult.
 */
package qrscan;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.baidu.hi.HiApplication;
import com.baidu.hi.entity.BaseScanResult;
import com.baidu.hi.entity.CodeScanResult;
import com.baidu.hi.entity.QrScanItem;
import com.baidu.hi.entity.ScanResultEntity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.BDScanCodeDecoder;
import com.baidu.hi.utils.QrCodeDecoder;
import com.baidu.hi.utils.HmsScanDecoder;
import com.baidu.searchbox.services.scancode.CodeResult;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.WriterException;
import com.baidu.hi.qr.CaptureActivity;
import com.huawei.hms.ml.scan.HmsScan;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.jallevan.EventSender;
import qrbitmap.QrBitmapUtils;
import com.google.zxing.Result;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import qr.encode.QrBitmapFactory;
import app.qrcode.QrCodeReader;

import plugin.PluginListener;
import plugin.PluginResultCallback;

public class PluginInvoker2 {

    public static final String TAG = "SCAN_DEV::PluginInvoker";

    // 常量
    public static final String QR_PACKAGE = PluginConfig.PACKAGE_NAME;
    public static final String EXTRA_FROM_FLAG = "from_flag";
    public static final String EXTRA_FOR_RESULT = "for_result";
    public static final String EXTRA_PHOTO_PATH = "photoPath";
    /**
     * Action names are built from QR_PACKAGE followed by a suffix such as .event.QR_SCAN_RESULT.
     */
    public static final String ACTION_SCAN_RESULT =
            QR_PACKAGE + ".event.QR_SCAN_RESULT";
    public static final String ACTION_SCAN_RESULT_CANCEL =
            QR_PACKAGE + ".event.QR_SCAN_RESULT_CANCEL";
    public static final String ACTION_ALBUM_PICKER =
            QR_PACKAGE + ".event.QR_ALBUM_PICKER";
    public static final String ACTION_ALBUM_PICKER_SUCCESS =
            QR_PACKAGE + ".event.QR_ALBUM_PICKER_SUCCESS";
    public static final String ACTION_ALBUM_PICKER_FAIL =
            QR_PACKAGE + ".event.QR_ALBUM_PICKER_FAIL";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_CODE_TYPE = "code_type";
    public static final String EXTRA_DISPLAY_RESULT = "displayResult";

    /**
     * Passed to onResult together with a payload. invoke separately uses 0 to signal that a call
     * finished and -1 for an unknown method.
     */
    public static final int RESULT_ENCODED = 1000;
    public static final int RESULT_SCAN = 1001;
    public static final int RESULT_CAPTURE = 1002;

    /**
     * Read from the capture call's params in the order enterAnim, exitAnim, enterAnimFinish,
     * exitAnimFinish, isAutoFinish. If parsing stops at a missing key, the fields before it take
     * new values and the rest keep their old ones.
     */
    public static int enterAnim;
    public static int exitAnim;

    public static int enterAnimFinish;
    public static int exitAnimFinish;

    public static Boolean autoFinish = false;

    /**
     * volatile lets a thread that skips the lock in getInstance see a fully constructed instance.
     */
    public static volatile PluginInvoker2 instance;

    public static PluginInvoker2 getInstance() {
        // 双重检查
        if (instance == null) {
            // The second check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (PluginInvoker2.class) {
                if (instance == null) {
                    instance = new PluginInvoker2();
                }
            }
        }

        return instance;
    }

    /**
     * Tries MultiFormatReader first and QrCodeReader when it returns null or throws. An exception
     * from QrCodeReader returns null.
     */
    public static Result decode(Map<DecodeHintType, Object> hints, BinaryBitmap img) {
        Result result;
        try {
            MultiFormatReader multiFormatReader = new MultiFormatReader();
            multiFormatReader.setHints(hints);
            result = multiFormatReader.decode(img);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
            result = null;
        }

        if (result == null) {
            try {
                QrCodeReader qrCodeReader = new QrCodeReader();
                result = qrCodeReader.decode(img);
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
                return null;
            }
        }

        return result;
    }

    /**
     * 从图片信息识别二维码
     *
     * hms sdk解码
     */
    public static BaseScanResult getResultFromBitmap(
            Context context, Bitmap bitmap) {

        long start = System.currentTimeMillis();
        // Only OutOfMemoryError is caught below, so other errors from the HMS decoder reach the
        // caller. scaledBitmap is recycled in every case unless already recycled or it is the
        // caller's bitmap itself.
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap);
        HmsScan[] hmsResults;
        try {
            hmsResults = HmsScanDecoder.decodeWithHms(context,
                    scaledBitmap);
        } catch (OutOfMemoryError error) {
            LogUtil.e(TAG, "getResultFromBitmap", error);
            return null;
        } finally {
            // Bitmap.createBitmap(bitmap) can hand back the source object itself, so the identity
            // check keeps the caller's bitmap from being recycled here.
            if (scaledBitmap != bitmap && !scaledBitmap.isRecycled()) {
                scaledBitmap.recycle();
            }
        }
        long time2 = System.currentTimeMillis();
        LogUtil.e(TAG, "getResultFromBitmap:decodeByHms cost: " + (time2 - start));
        // When several codes are found, only the first HMS result is used.
        if (hmsResults != null && hmsResults.length >= 1) {
            return new ScanResultEntity(hmsResults[0]);
        } else {
            Result barcodeResult = null;
            // The caller's bitmap is recycled once the ZXing copy is prepared. After an HMS miss
            // the caller must not use it, while on an HMS hit it is left untouched.
            Bitmap zxingBitmap = QrBitmapUtils.prepareForDecode(bitmap);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            /*
             * 使用zxing识别
             */
            barcodeResult = QrCodeDecoder.decodeBitmap(zxingBitmap);

            if (!zxingBitmap.isRecycled()) {
                zxingBitmap.recycle();
            }

            // A ZXing miss returns null, the same as the OutOfMemoryError case above.
            if (barcodeResult == null) {
                return null;
            } else {
                return new QrScanItem(barcodeResult);
            }
        }
    }

    /**
     * 从图片路径识别二维码
     *
     * hms sdk解码
     */
    public static BaseScanResult getResultFromPath(
            Context context, String photoPath, boolean fromMRM) {
        // Any exception from the three decoders is logged and ends in null, the same result as
        // finding no code.
        try {
            long startTime = System.currentTimeMillis();
            LogUtil.w(TAG, "getResultFromPath " + photoPath);
            // fromMRM is passed only to the HMS decoder. invoke fills it from the
            // useContentResolver flag.
            HmsScan hmsResult = HmsScanDecoder.decodeFromPath(context, photoPath, fromMRM);
            long time1 = System.currentTimeMillis();
            LogUtil.e(TAG, "getResultFromPath::decodeByHms cost " + (time1 - startTime));
            if (hmsResult != null) {
                return new ScanResultEntity(hmsResult);
            } else {
                /*
                 * 使用zxing识别
                 */
                long startDecodeByZxingTime = System.currentTimeMillis();
                // ZXing reads the path only when HMS found nothing, and BDScanCodeDecoder only
                // when ZXing also misses.
                Result barcodeResult = QrCodeDecoder.decodeFile(photoPath);
                LogUtil.e(TAG, "getResultFromPath::decodeByZxing cost "
                        + (System.currentTimeMillis() - startDecodeByZxingTime));
                if (barcodeResult != null) {
                    return new QrScanItem(barcodeResult);
                } else {
                    long startDecodeByBDScan = System.currentTimeMillis();
                    //如果zxing解不出BDScan再解次试试
                    CodeResult bdScanResult = BDScanCodeDecoder.decodeLocalFile(context, photoPath);
                    long time3 = System.currentTimeMillis();
                    LogUtil.e(TAG, "getResultFromPath::getResultFromPath::decodeBDScan cost "
                            + (time3 - startDecodeByBDScan));
                    if (bdScanResult != null) {
                        return new CodeScanResult(bdScanResult);
                    } else {
                        return null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "getResultFromPath::IDLDecode::5.error");
        }

        return null;
    }

    /**
     * 拉起相册选图
     */
    public static void sendAlbumPickerEvent(Context context) {
        LogUtil.d(TAG, "sendAlbumPickerEvent");

        Intent intent = new Intent();
        intent.setAction(ACTION_ALBUM_PICKER);
        // Setting the package limits delivery of the broadcast to this app's own receivers.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * 拉起相机扫一扫回调返回结果
     */
    public static void sendCaptureResult(final String result) {
        LogUtil.w(TAG, "sendQrScanResultCk::result="+result);
        // Delivers a pending request at most once: first the result under RESULT_CAPTURE, then
        // completion with the for-result method name, then the callback is cleared so a later
        // result is dropped. Nothing happens when no request is pending.
        if (pendingCallback != null) {
            pendingCallback.onResult(RESULT_CAPTURE, result);
            pendingCallback.onResult(0, METHOD_START_CAPTURE_FOR_RESULT);
            pendingCallback = null;
        }
    }

    /**
     * 发送二维码识别结果的event
     */
    public static void sendQrScanResultEvent(Context context, BaseScanResult result, int fromCamera) {
        QrScanResult qrScanResult = (result != null) ? result.getScanResultData() : null;
        if (qrScanResult == null) {
            LogUtil.e(TAG, "sendQrScanResultEvent:: qrScanResult == null");
            return;
        }

        // Overwrites the decoder's codeType with the fromCamera argument before the values are
        // copied into the intent.
        qrScanResult.codeType = fromCamera;

        LogUtil.w(TAG, "sendQrScanResultEvent " + qrScanResult);

        Intent intent = new Intent();
        intent.setAction(ACTION_SCAN_RESULT);
        intent.putExtra(EXTRA_TYPE, qrScanResult.type);
        intent.putExtra(EXTRA_CODE_TYPE, qrScanResult.codeType);
        intent.putExtra(EXTRA_DISPLAY_RESULT, qrScanResult.displayResult);
        intent.setPackage(context.getPackageName());
        // the host's HiPluginEventReceiver hears it on the event bus (MainActivity registers it there)
        HiApplication.getEventBus().post(intent);
    }

    /**
     * Set by startCaptureActivityForResult and cleared by sendCaptureResult. A second request
     * before a result arrives replaces the first callback, which then never hears back.
     */
    public static PluginResultCallback pendingCallback = null;

    public static final String METHOD_SHOW_AR = "showAR";

    // 打开二维码插件扫一扫页面
    public static final String METHOD_START_CAPTURE = "startCaptureActivity";
    public static final String METHOD_START_CAPTURE_FOR_RESULT = "startCaptureActivityForResult";

    /**
     * 将文本转换成二维码图片
     *
     * 回调：
     *
     * param：给定文本信息的二维码图片
     */
    public static final String METHOD_ENCODE_AS_BITMAP = "encodeAsBitmap";

    public static final String METHOD_GET_QR_SCAN_RESULT = "getQrScanResult";

    public static final String METHOD_GET_QR_SCAN_BY_PATH = "getQrScanByPath";

    public static final String METHOD_LOCAL_IMG_REC = "localImgRec";

    public static final String METHOD_CLOUD_IMG_REC = "cloudImgRec";



    public void invoke(Context context, String packageName, String methodName, String params,
            PluginResultCallback callback, PluginListener[] listeners) {
        LogUtil.w(TAG, "PluginInvoker ---> invoke::packageName: " + packageName
                + " methodName: " + methodName + " params: " + params);

        Configuration config = context.getResources().getConfiguration();
        // Pushes the current configuration back into the resources, with the current display
        // metrics, before any screen is opened.
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());

        // methodName must not be null, because switching on a null String throws
        // NullPointerException.
        switch (methodName) {
            case METHOD_CLOUD_IMG_REC:
            case METHOD_SHOW_AR:
            case METHOD_LOCAL_IMG_REC:

                // These three methods reach no callback at all, not even the completion call.
                break;
            case METHOD_START_CAPTURE_FOR_RESULT:
                try {
                    // A JSON parse error is only logged, and the capture screen still opens with
                    // whatever animation values were already set.
                    JSONObject jsonObject = new JSONObject(params);
                    enterAnim = jsonObject.getInt("enterAnim");
                    exitAnim = jsonObject.getInt("exitAnim");
                    enterAnimFinish = jsonObject.getInt("enterAnimFinish");
                    exitAnimFinish = jsonObject.getInt("exitAnimFinish");
                    autoFinish = jsonObject.getBoolean("isAutoFinish");


                } catch (JSONException e) {
                    LogUtil.e(TAG, "startCaptureActivityForResult::JSONException", e);
                }

                Intent intent = new Intent();
                intent.setClass(context, CaptureActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // This launch carries from_flag=for_result. The plain startCaptureActivity launch
                // below has no such extra.
                intent.putExtra(EXTRA_FROM_FLAG, EXTRA_FOR_RESULT);
                context.startActivity(intent);
                // The callback is kept rather than completed here, because completion comes later
                // from sendCaptureResult.
                pendingCallback = callback;
                LogUtil.d(TAG, "PluginInvoker ---> invoke::" + METHOD_START_CAPTURE_FOR_RESULT);
                break;
            case METHOD_START_CAPTURE:
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    enterAnim = jsonObject.getInt("enterAnim");
                    exitAnim = jsonObject.getInt("exitAnim");
                    enterAnimFinish = jsonObject.getInt("enterAnimFinish");
                    exitAnimFinish = jsonObject.getInt("exitAnimFinish");
                    autoFinish = jsonObject.getBoolean("isAutoFinish");

                } catch (JSONException e) {
                    LogUtil.e(TAG, "startCaptureActivity::JSONException", e);
                }

                Intent captureIntent = new Intent();
                captureIntent.setClass(context, CaptureActivity.class);
                captureIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(captureIntent);
                LogUtil.d(TAG, "PluginInvoker ---> invoke::" + METHOD_START_CAPTURE);
                // The plain capture completes at once, since no result is expected back.
                callback.onResult(0, methodName);
                break;

            case METHOD_ENCODE_AS_BITMAP:

                // Stays empty when parsing or encoding fails, so the callback then gets
                // RESULT_ENCODED with an empty string.
                String base64Image = "";
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    String content = jsonObject.getString("content");
                    // dimension and scale arrive as JSON strings, as in
                    // {"content":"hi","dimension":"300","scale":"0.1"}. A non-numeric value throws
                    // NumberFormatException, which neither catch handles, so it leaves invoke.
                    int dimension = Integer.parseInt(jsonObject.getString("dimension"));
                    float cornerRatio = Float.parseFloat(jsonObject.getString("scale"));
                    LogUtil.d(TAG, "PluginInvoker ---> invoke::" + METHOD_ENCODE_AS_BITMAP
                            + ": " + content + " | "
                            + dimension + " | " + cornerRatio);
                    Bitmap qrBitmap = QrBitmapFactory.encodeBitmap(
                            content, BarcodeFormat.QR_CODE, dimension,
                            null, cornerRatio);
                    base64Image = QrBitmapUtils.toBase64(qrBitmap);
                } catch (WriterException e) {
                    LogUtil.e(TAG, METHOD_ENCODE_AS_BITMAP
                            + "::WriterException", e);
                } catch (JSONException e) {
                    LogUtil.e(TAG, METHOD_ENCODE_AS_BITMAP
                            + "::JSONException", e);
                }
                LogUtil.d(TAG, METHOD_ENCODE_AS_BITMAP + "::base64Result: " + base64Image);
                callback.onResult(RESULT_ENCODED, base64Image);
                callback.onResult(0, methodName);
                break;

            case METHOD_GET_QR_SCAN_BY_PATH:
                // params may be a bare path or JSON with imgPath and useContentResolver. If either
                // JSON read fails, photoPath is never reassigned, so the raw params text is used
                // as the path.
                String photoPath = params;
                boolean fromAlbum = false;
                try {
                    JSONObject cloudImgObj = new JSONObject(params);
                    String imgPath = cloudImgObj.getString("imgPath");
                    fromAlbum = cloudImgObj.getBoolean("useContentResolver");
                    photoPath = imgPath;
                } catch (JSONException e) {
                    LogUtil.e(TAG, "", e);
                }
                LogUtil.d(TAG, "PluginInvoker ---> invoke::" + METHOD_GET_QR_SCAN_BY_PATH
                        + " useContentResolver->" + fromAlbum);
                QrScanResult qrScanByPath = null;
                BaseScanResult result = getResultFromPath(context, photoPath, fromAlbum);
                if (result != null) {
                    qrScanByPath = result.getScanResultData();
                }
                if (qrScanByPath != null) {
                    // JSONObject.quote escapes displayResult, and the int type is written inside
                    // quotes, giving for example {"displayResult":"abc","type":"2"}.
                    String str = "{\"displayResult\":"
                            + JSONObject.quote(String.valueOf(qrScanByPath.displayResult))
                            + ",\"type\":\""
                            + qrScanByPath.type + "\"}";
                    LogUtil.d(TAG, METHOD_GET_QR_SCAN_BY_PATH + "::QrScanResult: "
                            + qrScanByPath.type + " | "
                            + qrScanByPath.displayResult);
                    callback.onResult(RESULT_SCAN, str);
                } else {
                    LogUtil.d(TAG, METHOD_GET_QR_SCAN_BY_PATH + "::1.fail");
                    // A miss sends an empty string under RESULT_SCAN and is then followed by the
                    // same completion call as a hit.
                    callback.onResult(RESULT_SCAN, "");
                }
                callback.onResult(0, methodName);
                break;

            case METHOD_GET_QR_SCAN_RESULT:
                LogUtil.d(TAG, "PluginInvoker ---> invoke::" + METHOD_GET_QR_SCAN_RESULT);
                Bitmap bitmap = QrBitmapUtils.toBitmap(params);
                QrScanResult qrScanResult = null;
                // getResultFromBitmap recycles this bitmap when HMS finds nothing, so it is not
                // used afterwards.
                BaseScanResult result2 = getResultFromBitmap(context, bitmap);
                if (result2 != null) {
                    qrScanResult = result2.getScanResultData();
                }
                if (qrScanResult != null) {
                    String str = "{\"displayResult\":"
                            + JSONObject.quote(String.valueOf(qrScanResult.displayResult))
                            + ",\"type\":\""
                            + qrScanResult.type + "\"}";
                    LogUtil.d(TAG, METHOD_GET_QR_SCAN_RESULT + "::QrScanResult: "
                            + qrScanResult.type + " | "
                            + qrScanResult.displayResult);
                    callback.onResult(RESULT_SCAN, str);
                } else {
                    LogUtil.d(TAG, METHOD_GET_QR_SCAN_RESULT + "::1.fail");
                    callback.onResult(RESULT_SCAN, "");
                }

                LogUtil.d(TAG, "PluginInvoker ---> invoke::STATUS_CODE_SUCCESS");
                callback.onResult(0, methodName);
                break;
            default:
                // -1 marks a method name that none of the cases match.
                callback.onResult(-1, methodName);
                break;
        }
    }

    // 二维码识别结果实体类
    public static class QrScanResult {
        public int type;
        /**
         * Set from the fromCamera argument in sendQrScanResultEvent, replacing whatever the
         * decoder put there.
         */
        public int codeType;
        public long imid;
        public long agentId;
        public String name;
        public String randomCode;
        public String url;
        public String displayResult;

        @NonNull
        @Override
        public String toString() {
            return "QrScanResult{" +
                    "type=" + type +
                    ", codeType=" + codeType +
                    ", imid=" + imid +
                    ", agentId=" + agentId +
                    ", name='" + name + '\'' +
                    ", randomCode='" + randomCode + '\'' +
                    ", url='" + url + '\'' +
                    ", displayResult='" + displayResult + '\'' +
                    '}';
        }
    }
}
