/*
 * Maps file extensions to MIME types and back through Android's shared MimeTypeMap; empty input or
 * an unknown value yields null, and each lookup has a second name that only delegates to it.
 */
package com.baidu.hi.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * 扩展名与 MIME 类型互查
 */
public class MimeTypeUtil {

    /**
     * @param extension 不带点的扩展名，大小写均可
     * @return MIME 类型；未知时为 null
     */
    public static String getMimeTypeByExtension(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        // Locale.US keeps lowercasing independent of the device locale, so "JPG" always becomes
        // "jpg".
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
    }

    public static String getMimeType(String extension) {
        return getMimeTypeByExtension(extension);
    }

    /**
     * @return 不带点的扩展名；未知时为 null
     */
    public static String getExtensionByMimeType(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return null;
        }
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType.toLowerCase(Locale.US));
    }

    public static String getExtensionFromMimeType(String mimeType) {
        return getExtensionByMimeType(mimeType);
    }
}
