package logging;

import com.baidu.hi.utils.LogUtil;

/**
 * Debug lines of the casting kit: d logs the text and gives a builder that starts with it.
 */
public final class DebugLog {
    public static final String TAG = "MeetKit";

    private DebugLog() {
    }

    public static StringBuilder d(String text) {
        LogUtil.d(TAG, text);
        return new StringBuilder(text);
    }
}
