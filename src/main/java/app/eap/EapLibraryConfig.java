/*
 * Compile-time constants giving the library's package, build type, version name and API level,
 * with debug switched off.
 */
package app.eap;

public final class EapLibraryConfig {
    public static final String PACKAGE = "com.baidu.eap.lib";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.0";
    public static final int API_VERSION = 2;
    public static final boolean DEBUG = false;
    public static final String EMPTY_VALUE = "";
}
