/*
 * Static helpers: a null-safe string comparison, and a plain-text clipboard copy that does nothing
 * when the context or the clipboard service is missing.
 */
package com.baidu.hi.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 剪贴板与字符串比较工具
 */
public class ClipboardUtils {

    /**
     * Null-safe: two nulls are equal, a null and a non-null are not.
     */
    public static boolean isEqual(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }

    public static void copyToClipboard(Context context, CharSequence text) {
        if (context == null) {
            return;
        }
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            // The clip carries no label.
            manager.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }
}
