/*
 * Lazily creates one shared AppNameProvider; because getInstance is synchronized, concurrent first
 * calls still build only one instance.
 */
package app.diagnostics;

public class AppNameProviderHolder {

    public static volatile AppNameProvider sInstance = null;

    public static synchronized AppNameProvider getInstance() {
        if (sInstance == null) {
            sInstance = new AppNameProvider();
        }
        return sInstance;
    }
}
