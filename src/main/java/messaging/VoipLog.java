package messaging;

import app.messaging.Logger2;

/**
 * The call module's log under the name the call handler uses; it writes through Logger2.
 */
public final class VoipLog {
    private VoipLog() {
    }

    public static void info(String tag, String msg) {
        Logger2.info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Logger2.warn(tag, msg);
    }

    public static void notice(String tag, String msg) {
        Logger2.notice(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Logger2.error(tag, msg, t);
    }
}
