package newhome;

import com.baidu.hi.utils.LogUtil;

/**
 * The wallet image loader's log, written to the app log.
 */
public final class LogUtil2 {
    private LogUtil2() {
    }

    public static void log(String tag, String msg) {
        LogUtil.d(tag, msg);
    }
}
