/*
 * Fixed settings for the scan plugin: its package name, build type and debug flag.
 */
package qrscan;

public final class PluginConfig {

    public static final String PACKAGE_NAME = "com.baidu.hi.qr";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
}
