package logging;

import androidx.annotation.Nullable;

import com.baidu.hi.utils.LogUtil;

/**
 * Log lines of the casting plugin: written to the log, and debug lines also go to the Dart side
 * through the plugin while it is attached to its engine.
 */
public final class ConfigManager {
    /** Where debug lines go besides the log: the casting plugin while it is attached. */
    public interface DebugSink {
        void logDebug(String tag, String msg);
    }

    @Nullable
    public static volatile DebugSink plugin;

    private ConfigManager() {
    }

    public static void attach(DebugSink sink) {
        plugin = sink;
    }

    public static void detach() {
        plugin = null;
    }

    public static void d(String tag, String msg) {
        LogUtil.d(tag, msg);
        DebugSink attached = plugin;
        if (attached != null) {
            attached.logDebug(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable t) {
        LogUtil.e(tag, msg, t);
    }
}
