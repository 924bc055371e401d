// Stand-in for com.baidu.searchbox.aps.net.base.NetworkInfoHolder (plugin framework): device facts
// sent with plugin requests; CpuInfo reads /proc/cpuinfo.
package com.baidu.searchbox.aps.net.base;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;

public class NetworkInfoHolder {
    public static class CpuInfo {
        private static String field(String key) {
            try (BufferedReader r = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
                String line;
                while ((line = r.readLine()) != null) {
                    int i = line.indexOf(':');
                    if (i > 0 && line.substring(0, i).trim().equalsIgnoreCase(key)) {
                        return line.substring(i + 1).trim();
                    }
                }
            } catch (Exception e) {
                return "";
            }
            return "";
        }

        public static String getCpuName() {
            String hw = field("Hardware");
            return hw.isEmpty() ? Build.HARDWARE : hw;
        }

        public static String getCpuFeatures() {
            String f = field("Features");
            return f.isEmpty() ? field("flags") : f;
        }
    }
}
