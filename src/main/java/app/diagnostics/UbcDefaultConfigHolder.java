/*
 * Lazily creates one shared UbcDefaultConfig; synchronized access ensures concurrent first calls
 * build only one.
 */
package app.diagnostics;

public class UbcDefaultConfigHolder {

    public static volatile UbcDefaultConfig sInstance = null;

    public static synchronized UbcDefaultConfig getInstance() {
        if (sInstance == null) {
            sInstance = new UbcDefaultConfig();
        }
        return sInstance;
    }
}
