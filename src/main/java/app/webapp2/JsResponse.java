/*
 * Wraps a JBMap from the JS bridge. It reads the map's "data" entry as an array, a map or a
 * string, and invokes callbacks stored in the map by name. Every call method returns true when the
 * named callback was applied and false when the map or the callback is missing.
 */
package app.webapp2;

import com.baidu.hi.jsbridge.module.IJBCallback;
import com.baidu.hi.jsbridge.module.JBArray;
import com.baidu.hi.jsbridge.module.JBMap;

public class JsResponse {
    public final JBMap map;

    public JsResponse(JBMap map) {
        this.map = map;
    }

    public final boolean invokeCallback(String name, Object... params) {
        if (map != null) {
            IJBCallback callback = map.getCallback(name);
            if (callback != null) {
                // The varargs array is passed to apply as is.
                callback.apply(params);
                return true;
            }
        }

        return false;
    }

    public JBArray getDataArray() {
        return map != null ? map.getJBArray("data") : null;
    }

    public JBMap getDataMap() {
        return map != null ? map.getJBMap("data") : null;
    }

    public String getDataString() {
        return map != null ? map.getString("data") : null;
    }

    public boolean failDefault() {
        // Sends the fixed message "data error" to the "onfail" callback.
        return callFail("data error");
    }

    public boolean callFail(Object... params) {
        return invokeCallback("onfail", params);
    }

    public boolean callListener(Object... params) {
        return invokeCallback("listener", params);
    }

    public boolean callSuccess() {
        // Passes the single argument "success" to the "onsuccess" callback.
        return callSuccessWith("success");
    }

    public boolean callSuccessWith(Object... params) {
        return invokeCallback("onsuccess", params);
    }
}
