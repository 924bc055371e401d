package newhome;

import com.baidu.hi.utils.LogUtil;

/**
 * The password manager's log, written to the app log: i.f for its informational lines,
 * instance.log for its flow lines.
 */
public final class AppLogger {

    public static final AppLogger instance = new AppLogger();
    public static final AppLogger i = instance;

    private AppLogger() {
    }

    public void f(String tag, String msg) {
        LogUtil.i(tag, msg);
    }

    public void log(String tag, String msg) {
        LogUtil.d(tag, msg);
    }
}
