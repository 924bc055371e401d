/*
 * Holds reader display settings as instance fields and keeps the text size in private
 * SharedPreferences. The static helpers read or write that one stored value and return fixed
 * default colours.
 */
package app.reader;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

public class ReaderConfig {
    public static final String PREFS_NAME = "TxtConfig";
    /**
     * Reads and writes use this constant exactly as written, so any other access must reuse it to
     * reach the same entry.
     */
    public static final String KEY_TEXT_SIZE = "TEXT_SIZE ";
    public int textSize = 42;
    public int textColor = Color.BLACK; // 文字颜色.
    public int backgroundColor = Color.parseColor("#FDFDFD"); //背景颜色.
    public Boolean showTitle = true;

    public ReaderConfig() {
    }

    public static int getTextSize(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Falls back to 40 when no size has been stored yet.
        return prefs.getInt(KEY_TEXT_SIZE, 40);
    }

    public static void setTextSize(Context context, int textSize) {
        SharedPreferences.Editor prefs = getPrefs(context).edit();
        prefs.putInt(KEY_TEXT_SIZE, textSize);
        // commit writes to storage before returning, on the calling thread; its boolean result is
        // not checked.
        prefs.commit();
    }

    public static int getDefaultBackground(Context context) {
        return Color.parseColor("#FDFDFD");
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getDefaultTextColor(Context context) {
        return Color.BLACK;
    }
}
