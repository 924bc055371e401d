// Stand-in for com.baidu.searchbox.aps.center.install.api.PluginInstallManager (plugin framework).
// Plugins are downloaded from the plugin server, which is not here: an install fails (reported on the
// main thread, to the callback and to the package's state listeners), and uninstalling a plugin
// that is not installed fails too.
package com.baidu.searchbox.aps.center.install.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.searchbox.aps.base.db.PluginDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginInstallManager {
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = -1;
    public static final String NO_SERVER = "plugin server unavailable";
    /** The state the package's listeners hear when its install fails. */
    public static final int STATE_INSTALL_ERROR = 14;

    public static class DownloadProgressData {
        public long totalBytes;
        public long currentBytes;
    }

    private static PluginInstallManager instance;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, List<PluginStateChangeListener>> listeners = new HashMap<>();

    private PluginInstallManager(Context context) {
        this.context = context;
    }

    public static synchronized PluginInstallManager getInstance(Context context) {
        if (instance == null) {
            instance = new PluginInstallManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public boolean startInstall(String packageName, PluginInstallCallback callback) {
        return startInstall(packageName, false, callback);
    }

    public boolean startInstall(final String packageName, boolean manual, final PluginInstallCallback callback) {
        main.post(() -> {
            List<PluginStateChangeListener> watching;
            synchronized (this) {
                watching = new ArrayList<>(listeners.getOrDefault(packageName, new ArrayList<>()));
            }
            for (PluginStateChangeListener l : watching) {
                l.onStateChanged(packageName, STATE_INSTALL_ERROR);
            }
            if (callback != null) {
                callback.onResult(packageName, RESULT_FAILED, NO_SERVER);
            }
        });
        return true;
    }

    /** Nothing is being downloaded, so there is nothing to pause or cancel. */
    public boolean pauseInstall(String packageName) { return false; }
    public boolean pauseInstall(String packageName, boolean manual) { return false; }
    public boolean cancelInstall(String packageName) { return false; }
    public boolean cancelInstall(String packageName, boolean manual) { return false; }

    public boolean uninstall(String packageName, PluginUninstallCallback callback) {
        return uninstall(packageName, false, callback);
    }

    public boolean uninstall(final String packageName, boolean manual, final PluginUninstallCallback callback) {
        boolean installed = !PluginDatabase.getInstance(context).getPluginsByPackage(packageName).isEmpty();
        if (callback != null) {
            main.post(() -> callback.onResult(packageName, installed ? RESULT_SUCCESS : RESULT_FAILED));
        }
        return installed;
    }

    public synchronized boolean addStateChangeListener(String packageName, PluginStateChangeListener l) {
        return listeners.computeIfAbsent(packageName, k -> new ArrayList<>()).add(l);
    }

    public synchronized boolean removeStateChangeListener(String packageName, PluginStateChangeListener l) {
        List<PluginStateChangeListener> list = listeners.get(packageName);
        return list != null && list.remove(l);
    }
}
