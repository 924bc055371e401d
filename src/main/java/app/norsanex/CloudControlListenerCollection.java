/*
 * Thread-safe map from feature name to a single listener, guarded by the instance monitor. Adding
 * keeps the first listener for a name, removal works by name, and dispatch parses the content
 * string and hands it to the registered listener.
 */
package app.norsanex;

import com.baidu.hi.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CloudControlListenerCollection {

    public static final String tag = "CloudControlListenerCollection";

    public final Map<String, CloudControlListener> listeners = new HashMap<>();

    /**
     * Rejects null arguments and any name already registered, returning false in both cases. An
     * existing listener is never replaced.
     */
    public boolean addListener(String featureName, CloudControlListener cloudControlListener) {
        if (featureName == null || cloudControlListener == null) {
            return false;
        }

        synchronized (this) {
            boolean contain = listeners.containsKey(featureName);
            if (!contain) {
                listeners.put(featureName, cloudControlListener);
                return true;
            }
        }

        return false;
    }

    // 销毁
    public synchronized void removeAllListeners() {
        listeners.clear();
    }

    /**
     * Removes whatever listener is held for the name. The passed listener is only checked for null
     * and is not compared.
     */
    public boolean removeListener(String featureName, CloudControlListener cloudControlListener) {
        if (featureName == null || cloudControlListener == null) {
            return false;
        }

        synchronized (this) {
            boolean contain = listeners.containsKey(featureName);
            if (contain) {
                listeners.remove(featureName);
                return true;
            }

            return false;
        }

    }

    /**
     * Returns true whenever a listener exists for the name, even if parsing the content or the
     * callback throws; such exceptions are only logged. The callback runs while the lock is held.
     */
    public boolean dispatch(String featureName, String content) {
        synchronized (this) {
            boolean containKey = listeners.containsKey(featureName);
            if (containKey) {
                try {
                    CloudControlListener listener = listeners.get(featureName);
                    listener.onCloudControl(featureName, new JSONObject(content));
                } catch (Exception e) {
                    LogUtil.e(tag, "doDispatch with exception: ", e);
                }
                return true;
            }
        }
        return false;
    }
}
