/*
 * Holds fixed build constants: a release build type with debugging off, an API package name, and
 * version code 1 named 1.0.
 */
package buildconfig2;

public final class BuildInfo {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String API_PACKAGE = "com.baidu.ubc.api";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
