/*
 * Builds file paths for cached and draft images under the app's folder in device storage, and adds
 * fixed storage prefixes to remote paths. Each cache directory is the storage dir, then
 * "Android/data/", the package name, "/cache/" and a folder for its kind. The class, focus, icon,
 * recommend and subject image paths add the MD5 hex of the name and an extension for that kind.
 * The directory getters only build File objects, and only createDraftImagePath creates
 * directories.
 */
package com.baidu.hi.utils;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.config10.StoragePaths;

public class ImageCachePathUtil {

    public static final String TAG = "ImageCachePathUtil";

    /**
     * No separator is inserted between getStorageDir() and this prefix, so the storage dir's own
     * trailing separator, if it has one, is all that divides them.
     */
    public static final String ANDROID_DATA_DIR = "Android/data/";
    public static final String SEPARATOR = "/";

    public static final String ICON_IMAGE_EXT = ".iic";
    public static final String FOCUS_IMAGE_EXT = ".sic";
    public static final String RECOMMEND_IMAGE_EXT = ".mic";
    public static final String CLASS_IMAGE_EXT = ".lic";

    public static final String CACHE_DIR = "cache/";

    public static final String ICON_CACHE_DIR = "icon-image-cache/";
    public static final String FOCUS_CACHE_DIR = "foucs-image-cache/";
    public static final String RECOMMEND_CACHE_DIR = "recommend-image-cache/";
    public static final String DETAIL_CACHE_DIR = "detail-image-cache/";
    public static final String CLASS_CACHE_DIR = "class-image-cache/";
    public static final String SUBJECT_CACHE_DIR = "subject-image-cache/";
    public static final String DRAFT_DIR = "draft/";
    public static final String IMAGE_DIR = "image/";
    public static final String LOGO_CACHE_DIR = "logo-image-cache/";

    public static File getClassImageDir() {
        final String classImageDir = DeviceInfo2.getStorageDir() + ANDROID_DATA_DIR + DeviceInfo2.getPackageName() + SEPARATOR
                + CACHE_DIR + CLASS_CACHE_DIR;
        return new File(classImageDir);
    }

    public static String getClassImagePath(String name) {
        // The same name always maps to the same file: getClassImagePath(n) is the class cache
        // folder, then md5(n), then ".lic".
        String fileName = ImageCachePathUtil.md5(name);
        return DeviceInfo2.getStorageDir() + ANDROID_DATA_DIR + DeviceInfo2.getPackageName() + SEPARATOR + CACHE_DIR
                + CLASS_CACHE_DIR + fileName + CLASS_IMAGE_EXT;
    }

    public static File getDetailImageDir() {
        final String detailImageDir = DeviceInfo2.getStorageDir() + ANDROID_DATA_DIR + DeviceInfo2.getPackageName() + SEPARATOR
                + CACHE_DIR + DETAIL_CACHE_DIR;
        return new File(detailImageDir);
    }

    public static File getFocusImageDir() {
        final String focusImageDir = DeviceInfo2.getStorageDir() + ANDROID_DATA_DIR + DeviceInfo2.getPackageName() + SEPARATOR
                + CACHE_DIR + FOCUS_CACHE_DIR;
        return new File(focusImageDir);
    }

    public static String getFocusImagePath(String name) {
        String fileName = ImageCachePathUtil.md5(name);
        return DeviceInfo2.getStorageDir() + ANDROID_DATA_DIR + DeviceInfo2.getPackageName() + SEPARATOR + CACHE_DIR
                + FOCUS_CACHE_DIR + fileName + FOCUS_IMAGE_EXT;
    }

    public static File getIconImageDir() {
        final String iconImageDir = DeviceInfo2.getStorageDir() + ANDROID_DATA_DIR + DeviceInfo2.getPackageName() + SEPARATOR
                + CACHE_DIR + ICON_CACHE_DIR;
        return new File(iconImageDir);
    }

    public static String getIconImagePath(String name) {
        String fileName = ImageCachePathUtil.md5(name);
        return DeviceInfo2.getStorageDir() + ANDROID_DATA_DIR + DeviceInfo2.getPackageName() + SEPARATOR + CACHE_DIR
                + ICON_CACHE_DIR + fileName + ICON_IMAGE_EXT;
    }

    /**
     * This is the parent of each per-kind cache folder built here. The draft folder sits outside
     * cache/ and is not under it.
     */
    public static File getCacheDir() {
        final String cacheDirPath = DeviceInfo2.getStorageDir() + ANDROID_DATA_DIR + DeviceInfo2.getPackageName() + SEPARATOR + CACHE_DIR;
        return new File(cacheDirPath);
    }

    /**
     * Content type 1 maps to icons, 2 and 3 to detail images, and 4 to recommend images. Any other
     * value returns null, which callers must check for.
     */
    public static File getImageDirByType(int contentType) {
        switch (contentType) {
            case 2:
            case 3:
                return getDetailImageDir();

            case 1:
                return getIconImageDir();

            case 4:
                return getRecommendImageDir();
            default:
                return null;
        }
    }

    /**
     * create draft sip image path
     * @return 文件路径
     */
    public static String createDraftImagePath() {
        // 日期
        Calendar calendar = Calendar.getInstance();
        // The timestamp has one-second resolution, so two drafts created in the same second get
        // the same path, of the form result_yyyyMMdd_HHmmss.sip.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String dateStr = sdf.format(calendar.getTime());

        final String imageDraftPath =
                DeviceInfo2.getStorageDir() + ANDROID_DATA_DIR + DeviceInfo2.getPackageName() + SEPARATOR
                + DRAFT_DIR + IMAGE_DIR;

        File draftImageFile = new File(imageDraftPath);

        // A mkdirs failure is only logged and the path is returned anyway, so writing to it can
        // still fail.
        if (!draftImageFile.exists()) {
            boolean isSuccess = draftImageFile.mkdirs();
            if (!isSuccess) {
                LogUtil.e(TAG, "mkdirs fail:" + draftImageFile.getName());
            }
        }
        // getAbsolutePath drops the folder's trailing slash, so one is added back before the file
        // name.
        return draftImageFile.getAbsolutePath() + "/" + String.format("result_%s.sip", dateStr);
    }

    public static File getRecommendImageDir() {
        final String recommendImageDir = DeviceInfo2.getStorageDir() + ANDROID_DATA_DIR + DeviceInfo2.getPackageName() + SEPARATOR
                + CACHE_DIR + RECOMMEND_CACHE_DIR;
        return new File(recommendImageDir);
    }

    public static String getRecommendImagePath(String name) {
        String fileName = ImageCachePathUtil.md5(name);
        return DeviceInfo2.getStorageDir() + ANDROID_DATA_DIR + DeviceInfo2.getPackageName() + SEPARATOR + CACHE_DIR
                + RECOMMEND_CACHE_DIR + fileName + RECOMMEND_IMAGE_EXT;
    }

    public static File getSubjectImageDir() {
        final String subjectImageDir = DeviceInfo2.getStorageDir() + ANDROID_DATA_DIR + DeviceInfo2.getPackageName() + SEPARATOR
                + CACHE_DIR + SUBJECT_CACHE_DIR;
        return new File(subjectImageDir);
    }

    public static String getSubjectImagePath(String name) {
        String fileName = ImageCachePathUtil.md5(name);
        // Subject images use the same .lic extension as class images but are kept in their own
        // folder.
        return DeviceInfo2.getStorageDir() + ANDROID_DATA_DIR + DeviceInfo2.getPackageName() + SEPARATOR + CACHE_DIR
                + SUBJECT_CACHE_DIR + fileName + CLASS_IMAGE_EXT;
    }

    /**
     * Each byte is written in hex without zero padding, so 0x0A gives "a" and 0xFF gives "ff". A
     * 16-byte MD5 digest therefore yields 16 to 32 characters. The separator is appended after
     * every byte, including the last.
     */
    public static String toHex(byte[] buffer, String seperator) {
        StringBuilder sb = new StringBuilder();

        for (byte aBuffer : buffer) {
            sb.append(Integer.toHexString(aBuffer & 0xFF));
            sb.append(seperator);
        }
        return sb.toString();
    }

    public static String md5(String string) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");

            md5.reset();
            // getBytes() uses the platform default charset, so names with non-ASCII characters are
            // hashed in that encoding.
            md5.update(string.getBytes());

            return toHex(md5.digest(), "");
        } catch (NoSuchAlgorithmException e) {
            LogUtil.d(TAG, e.toString());
        }
        // If MD5 is unavailable, the name itself is returned and used as the file name.
        return string;
    }

    public static String resolveStaticPath(String path) {
        // Each resolve method joins a prefix and the path as plain strings, so a null path becomes
        // the text "null".
        return StoragePaths.STATIC_PREFIX + path;
    }

    public static String resolveOssPath(String path) {
        return StoragePaths.OSS_PREFIX + path;
    }

    public static String resolveMediaPath(String path) {
        return StoragePaths.MEDIA_PREFIX + path;
    }

    public static String resolveAvatarPath(String path) {
        return StoragePaths.AVATAR_PREFIX + path;
    }

    public static String resolveFilePath(String path) {
        return StoragePaths.FILE_PREFIX + path;
    }

    public static String resolveThumbPath(String path) {
        return StoragePaths.THUMB_PREFIX + path;
    }

    public static String resolveCdnPath(String path) {
        return StoragePaths.CDN_PREFIX + path;
    }

    public static String resolveSkinPath(String path) {
        return StoragePaths.SKIN_PREFIX + path;
    }

    /** Cached thumbnail file of an image url; "" for an empty url. */
    public static String getThumbnailPath(String url) {
        // Null and empty URLs both give "", never the bare prefix.
        return url == null || url.isEmpty() ? "" : StoragePaths.THUMBNAIL_PREFIX + md5(url);
    }

    /** Cached full-size file of an image url; "" for an empty url. */
    public static String getOriginalPath(String url) {
        return url == null || url.isEmpty() ? "" : StoragePaths.ORIGINAL_PREFIX + md5(url);
    }

    /** Logo file of this name in the logo cache; the directory itself for "". */
    public static String getLogoPath(String name) {
        // The name is appended as is, not hashed like the other image paths.
        return DeviceInfo2.getStorageDir() + ANDROID_DATA_DIR + DeviceInfo2.getPackageName() + SEPARATOR + CACHE_DIR
                + LOGO_CACHE_DIR + name;
    }
}
