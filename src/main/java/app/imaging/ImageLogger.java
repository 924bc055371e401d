package app.imaging;

/**
 * Log output of the image loader; the loader stays silent until one is set.
 */
public interface ImageLogger {
    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg, Throwable tr);
}
