/*
 * Loads drawables from a resource id or from an image file path. Both loaders catch
 * OutOfMemoryError, and the file loader also catches IOException; each logs the error and returns
 * null, so a caller only needs a null check. The file loader rejects an empty path or a missing
 * file before it opens a stream, then decodes with ARGB_8888.
 */
package com.baidu.hi.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BigBitmapUtil {
    public static final String LOG_TAG = "BigBmpUtil";

    /**
     * @param context 上下文
     * @param id 来源id
     * @return 返回drawable
     */
    public static Drawable loadDrawable(Context context, int id) {
        // OutOfMemoryError is caught here instead of being thrown on, so a resource too large to
        // decode gives null rather than stopping the app.
        try {
            return DrawableUtils.getDrawable(context, id);
        } catch (OutOfMemoryError e) {
            LogUtil.e(LOG_TAG, "", e);
        }
        return null;
    }

    /**
     * @param context  上下问
     * @param fileName 文件名
     * @return 返回drawable
     */
    public static Drawable loadDrawableFromFile(Context context, String fileName) {
        // A null or empty name and a path that does not exist both return null before any stream
        // is opened.
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        File file = new File(fileName);
        if (!file.exists()) {
            return null;
        }
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            Bitmap bitmap;
            // try-with-resources closes the stream even when decoding throws; the bitmap is fully
            // decoded before the stream closes.
            try (InputStream is = new FileInputStream(file)) {
                bitmap = BitmapFactory.decodeStream(is, null, opts);
            }
            // If BitmapFactory cannot decode the file it returns null, and the drawable is still
            // built around that null bitmap.
            return new BitmapDrawable(context.getResources(), bitmap);
        } catch (IOException e) {
            LogUtil.e(LOG_TAG, "", e);
        } catch (OutOfMemoryError e) {
            LogUtil.e(LOG_TAG, "", e);
        }
        return null;
    }

}
