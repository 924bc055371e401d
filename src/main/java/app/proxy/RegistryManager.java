/*
 * Shared singleton that cancels a tracked call and drops it from the per-class lists in
 * ProxyRegistry.callbacksByClass, which are keyed by outer class name.
 */
package app.proxy;

import android.text.TextUtils;

import app.license.LicenseApi;

import app.http.CancellableCall;

import java.util.ArrayList;
import java.util.HashMap;

public class RegistryManager {
    public static volatile RegistryManager INSTANCE;
    public ProxyRegistry registry;
    public LicenseApi target;
    public static ArrayList<String> pendingNames = new ArrayList<String>();

    public static RegistryManager getInstance() {
        // Double-checked locking on the volatile INSTANCE, so only one manager is created even
        // when threads race.
        if (INSTANCE == null) {
            synchronized (RegistryManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RegistryManager();
                }
            }
        }
        return INSTANCE;
    }

    public void removeCallback(String canonicalName, CancellableCall call) {
        // Nothing happens unless a registry object has been set and a name is given. An
        // inner-class name such as a.B$1 is cut to a.B, matching the keys the calls were recorded
        // under.
        if (registry != null &&!TextUtils.isEmpty(canonicalName)) {
            if(canonicalName.contains("$")) {
                canonicalName = canonicalName.substring(0, canonicalName.indexOf("$"));
            }
            HashMap<String, ArrayList<CancellableCall>> callbacksByClass = ProxyRegistry.callbacksByClass;
            ArrayList<CancellableCall> calls;
            // The call is cancelled whenever its class has a non-empty list, even if this call is
            // not in that list. An emptied list is removed from the map so later lookups find no
            // key.
            if (null != (calls = callbacksByClass.get(canonicalName)) && calls.size() > 0) {
                call.cancel();
                calls.remove(call);
                //Free the list
                if (0 == calls.size()) {
                    callbacksByClass.remove(canonicalName);
                }
            }
        }
    }
}
