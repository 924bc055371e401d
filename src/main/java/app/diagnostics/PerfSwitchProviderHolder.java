/*
 * Lazily creates and returns one shared PerfSwitchProvider; the synchronized getter keeps
 * concurrent first calls from creating duplicates.
 */
package app.diagnostics;

public class PerfSwitchProviderHolder {

    public static volatile PerfSwitchProvider sInstance = null;

    public static synchronized PerfSwitchProvider getInstance() {
        if (sInstance == null) {
            sInstance = new PerfSwitchProvider();
        }
        return sInstance;
    }
}
