/*
 * Reads an optional key=value debug file into a shared static map. Only while that file was found
 * and read can it override the push server host and port. Otherwise callers get a random host from
 * a fixed pool of fifteen and the default port. loadConfig must run before the getters for any
 * override to apply.
 */
package com.baidu.hi.push.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 设置内部调试参数
 */
public class DebugConfig {


    public static final Map<String, String> props = new HashMap<>();

    public static boolean enabled = false;

    public static String getServerUrl() {
        if (enabled) {
            String serverURL = props.get("serverurl");
            if (TextUtils.isEmpty(serverURL)) {
                // nextInt() % 15 lies in -14..14, so abs plus one gives 1..15. For example, -37 %
                // 15 = -7, which gives "g8.im.example".
                int index = Math.abs(new Random().nextInt() % 15) + 1;
                serverURL = "g" + index + ".im.example";
            }
            return serverURL;
        } else {
            int index = Math.abs(new Random().nextInt() % 15) + 1;
            return "g" + index + ".im.example";
        }
    }

    public static int getServerPort() {
        if (enabled) {
            String serverPort = props.get("serverport");
            if (!TextUtils.isEmpty(serverPort)) {
                int port = 0;
                try {
                    port = Integer.parseInt(serverPort.trim());
                } catch (NumberFormatException e) {
                    // A present but non-numeric value such as "abc" yields port 80. A missing or
                    // empty value, or a disabled config, falls through to 1863.
                    port = 80;
                }
                return port;
            }
        }
        return 1863;
    }

    public static void loadConfig(File path, String filename) {
        File f = new File(path, filename);
        // Enabled follows the file's existence, so a later call with an absent file turns
        // overrides off. Entries already in props stay, because the map is never cleared.
        enabled = f.exists();
        if (enabled) {
            try {
                BufferedReader reader = new BufferedReader(new FileReader(f));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    String content = line.trim();
                    if (content.matches(".*=.*")) {
                        int dividerIndex = content.indexOf('=');
                        // The split is on the first '=' and only the value is trimmed again. So
                        // "serverport = 8080" stores the key "serverport " (with a trailing
                        // space), which the getters will not find; keys must have no space before
                        // '='.
                        String key = content.substring(0, dividerIndex);
                        String value = content.substring(dividerIndex + 1);
                        props.put(key, value.trim());
                    }
                }
                reader.close();
            } catch (IOException e) {
                // A read failure turns overrides off but keeps any lines already put into props.
                enabled = false;
            }
        }
        LogUtil2.warn("DebugSetConfig", enabled + " mProps.size=" + props.size());
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
