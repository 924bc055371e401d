/*
 * Runs one QR decode on a background thread and picks its source in this order: a screenshot of
 * the activity's content view, the file at imagePath, then the bitmap field. The screenshot is
 * taken only when both activity and imagePath are set. Decoding goes through QrCodeScanLogic with
 * this object as the QrScanHandler. Each result has its content expanded by ShortUrlLogic, is sent
 * to handler as a Message, and then the shared temp screenshot file is deleted.
 */
package com.baidu.hi.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;

import com.baidu.hi.common.Constant;
import com.baidu.hi.eapp.logic.ShortUrlLogic;
import com.baidu.hi.logic.QrCodeScanLogic;
import app.qr.QrScanHandler;
import scanresult.PendingResult;

import java.io.File;

/**
 * 扫码线程,当前透明UI层截屏识别
 */
public class QrScanThread extends Thread implements QrScanHandler {
    public static final String LOG_TAG = "QRScanThread";
    public final Handler handler;
    public static final String SCAN_FILE_SUFFIX = ".qrScanFile";
    @Nullable
    public final String imagePath;
    @Nullable
    public final Activity activity;
    /**
     * Not set by the constructor, so it must be assigned before start() to be used. It is read
     * only when imagePath is null.
     */
    @Nullable
    public Bitmap bitmap;

    /**
     * QrScanThread 扫码线程,当前透明UI层截屏识别
     * @param activity 当前有效activity,可以为null
     * @param handler 消息处理handler
     * @param imagePath 图片路径,可为空
     */
    public QrScanThread(@Nullable Activity activity, Handler handler, @Nullable String imagePath) {
        this.handler = handler;
        this.imagePath = imagePath;
        this.activity = activity;
    }

    private void handleResolvedUrl(PendingResult pendingResult,
                                   ShortUrlLogic.Result result, String longUrl) {
        // The expanded URL replaces the scanned content before the result is handed on.
        pendingResult.content = longUrl;

        Message m = new Message();
        m.obj = pendingResult;
        handler.sendMessage(m);
        LogUtil.d(LOG_TAG, "QRScanThread end" + pendingResult);
        // Runs after every delivered result, whichever source was decoded. The exists check makes
        // it a no-op when no screenshot was saved.
        deleteTempImage();
    }

    @Override
    public void onScanResult(PendingResult pendingResult) {
        // A null handler or result drops the scan silently, with no message and no temp file
        // deletion.
        if (handler == null || pendingResult == null) {
            return;
        }

        ShortUrlLogic.resolveLong(pendingResult.content, (result, longUrl) -> {
            handleResolvedUrl(pendingResult, result, longUrl);
        });
    }

    /**
     * 删除临时截屏图片
     */
    public final void deleteTempImage() {
        //delete screen shot pic
        final String imgFilePath = Constant.TEMP_PATH+SCAN_FILE_SUFFIX;
        if (TextUtils.isEmpty(imgFilePath)) {
            return;
        }
        final File file = new File(imgFilePath);
        if(!file.exists()) {
            return;
        }
        if (!file.delete()) {//remove tempImgFile
            LogUtil.e(LOG_TAG, "QRScanThread deleteImgFile filed" + imgFilePath);
        } else {
            LogUtil.i(LOG_TAG, "QRScanThread deleteImgFile successful" + imgFilePath);
        }
    }

    @Override
    public void run() {
        final long start = System.currentTimeMillis();
        if (activity != null && imagePath != null) {
            final Window window = activity.getWindow();
            View view = null;
            if (window != null) {
                view = ((ViewGroup) window.getDecorView()).getChildAt(0);
            }
            // Bitmap.createBitmap rejects zero sizes, so a view without a size skips capture and
            // falls back to decoding imagePath.
            if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
                deleteTempImage();
                final Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                        Bitmap.Config.RGB_565);
                final Canvas canvas = new Canvas(b);
                view.draw(canvas);
                final String path = Constant.TEMP_PATH+SCAN_FILE_SUFFIX;
                if (BitmapLoader.saveBitmapAsPng(b, path) == 1) {//save file
                    // The bitmap is recycled once it is written, since decoding reads the saved
                    // file, not b.
                    ImageUtil.recycleBitmap(b);
                    LogUtil.i(LOG_TAG, "QRScanThread new imageFilePath " + path);
                    QrCodeScanLogic.getInstance().decodeQrText(path, this);
                    // On success imagePath is never decoded; it serves only as the fallback when
                    // capture or saving fails.
                    return;
                } else {
                    ImageUtil.recycleBitmap(b);
                    LogUtil.i(LOG_TAG, "QRScanThread new imageFilePath2 " + path);
                }
            }
            QrCodeScanLogic.getInstance().decodeQrText(imagePath, this);
        } else if (imagePath != null) {
            QrCodeScanLogic.getInstance().decodeQrText(imagePath, this);
        } else if (bitmap != null) {
            QrCodeScanLogic.getInstance().decodeQrBitmap(bitmap, this);
        }
        // The timing covers only the work done on this thread up to the decode call's return.
        final long end = System.currentTimeMillis();
        LogUtil.d(LOG_TAG, "execute time->" + (end - start) + " ms");
    }
}
