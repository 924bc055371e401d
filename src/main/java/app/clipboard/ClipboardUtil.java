/*
 * Static helpers that read and write plain text on the Android system clipboard. Each call gets
 * the ClipboardManager from the given context's system service.
 */
package app.clipboard;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.baidu.hi.utils.LogUtil;

public final class ClipboardUtil {
    public static final String TAG = "a";

    @SuppressLint("NewApi")
    public static CharSequence getText(Context context) {
        ClipboardManager clipboard = getClipboardManager(context);
        ClipData data = clipboard.getPrimaryClip();
        // Returns null when there is no primary clip or it has zero items. Otherwise the first
        // item is coerced to text, so non-text content comes back as its text form.
        return hasText(context) ? data.getItemAt(0).coerceToText(context) : null;
    }

    @SuppressLint("NewApi")
    public static boolean hasText(Context context) {
        ClipboardManager clipboard = getClipboardManager(context);
        ClipData data = clipboard.getPrimaryClip();
        return data != null && data.getItemCount() > 0;
    }

    @SuppressLint("NewApi")
    public static void setText(CharSequence inputText, Context context) {
        // Null input returns without touching the clipboard. Any exception while setting the clip
        // is logged and swallowed, so callers get no failure signal.
        if (inputText == null) return;
        try {
            ClipboardManager clip = getClipboardManager(context);
            // The clip label is null and only the text is stored.
            ClipData clipData = ClipData.newPlainText(null, inputText);
            clip.setPrimaryClip(clipData);
        } catch (Exception e) {
            LogUtil.e(TAG, "Clipboard bug");
            e.printStackTrace();
        }
    }

    public static ClipboardManager getClipboardManager(Context context) {
        return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }
}
