// Stand-in for com.baidu.speech.spil.sdk.prism.utils.PrismDeviceUtils (call quality probe): device
// facts read from Android and /proc and /sys.
package com.baidu.speech.spil.sdk.prism.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.FileReader;

public class PrismDeviceUtils {
    public static class PrismMemInfo {
        public long totle;
        public long sysUsed;
        public long appUsed;
    }

    private static String readLine(String path) {
        try (BufferedReader r = new BufferedReader(new FileReader(path))) {
            return r.readLine();
        } catch (Exception e) {
            return null;
        }
    }

    private static int[] cpuFreq(String file) {
        int n = getCpuCoreNum();
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            String v = readLine("/sys/devices/system/cpu/cpu" + i + "/cpufreq/" + file);
            try {
                out[i] = v == null ? 0 : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                out[i] = 0;
            }
        }
        return out;
    }

    public static String getWifiSSID(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        return info == null ? "" : info.getSSID();
    }

    public static String getSystemType() { return "Android"; }
    public static String getSystemVersion() { return Build.VERSION.RELEASE; }
    public static boolean isHarmonyOs() { return false; }
    public static String getHarmonyVersion() { return ""; }
    public static String getHyperVersion() { return ""; }
    public static String getDeviceInfo() { return Build.MANUFACTURER + " " + Build.MODEL; }
    public static int getCpuCoreNum() { return Runtime.getRuntime().availableProcessors(); }
    public static String getCPUInfo() { return Build.HARDWARE; }
    public static String getGPUInfo() { return Build.BOARD; }
    public static int[] getCpuFreqMax() { return cpuFreq("cpuinfo_max_freq"); }
    public static int[] getCpuFreqMin() { return cpuFreq("cpuinfo_min_freq"); }
    public static int[] getCpuCurrentFreq() { return cpuFreq("scaling_cur_freq"); }

    /** Total memory in MB. */
    public static int getTotleMemory(Context context) {
        return (int) (getMemoryInfo(context).totle);
    }

    /** Memory in MB: total, used by the system, used by this app. */
    public static PrismMemInfo getMemoryInfo(Context context) {
        PrismMemInfo out = new PrismMemInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        if (am != null) {
            am.getMemoryInfo(mi);
        }
        out.totle = mi.totalMem >> 20;
        out.sysUsed = (mi.totalMem - mi.availMem) >> 20;
        Debug.MemoryInfo dm = new Debug.MemoryInfo();
        Debug.getMemoryInfo(dm);
        out.appUsed = dm.getTotalPss() >> 10;
        return out;
    }

    private static Intent battery(Context context) {
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /** Battery temperature in tenths of a degree, 0 when unknown. */
    public static int getBatteryTemperatureImmediately(Context context) {
        Intent b = battery(context);
        return b == null ? 0 : b.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
    }

    public static int getBatteryPercentage(Context context) {
        Intent b = battery(context);
        if (b == null) {
            return 0;
        }
        int level = b.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = b.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        return scale <= 0 ? 0 : level * 100 / scale;
    }

    /** The address in text form: dotted for 4 bytes, the usual IPv6 form for 16; "" otherwise. */
    public static String bytesToIp(byte[] address) {
        try {
            return java.net.InetAddress.getByAddress(address).getHostAddress();
        } catch (java.net.UnknownHostException e) {
            return "";
        }
    }
}
