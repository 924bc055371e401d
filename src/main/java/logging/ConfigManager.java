package logging;

import androidx.annotation.Nullable;

import com.baidu.hi.utils.LogUtil;

import app.wireless.WirelessPlugin;

/**
 * Log lines of the casting plugin: written to the log, and debug lines also go to the Dart side
 * through the plugin while it is attached to its engine.
 */
public final class ConfigManager {
    @Nullable
    public static volatile WirelessPlugin plugin;

    private ConfigManager() {
    }

    public static void attach(WirelessPlugin wirelessPlugin) {
        plugin = wirelessPlugin;
    }

    public static void detach() {
        plugin = null;
    }

    public static void d(String tag, String msg) {
        LogUtil.d(tag, msg);
        WirelessPlugin attached = plugin;
        if (attached != null) {
            attached.logDebug(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable t) {
        LogUtil.e(tag, msg, t);
    }
}
