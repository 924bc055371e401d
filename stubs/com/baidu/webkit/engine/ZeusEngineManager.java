// Stand-in for com.baidu.webkit.engine.ZeusEngineManager (web engine SDK): installs and cleans up engines.
// Installing fails (see ZeusEngineInstaller) and is reported to the install listeners.
package com.baidu.webkit.engine;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ZeusEngineManager {
    private final Context context;
    private final ZeusEngineList engines;
    private final List<IZeusEngineInstallListener> listeners = new CopyOnWriteArrayList<>();

    public ZeusEngineManager(Context context, ZeusEngineList engines) {
        this.context = context;
        this.engines = engines;
    }

    public void addInstallListener(IZeusEngineInstallListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void print() {
        engines.print();
    }

    public void install(String engineName) {
        String path = engineName == null ? null
                : new File(context.getDir("zeus_download", 0), engineName).getPath();
        try {
            new ZeusEngineInstaller(context).install(path);
            for (IZeusEngineInstallListener l : listeners) {
                l.onInstallSucceed(null);
            }
        } catch (Exception e) {
            for (IZeusEngineInstallListener l : listeners) {
                l.onInstallFailed(null, ZeusEngineInstaller.ERR_NOT_SUPPORTED, e.getMessage());
            }
        }
    }

    /** Removes every external engine except the newest one. */
    public void uninstallUnusedEngines() {
        while (engines.engines.size() > 2) {
            ZeusEngineInfo old = engines.popExternal();
            if (old == null) {
                break;
            }
        }
    }

    /** The file name of the first update URL that names the cpu or arch, else of the first URL. */
    public static String parseUpdateEngineName(String cpu, String arch, List<String> urls) {
        if (urls == null || urls.isEmpty()) {
            return null;
        }
        String pick = urls.get(0);
        for (String u : urls) {
            if (u != null && ((cpu != null && u.contains(cpu)) || (arch != null && u.contains(arch)))) {
                pick = u;
                break;
            }
        }
        return pick == null ? null : Uri.parse(pick).getLastPathSegment();
    }
}
