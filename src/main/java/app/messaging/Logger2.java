package app.messaging;

/**
 * Static logging of the call module, through the sinks set on VoipFacade: the logCall* methods
 * write the call log, the others the module log. Nothing is written until a sink is set.
 */
public final class Logger2 {
    private Logger2() {
    }

    public static void logCallDebug(String tag, String msg) {
        VoipFacade.logCallDebug(tag, msg);
    }

    public static void logCallNotice(String tag, String msg) {
        VoipFacade.logCallNotice(tag, msg);
    }

    public static void logCallError(String tag, String msg, Throwable t) {
        VoipFacade.logCallError(tag, msg, t);
    }

    public static void debug(String tag, String msg) {
        VoipFacade.logDebug(tag, msg);
    }

    public static void info(String tag, String msg) {
        VoipFacade.logInfo(tag, msg);
    }

    /**
     * The sinks have no warning level; warnings go out as info.
     */
    public static void warn(String tag, String msg) {
        VoipFacade.logInfo(tag, msg);
    }

    public static void notice(String tag, String msg) {
        VoipFacade.logNotice(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        VoipFacade.logError(tag, msg, t);
    }
}
