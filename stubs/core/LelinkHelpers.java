// Stand-in for core.LelinkHelpers of the screen-casting SDK (not served): the app's handle on the
// SDK, made once with the app's id and secret (NormalManager keeps it in sInstance). Its tag keys
// the callback registered for it in ServiceLocator; lelinkManager holds the cast receivers.
package core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class LelinkHelpers {
    public static LelinkHelpers sInstance;

    public final Context context;
    public final String appId;
    public final String appSecret;
    public final String tag;
    public final LelinkManager lelinkManager = new LelinkManager();

    public LelinkHelpers(Context context, String appId, String appSecret) {
        this.context = context;
        this.appId = appId;
        this.appSecret = appSecret;
        this.tag = appId + "@" + System.identityHashCode(this);
    }

    public static final class ServiceLocator {
        private static final Map<String, LelinkCallback> CALLBACKS = new HashMap<>();

        private ServiceLocator() {
        }

        public static synchronized void register(String tag, LelinkCallback callback) {
            CALLBACKS.put(tag, callback);
        }
    }
}
