/*
 * Lazily creates and returns one shared LokiIdentityContext; synchronization keeps concurrent
 * first calls from building two instances.
 */
package app.diagnostics;

public class LokiIdentityContextHolder {

    public static volatile LokiIdentityContext sInstance = null;

    public static synchronized LokiIdentityContext getInstance() {
        if (sInstance == null) {
            sInstance = new LokiIdentityContext();
        }
        return sInstance;
    }
}
