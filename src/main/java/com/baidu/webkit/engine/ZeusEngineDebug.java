/*
 * Reads a debug key=value file named configfile from the app's external files directory and
 * applies two of its settings: installing an engine package named by zeus_engine_package, and
 * setting the minimum log level from log_level. getConfig parses the file once and keeps the
 * result in a static field under a class lock, so installExternalEngine and setupLogLevel share
 * the same parsed map. isDebuggable reads the manifest debuggable flag, which is passed along when
 * the log level is set.
 */
package com.baidu.webkit.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.baidu.webkit.sdk.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

public class ZeusEngineDebug {

    public static class ZeusConfig {
        /**
         * Keys and values are stored trimmed and lower-cased, so lookups must use lower-case keys.
         */
        public final ConcurrentHashMap<String, String> properties = new ConcurrentHashMap<>();

        public String get(String key) {
            return properties.get(key);
        }

        public void read(String path) {
            try (final BufferedReader reader = new BufferedReader(new FileReader(path))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    // A line counts as a comment only if it starts with '#' after trimming, so "
                    // # x" is skipped but "a=1 # x" keeps "1 # x" as its value.
                    if (line.startsWith("#")) {
                        Log.v("ZeusEngineDebug", "[sdk-debug] ignore comments: " + line);
                        continue;
                    }
                    // The limit of 2 splits on the first '=' only, so "a=b=c" gives key "a" and
                    // value "b=c". Lines without '=', blank lines included, give one piece and are
                    // dropped. A repeated key overwrites the earlier value.
                    final String[] kv = line.split("=", 2);
                    if (kv.length == 2) {
                        final String k = kv[0].trim().toLowerCase();
                        final String v = kv[1].trim().toLowerCase();
                        Log.v("ZeusEngineDebug", "[sdk-debug] config[" + k + "] = " + v);
                        properties.put(k, v);
                    }
                }
            } catch (IOException e) {
                // A missing or unreadable file is only logged, which leaves the map empty or
                // partly filled.
                Log.i("ZeusEngineDebug", "[sdk-debug] read config file failed: " + e.getMessage());
            }
        }
    }

    public static ZeusConfig config = null;

    public static ZeusConfig getConfig(Context context) {
        // Locking on the ZeusConfig class object means concurrent first calls parse the file only
        // once.
        synchronized (ZeusConfig.class) {
            if (config != null) {
                return config;
            }
            try {
                final File dir = context.getExternalFilesDir("");
                if (dir == null) {
                    return null;
                }
                final String path = dir.getAbsolutePath() + File.separator + "configfile";
                // The config is assigned before reading, so even when the file is absent an empty
                // config is cached and later calls return it without reading the file again.
                config = new ZeusConfig();
                config.read(path);
                return config;
            } catch (Exception e) {
                config = null;
                Log.i("ZeusEngineDebug", "[sdk-debug] create config failed: " + e.getMessage());
            }
            return null;
        }
    }

    public static boolean isDebuggable(Context context) {
        final int flags;
        try {
            flags = context.getApplicationInfo().flags;
        } catch (Exception e) {
            Log.i("ZeusEngineDebug", "[sdk-debug] get debug info failed: " + e.getMessage());
            return false;
        }
        // This is a bit test: when flags has the FLAG_DEBUGGABLE bit set, the AND is non-zero and
        // the result is true.
        final int debuggable = ApplicationInfo.FLAG_DEBUGGABLE;
        return (flags & debuggable) != 0;
    }

    /**
     * 安装指定路径下的引擎包.
     * <p>
     * 引擎包所在的目录是外部存储设备上的
     * {@link Context#getExternalFilesDir(String)} 路径；引擎包的文件名是通过
     * 在该目录下的 configfile 文件中指定。
     * </p>
     * <p>
     * 创建 configfile 文件，并添加以下内容：
     * <pre>
     * # Additional environment variables can be added in convenience.
     * zeus_engine_package=com.baidu.zeus.ver01.zip
     * </pre>
     * </p>
     *
     * @param context 要安装的 App's context.
     */
    public void installExternalEngine(Context context) {
        if (context == null) {
            return;
        }

        final ZeusConfig config = getConfig(context);
        if (config == null) {
            return;
        }

        // read lower-cased the value, so the package file name used below is in lower case.
        final String engine = config.get("zeus_engine_package");
        if (engine == null) {
            return;
        }

        final File dir;
        try {
            dir = context.getExternalFilesDir("");
            if (dir == null) {
                return;
            }

            final String path = dir.getAbsolutePath() + File.separator + engine;
            // Both sides are canonical, so a name like "../other.zip" resolves outside the
            // directory and is rejected. The trailing separator keeps "../files2/x.zip" from
            // passing just because its path begins with the "files" directory name.
            final String base = dir.getCanonicalPath() + File.separator;
            if (!new File(path).getCanonicalPath().startsWith(base)) {
                Log.i("ZeusEngineDebug", "[sdk-debug] engine package is outside of " + base);
                return;
            }
            final ZeusEngineInstaller installer = new ZeusEngineInstaller(context);
            installer.install(path);
        } catch (Exception e) {
            Log.i("ZeusEngineDebug", "[sdk-debug] install debug engine failed: " + e.getMessage());
            return;
        }
    }

    public void setupLogLevel(Context context) {
        final ZeusConfig config = getConfig(context);
        if (config != null) {
            final String level = config.get("log_level");
            if (!TextUtils.isEmpty(level)) {
                try {
                    // A non-numeric value such as "debug" makes parseInt throw, and only a warning
                    // is logged.
                    Log.setMinLogLevel(Integer.parseInt(level), isDebuggable(context));
                } catch (Exception e) {
                    Log.w("ZeusEngineDebug", "[sdk-debug] failed to parse log level: " + e.getMessage());
                }
            }
        }
    }
}
