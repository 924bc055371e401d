/*
 * Compile-time constants for the build: package identifier, debug flag, build type, data version
 * and version name.
 */
package app.config9;

public final class AppConfig2 {

    public static final String PACKAGE_NAME = "com.baidu.hi.pinyin";

    public static final boolean DEBUG = false;

    public static final String BUILD_TYPE = "release";

    public static final int DATA_VERSION = 4;
    public static final String VERSION_NAME = "1.2";

}
