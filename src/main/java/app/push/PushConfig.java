/*
 * Compile-time constants: debug flag off, release build type, and a package name.
 */
package app.push;

public final class PushConfig {
    public static final boolean debugMode = false;
    public static final String packageName = "com.baidu.hi.push";
    public static final String buildType = "release";
}
