// Stand-in for com.baidu.webkit.engine.update.KernelUpdateProxy (web engine SDK). There is no engine
// update server here: an update fails at once and the update listeners are told so.
package com.baidu.webkit.engine.update;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class KernelUpdateProxy {
    public static final int ERR_NO_UPDATE_SERVER = -1;
    private static final KernelUpdateProxy INSTANCE = new KernelUpdateProxy();

    private final List<IKernelUpdateListener> updateListeners = new CopyOnWriteArrayList<>();
    private final List<KernelUpdateListener> downloadListeners = new CopyOnWriteArrayList<>();

    public static KernelUpdateProxy getInstance() {
        return INSTANCE;
    }

    public void addKernelUpdateListener(IKernelUpdateListener listener) {
        if (listener != null) {
            updateListeners.add(listener);
        }
    }

    public void addKernelUpdateListener(KernelUpdateListener listener) {
        if (listener != null) {
            downloadListeners.add(listener);
        }
    }

    public void startUpdate() {
        for (IKernelUpdateListener l : updateListeners) {
            l.onUpdateFailed(ERR_NO_UPDATE_SERVER, "no engine update server");
        }
    }
}
