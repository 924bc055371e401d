/*
 * Compile-time build constants: debug flag off, release build type, and package and version
 * identifiers.
 */
package app.ixteza;

public final class GarteLixConfig {
    public static final boolean debugMode = false;
    public static final String packageName = "com.baidu.hi.npssdkassets";
    public static final String buildType = "release";
    public static final int versionCode = 1;
    public static final String versionName = "1.0";
}
