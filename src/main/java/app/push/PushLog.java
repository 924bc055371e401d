package app.push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Static bridge from push providers to the host app. Log calls go to logger and token events go to
 * tokenListener. Each call is silently dropped while the matching field is null.
 */
public class PushLog {
    public static Logger2 logger = null;
    public static TokenListener tokenListener = null;

    public static void info(String tag, String message) {
        if (null != logger) {
            logger.d(tag, message);
        }
    }

    public static void warn(String tag, String message) {
        if (null != logger) {
            logger.w(tag, message);
        }
    }

    public static void warnWithError(String tag, String message, Throwable throwable) {
        if (null != logger) {
            logger.w(tag, message, throwable);
        }
    }

    public static void setLogger(Logger2 log) {
        logger = log;
    }

    /**
     * Passes the token through unchanged, null included, so listeners must accept null.
     */
    public static void reportToken(@Nullable String token) {
        if (null != tokenListener) {
            tokenListener.onToken(token);
        }
    }

    public static void reportError(@NonNull String error) {
        if (null != tokenListener) {
            tokenListener.onError(error);
        }
    }
    /**
     * Forwards the given value to the listener's onRevoked.
     */
    public static void reportWarning(@NonNull String token) {
        if (null != tokenListener) {
            tokenListener.onRevoked(token);
        }
    }

    public static void setTokenListener(TokenListener listener) {
        tokenListener = listener;
    }
}
