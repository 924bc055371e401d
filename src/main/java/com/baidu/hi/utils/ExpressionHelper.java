package com.baidu.hi.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.baidu.hi.common.Constant;
import com.baidu.hi.file.util.FileCopyUtil;

import java.io.File;

import app.config10.StoragePaths;

/**
 * Where expressions live on disk: the emoji folder (config file, downloaded emojis and gifs),
 * downloaded packages and dynamic expressions; custom faces stay in StoragePaths.CUSTOM_FACE_DIR.
 */
public class ExpressionHelper {
    public static final String TAG = "ExpressionHelper";

    public static final String EMOJI_DIR = Constant.EMOTION_DIR;
    public static final String EMOTION_PACKAGE_DIR = EMOJI_DIR + "package/";
    public static final String DYNAMIC_DIR = EMOJI_DIR + "dynamic/";

    /**
     * The last path segment of a url, without its query or fragment; "" for an empty url.
     */
    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String name = url;
        int end = name.indexOf('?');
        if (end >= 0) {
            name = name.substring(0, end);
        }
        end = name.indexOf('#');
        if (end >= 0) {
            name = name.substring(0, end);
        }
        return name.substring(name.lastIndexOf('/') + 1);
    }

    public static String getPackageDownloadDir(int packageId) {
        return EMOTION_PACKAGE_DIR + packageId + "/";
    }

    public static String getDynamicDownloadDir(String resourceId) {
        return DYNAMIC_DIR + resourceId + "/";
    }

    public static boolean findFile(String fileName, String dir) {
        return !TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(dir) && new File(dir, fileName).exists();
    }

    /**
     * 0 when the file was copied (an existing target is replaced), -1 otherwise.
     */
    public static int copyFile(String sourcePath, String targetPath) {
        return FileCopyUtil.copyFile(sourcePath, targetPath, true) ? 0 : -1;
    }

    /**
     * A downloaded emoji by its cloud id; as a file uri for the image loader when asked.
     */
    public static String getEmojiPath(long cid, boolean asUri) {
        String path = EMOJI_DIR + cid;
        return asUri ? "file://" + path : path;
    }

    /**
     * A custom face file, named by its cloud id and file type, as a file uri.
     */
    public static String getEmojiFileName(long cid, String type) {
        return "file://" + StoragePaths.CUSTOM_FACE_DIR + cid + (TextUtils.isEmpty(type) ? "" : "." + type);
    }

    /**
     * The gif of an expression by its md5; "gif" when no suffix is given.
     */
    public static String getGifPath(String md5, String suffix) {
        return EMOJI_DIR + md5 + "." + (TextUtils.isEmpty(suffix) ? "gif" : suffix);
    }

    /**
     * The image file as a drawable; null when it is missing or can't be decoded.
     */
    public static Drawable loadDrawable(Context context, String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        Drawable drawable = Drawable.createFromPath(path);
        if (drawable == null) {
            LogUtil.w(TAG, "loadDrawable failed: " + path);
        }
        return drawable;
    }
}
