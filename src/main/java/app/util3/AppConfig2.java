/*
 * Fixed build constants: a package name, debugging switched off and a release build type.
 */
package app.util3;

public final class AppConfig2 {
    public static final String packageName = "com.baidu.hi.voip";
    public static final boolean debug = false;
    public static final String buildType = "release";
}
