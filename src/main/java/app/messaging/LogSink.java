package app.messaging;

/**
 * Callback interface that allows users to implement their own logging logic
 * <p/>
 * 用户实现日志接收类
 */
public interface LogSink {
    /**
     * 录入普通等级的日志
     *
     * @param tag    在log中需要的标记
     * @param string 需要记录的内容
     */
    void info(String tag, String string);

    /**
     * Same tag and message arguments as info, for the verbose and debug levels.
     */
    void verbose(String tag, String string);

    void debug(String tag, String string);

    /**
     * 录入error等级的日志
     *
     * @param tag       在Log中需要的标记
     * @param string    需要记录的内容
     * @param throwable error信息
     */
    void error(String tag, String string, Throwable throwable);
}
