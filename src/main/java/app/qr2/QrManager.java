package app.qr2;

import android.content.Context;
import android.graphics.Bitmap;

import app.imaging.BitmapCallback;
import app.qr.QrScanHandler;
import app.qr.ResultCallback;
import scanresult.PendingResult;

/**
 * Thin singleton over com.baidu.hi.qr.QrCodeHelper that turns its untyped QrCallback results into
 * typed app callbacks. Generation hands back only Bitmap results, scanning by path or bitmap hands
 * back only PendingResult results, and camera capture always answers with a String. Results of any
 * other type are dropped silently, except in decodeText, which maps them to an empty string.
 */
public class QrManager {

    /**
     * volatile lets the double-checked locking in getInstance publish the instance to other
     * threads.
     */
    public static volatile QrManager instance;

    public static QrManager getInstance() {
        if (instance == null) {
            synchronized (QrManager.class) {
                if (instance == null) {
                    instance = new QrManager();
                }
            }
        }
        return instance;
    }

    public void loadBitmap(Context context, String qrText, int imgSize, float logoRatio, BitmapCallback callback) {
        try {
            // Only exceptions thrown synchronously by encodeAsBitmap are caught and printed here;
            // a non-Bitmap result means callback is never called.
            com.baidu.hi.qr.QrCodeHelper.getInstance().encodeAsBitmap(context, qrText, imgSize, logoRatio, new com.baidu.hi.qr.QrCodeHelper.QrCallback() {
                @Override
                public void onResult(Object result) {
                    if (result instanceof Bitmap) {
                        callback.onBitmapReady((Bitmap) result);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void recognize(Context context, String uriStr, QrScanHandler handler) {
        com.baidu.hi.qr.QrCodeHelper.getInstance().scanQrByPath(context, uriStr, new com.baidu.hi.qr.QrCodeHelper.QrCallback() {
            @Override
            public void onResult(Object result) {
                // Any result that is not a PendingResult, null included, is ignored, and the
                // handler gets nothing.
                if (result instanceof PendingResult) {
                    handler.onScanResult((PendingResult) result);
                }
            }
        });
    }

    public void recognizeBitmap(Context context, Bitmap bitmap, QrScanHandler handler){
        com.baidu.hi.qr.QrCodeHelper.getInstance().scanQrBitmap(context, bitmap, new com.baidu.hi.qr.QrCodeHelper.QrCallback() {
            @Override
            public void onResult(Object result) {
                if (result instanceof PendingResult) {
                    handler.onScanResult((PendingResult) result);
                }
            }
        });
    }

    public void release(Context context) {
        // Delegates to the helper's checkPermissionAndCapture with the given context and does
        // nothing else.
        com.baidu.hi.qr.QrCodeHelper.getInstance().checkPermissionAndCapture(context);
    }


    public void decodeText(Context context, ResultCallback callback) {
        // Request code 0 is passed through; any non-String result is reported as "", so callback
        // runs once for each helper result.
        com.baidu.hi.qr.QrCodeHelper.getInstance().checkPermissionAndCaptureForResult(context, 0, new com.baidu.hi.qr.QrCodeHelper.QrCallback() {
            @Override
            public void onResult(Object o) {
                if (o instanceof String) {
                    callback.onResult((String) o);
                }else{
                    callback.onResult("");
                }
            }
        });
    }
}
