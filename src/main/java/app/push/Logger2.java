package app.push;

/**
 * Where the push providers write their log lines; PushLog forwards to it once set.
 */
public interface Logger2 {
    void d(String tag, String msg);

    void w(String tag, String msg);

    void w(String tag, String msg, Throwable tr);
}
