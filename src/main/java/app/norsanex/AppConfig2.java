/*
 * Build constants: application id, release build type, the "hi" flavor and debug switched off.
 */
package app.norsanex;

public final class AppConfig2 {
    public static final String APPLICATION_ID = "com.baidu.hi.norsanex";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "hi";
    public static final boolean debug = false;
}
