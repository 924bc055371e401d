/*
 * Collects fixed names, paths and switches used to load the Zeus web engine's native libraries.
 * LIB_ZEUS_SO lists full file names. LIB_PLAT_SO_MAP maps integer keys to short library names with
 * no lib prefix or .so suffix, the form System.loadLibrary accepts. The static block fills that
 * map once, when the class is initialised.
 */
package com.baidu.webkit.sdk.internal;

import java.util.HashMap;
import java.util.Map;

public class GlobalConstants {
    public static final String LIB_ZEUS = "libcom.baidu.zeus.so";
    public static final String LIB_ZEUS_CHROMIUM = "libzeuswebviewchromium.so";
    public static final String LIB_PLAT_40 = "libplat_support_40.so";
    public static final String LIB_PLAT_41 = "libplat_support_41.so";
    public static final String LIB_PLAT_42 = "libplat_support_42.so";
    public static final String LIB_PLAT_43 = "libplat_support_43.so";
    public static final String LIB_PLAT_44 = "libplat_support_44.so";
    public static final String LIB_PLAT_443 = "libplat_support_443.so";
    public static final String LIB_PLAT_50 = "libplat_support_50.so";
    public static final String LIB_PLAT_51 = "libplat_support_51.so";
    public static final String LIB_PLAT_60 = "libplat_support_60.so";
    public static final String LIB_PLAT_70 = "libplat_support_70.so";
    public static final String LIB_PLAT_80 = "libplat_support_80.so";
    /**
     * Thirteen file names: the core library first, then the platform-support libraries in the
     * order declared above, then the Chromium library last.
     */
    public static final String[] LIB_ZEUS_SO = new String[]{LIB_ZEUS, LIB_PLAT_40, LIB_PLAT_41, LIB_PLAT_42, LIB_PLAT_43, LIB_PLAT_44, LIB_PLAT_443, LIB_PLAT_50, LIB_PLAT_51, LIB_PLAT_60, LIB_PLAT_70, LIB_PLAT_80, LIB_ZEUS_CHROMIUM};

    /**
     * The reference is final but the HashMap itself stays mutable; in this class only the static
     * block below writes to it. A lookup for any key outside 15 to 27 returns null.
     */
    public static final Map<Integer, String> LIB_PLAT_SO_MAP = new HashMap<>();
    /**
     * These are compile-time constants, which Java inlines into the classes that read them, so
     * changing one means recompiling those readers as well.
     */
    public static final boolean ZEUS_BUILD_FOR_SEARCHBOX = false;
    public static final String ZEUS_VERSION_NAME = "8.4.6.99";
    public static final String DEFAULT_VERSION = "0.0.0.0";
    public static final String ZEUS_LIB_LOCAL_RELATIVE_PATH = "/zeus/libs/";
    public static final String SDK_CFG_RELATIVE_PATH = "sdkcfg";
    public static final String LOG_PER_TAG = "T7Perfermance";
    public static final int LOG_LEVEL = 6;
    public static final boolean INSPECTOR_ENABLED = false;
    public static final boolean ENABLE_SEARCHBOX_FEATURES = false;
    public static final boolean USE_ZEUS_MANAGER = false;
    public static final boolean JAVA2JAR_ENABLED = false;
    public static final boolean ENABLE_BREAKPAD = true;

    static {
        // Keys 24 and 25 share plat_support_70, and keys 26 and 27 share plat_support_80, so the
        // map holds thirteen keys but only eleven distinct values.
        LIB_PLAT_SO_MAP.put(15, "plat_support_40");
        LIB_PLAT_SO_MAP.put(16, "plat_support_41");
        LIB_PLAT_SO_MAP.put(17, "plat_support_42");
        LIB_PLAT_SO_MAP.put(18, "plat_support_43");
        LIB_PLAT_SO_MAP.put(19, "plat_support_44");
        LIB_PLAT_SO_MAP.put(20, "plat_support_443");
        LIB_PLAT_SO_MAP.put(21, "plat_support_50");
        LIB_PLAT_SO_MAP.put(22, "plat_support_51");
        LIB_PLAT_SO_MAP.put(23, "plat_support_60");
        LIB_PLAT_SO_MAP.put(24, "plat_support_70");
        LIB_PLAT_SO_MAP.put(25, "plat_support_70");
        LIB_PLAT_SO_MAP.put(26, "plat_support_80");
        LIB_PLAT_SO_MAP.put(27, "plat_support_80");
    }
}
