/*
 * Process-wide dispatcher that passes login state changes to listeners stored by string key. The
 * listener table is static, so the lazily created singleton and any other instance share it. Each
 * dispatch calls every non-null listener in the table's own iteration order.
 */
package app.push.local;

import com.baidu.hi.push.elveren.local.LocalLoginResult;
import com.baidu.hi.push.elveren.local.LocalLoginState;

import java.util.Collection;
import java.util.Hashtable;

public class LocalLoginDispatcher {
    public static volatile LocalLoginDispatcher instance;

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static LocalLoginDispatcher getInstance() {
        if (instance == null) {
            synchronized (LocalLoginDispatcher.class) {
                if (instance == null) {
                    instance = new LocalLoginDispatcher();
                }
            }
        }
        return instance;
    }

    public static final Hashtable<String, LocalLoginListener> listeners;

    static {
        listeners = new Hashtable<>();
    }

    public void dispatchLoginState(
            LocalLoginState localLoginState,
            long chatId,
            LocalLoginResult localLoginResult
    ) {
        if (listeners == null || listeners.size() == 0) {
            return;
        }
        Collection<LocalLoginListener> collection = listeners.values();
        for (LocalLoginListener listener : collection) {
            if (listener != null) {
                listener.onLoginStateChanged(localLoginState, chatId, localLoginResult);
            }
        }
    }

    /**
     * Hashtable rejects a null key or listener with NullPointerException. A second call with the
     * same key replaces the earlier listener.
     */
    public void addListener(String key, LocalLoginListener listener) {
        listeners.put(key, listener);
    }
}
