/*
 * Collects device, app, hardware and network facts, each behind a small static nested class. Most
 * getters fill a public static cache field lazily with double-checked locking on their own class
 * object, log and swallow failures, and return an empty string instead of null where they check
 * for it. Hardware values come from /proc and /sys text files parsed byte by byte through
 * scanValueForKey and parseLineNumber. Identifiers come from DeviceId, IdentityClient and
 * TelephonyHelper, gated by PermissionUtil where a permission applies. Network values come from
 * ConnectivityManager capabilities, and IpAddressInfo reuses the NetworkInfo2.getNetworkType label
 * to decide when its cached address is stale.
 */
package com.baidu.hi.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.android.common.util.DeviceId;
import com.baidu.sofire.xclient.privacycontrol.lib.OaidHelper;
import com.baidu.sofire.xclient.privacycontrol.lib.TelephonyHelper;

import identity.IdentityCallback;
import identity.IdentityClient;
import app.permission.PermissionUtil;
import trust.TrustModule;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;

public final class DeviceInfo2 {

    /**
     * Sentinel returned by the byte parsers and getMaxCpuFreq when no number is found or a read
     * fails; callers must test for it before using the value.
     */
    public static final int INVALID_VALUE = -1;
    public static final String LOG_TAG = "DeviceInfo2";

    /**
     * Starting at index i, skips non-digit bytes until it reaches the first digit or a newline,
     * then returns the run of ASCII digits from there as an int, or INVALID_VALUE if the line ends
     * first. For example, with "cpu MHz\t: 1800.000\n" and i on the key's last byte, it skips the
     * tab, colon and space, reads "1800" and stops at the dot, returning 1800. A run too long for
     * an int makes Integer.parseInt throw NumberFormatException, which scanValueForKey catches.
     */
    public static int parseLineNumber(final byte[] buffer, int i) {
        for (; i < buffer.length; i++) {
            if (buffer[i] == '\n') {
                break;
            }
            if (buffer[i] >= '0' && buffer[i] <= '9') {
                int start = i;
                for (i += 1; i < buffer.length; i += 1) {
                    if (buffer[i] < '0' || buffer[i] > '9') {
                        break;
                    }
                }
                // The digit run ends at the first non-digit or at the end of the buffer, so a
                // number cut off by the buffer end is parsed only in part.
                return Integer.parseInt(new String(buffer, start, i - start));
            }
        }
        return INVALID_VALUE;
    }

    /**
     * Reads a single chunk of at most 1024 bytes and looks for key at the start of a line, meaning
     * position 0 or just after a newline. On a match it passes the index of the key's last byte to
     * parseLineNumber. A key on a line beyond that first chunk is not found and yields
     * INVALID_VALUE, as do IO errors and out-of-range numbers. The key is compared char against
     * byte, so it only matches when it is plain ASCII.
     */
    public static int scanValueForKey(final String key, final FileInputStream inputStream) {
        final byte[] buffer = new byte[1024];
        int read = 0;
        int i = 0;
        try {
            // read returns -1 at end of stream, in which case the while loop never runs and
            // INVALID_VALUE is returned.
            read = inputStream.read(buffer);
            while (i < read) {
                // The i == 0 test lets the very first line be checked, since it has no newline
                // before it.
                if (buffer[i] == '\n' || i == 0) {
                    // Steps past the newline so that j - i counts key characters from the line's
                    // first byte.
                    if (buffer[i] == '\n') {
                        i += 1;
                    }
                    for (int j = i; j < read; j += 1) {
                        if (buffer[j] != key.charAt(j - i)) {
                            break;
                        }
                        // Reached only after every earlier character has matched, so the whole key
                        // is present; for "cpu MHz" the match completes when j - i is 6.
                        if (j - i == key.length() - 1) {
                            return parseLineNumber(buffer, j);
                        }
                    }
                }
                i += 1;
            }
        } catch (IOException | NumberFormatException ignored) {
        }
        return INVALID_VALUE;
    }

    /**
     * Same result as scanValueForKey; the caller opens and closes the stream.
     */
    public static int readValueForKey(final String key, final FileInputStream inputStream) {
        return scanValueForKey(key, inputStream);
    }

    /**
     * get device brand
     */
    public static class BrandInfo {

        /**
         * Lowercase, the same form getBrand returns.
         */
        public static final String HUAWEI_BRAND = "huawei";
        public static final String HONOR_BRAND = "honor";
        public static String cachedBrand;

        /**
         * Double-checked lazy read of Build.BRAND. The unlocked test returns a cached value
         * without contention, and the test inside the lock stops two threads from both doing the
         * read. An empty brand is not treated as cached, so the read repeats on later calls, and
         * null comes back as an empty string.
         */
        public static String getBrand() {
            if (!TextUtils.isEmpty(cachedBrand)) {
                return cachedBrand;
            }
            synchronized (BrandInfo.class) {
                if (!TextUtils.isEmpty(cachedBrand)) {
                    return cachedBrand;
                }
                try {
                    cachedBrand = Build.BRAND.toLowerCase();
                } catch (Exception e) {
                    LogUtil.e(LOG_TAG, "getBrands", e);
                }
            }
            return cachedBrand == null ? "" : cachedBrand;
        }
    }

    /**
     * get device manufacturer
     */
    public static class ManufacturerInfo {

        public static String cachedManufacturer;
        public static final String HUAWEI_MANUFACTURER = "huawei";
        public static final String HONOR_MANUFACTURER = "honor";
        public static final String XIAOMI_MANUFACTURER = "xiaomi";
        public static final String OPPO_MANUFACTURER = "oppo";
        public static final String VIVO_MANUFACTURER = "vivo";
        public static final String MEIZU_MANUFACTURER = "meizu";
        public static final String ONEPLUS_MANUFACTURER = "oneplus";
        public static final String REALME_MANUFACTURER = "realme";

        /**
         * Same double-checked pattern as getBrand, applied to Build.MANUFACTURER. Lowercasing uses
         * Locale.ROOT so the result does not depend on the device language.
         */
        public static String getManufacturer() {
            if (!TextUtils.isEmpty(cachedManufacturer)) {
                return cachedManufacturer;
            }
            synchronized (ManufacturerInfo.class) {
                if (!TextUtils.isEmpty(cachedManufacturer)) {
                    return cachedManufacturer;
                }
                try {
                    cachedManufacturer = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
                } catch (Exception e) {
                    LogUtil.e(LOG_TAG, "getManufacturer", e);
                }
            }
            return cachedManufacturer == null ? "" : cachedManufacturer;
        }
    }

    /**
     * get App version name
     */
    /**
     * 手机厂商（ROM），同 ManufacturerInfo
     */
    public static class Rom {
        /**
         * Delegates, so it shares ManufacturerInfo's cache and always returns the same string.
         */
        public static String getManufacturer() {
            return ManufacturerInfo.getManufacturer();
        }
    }

    public static class AppVersionInfo {
        /**
         * Both caches are filled from this app's own PackageInfo, and both getters lock on
         * AppVersionInfo.class.
         */
        public static String cachedVersionName;
        public static String cachedVersionCode;

        /**
         * Looks up this app's package with flags 0 and caches its versionName. With a null context
         * and nothing cached, it returns cachedVersionName straight from inside the lock, which
         * can be null rather than the empty string returned at the end.
         */
        public static String getAppVersionName(Context context) {
            if (!TextUtils.isEmpty(cachedVersionName)) {
                return cachedVersionName;
            }
            synchronized (AppVersionInfo.class) {
                if (!TextUtils.isEmpty(cachedVersionName) || context == null) {
                    return cachedVersionName;
                }
                try {
                    PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    cachedVersionName = pinfo.versionName;
                } catch (Exception e) {
                    LogUtil.e(LOG_TAG, "getAppVersion", e);
                }
            }
            return cachedVersionName == null ? "" : cachedVersionName;
        }

        /**
         * Works like getAppVersionName but caches versionCode as a decimal string; a code of 1203
         * becomes "1203". A null context with nothing cached can likewise return null.
         */
        public static String getAppVersionCode(Context context) {
            if (!TextUtils.isEmpty(cachedVersionCode)) {
                return cachedVersionCode;
            }
            synchronized (AppVersionInfo.class) {
                if (!TextUtils.isEmpty(cachedVersionCode) || context == null) {
                    return cachedVersionCode;
                }
                try {
                    PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    cachedVersionCode = pinfo.versionCode + "";
                } catch (Exception e) {
                    LogUtil.e(LOG_TAG, "getAppVersion", e);
                }
            }
            return cachedVersionCode == null ? "" : cachedVersionCode;
        }
    }

    public static class CpuInfo {
        public static String cachedCpuInfo;
        /**
         * Accepts names made of "cpu" followed only by digits, such as cpu0 or cpu12, and rejects
         * siblings like cpufreq or cpuidle. A bare "cpu" also passes, because the digit loop then
         * runs zero times.
         */
        public static final FileFilter CPU_DIR_FILTER = new FileFilter() {
            @Override
            public boolean accept(final File v) {
                final String n = v.getName();
                if (n.startsWith("cpu")) {
                    for (int i = 3; i < n.length(); i++) {
                        if (n.charAt(i) < '0' || n.charAt(i) > '9') {
                            return false;
                        }
                    }
                    return true;
                }
                return false;
            }
        };

        /**
         * Uses only the first line of /proc/cpuinfo, splits it on whitespace and joins the tokens
         * from the third onward. For example, "Processor\t: AArch64 Processor rev 4" splits into
         * Processor, :, AArch64, Processor, rev, 4 and yields "AArch64 Processor rev 4". On any
         * failure the method logs and returns an empty string, and because an empty cache fails
         * the isEmpty test, the next call reads the file again.
         */
        public static String getCpuInfo() {
            try {
                if (TextUtils.isEmpty(cachedCpuInfo)) {
                    StringBuilder cpuInfo = new StringBuilder();
                    FileReader cr = new FileReader("/proc/cpuinfo");
                    BufferedReader input = new BufferedReader(cr, 8192);
                    String line = input.readLine();
                    String[] info = line.split("\\s+");
                    // Starting at index 2 skips the field name and the colon token.
                    for (int i = 2; i < info.length; i++) {
                        cpuInfo.append(info[i]).append(" ");
                    }
                    input.close();
                    cachedCpuInfo = cpuInfo.toString().trim();
                }
            } catch (Exception e) {
                LogUtil.e(LOG_TAG, "getCPUInfo", e);
            }
            // Guarantees a non-null return even after an exception.
            if (TextUtils.isEmpty(cachedCpuInfo)) {
                cachedCpuInfo = "";
            }
            return cachedCpuInfo;
        }

        /**
         * For each core index below getCpuCoreCount, reads cpuinfo_max_freq, which the kernel
         * reports in kHz, and divides by 1,000,000, giving whole GHz truncated; 2,841,600 becomes
         * 2. Every readable core overwrites result, so the last core that parses wins, not the
         * largest. If no core file gives a value, it falls back to the "cpu MHz" entry of
         * /proc/cpuinfo.
         */
        public static int getMaxCpuFreq() {
            int result = INVALID_VALUE;
            try {
                // getCpuCoreCount is evaluated again on every iteration, so the directory is
                // listed once per loop step.
                for (int i = 0; i < getCpuCoreCount(); i += 1) {
                    String filename = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
                    File cpuInfoMaxFreq = new File(filename);
                    if (cpuInfoMaxFreq.exists()) {
                        try (FileInputStream fileInputStream = new FileInputStream(cpuInfoMaxFreq)) {
                            byte[] buffer = new byte[128];
                            if (fileInputStream.read(buffer) != -1) {
                                int indexOfInt = 0;
                                // Counts leading ASCII digits; the trailing newline or the unused
                                // zero bytes of the buffer stop the scan.
                                while (buffer[indexOfInt] >= '0' && buffer[indexOfInt] <= '9') {
                                    indexOfInt += 1;
                                }
                                // With no leading digit this parses an empty string, and the
                                // resulting NumberFormatException is caught below, leaving result
                                // as it was.
                                int parsedInt = Integer.parseInt(new String(buffer, 0, indexOfInt));
                                result = parsedInt / 1000000;
                            }
                        } catch (IOException | NumberFormatException ignored) {
                        }
                    }
                }
                if (result == INVALID_VALUE) {
                    try (FileInputStream inputStream = new FileInputStream("/proc/cpuinfo")) {
                        // Converts MHz to GHz by integer division, so 1800 gives 1. A missing key
                        // gives -1, which also divides to 0, so this path returns 0 rather than
                        // INVALID_VALUE.
                        result = readValueForKey("cpu MHz", inputStream) / 1000;
                    }
                }
            } catch (IOException ignored) {
            }
            return result;
        }

        @SuppressLint("ObsoleteSdkInt")
        public static int getCpuCoreCount() {
            int cpuCount = 0;
            try {
                // Get directory containing CPU info
                File dir = new File("/sys/devices/system/cpu/");
                // Filter to only list the devices we care about
                File[] files = dir.listFiles(CpuInfo.CPU_DIR_FILTER);

                if (files != null) {
                    cpuCount = files.length;
                }
            } catch (SecurityException | NullPointerException ignored) {
                cpuCount = 0;
            }
            return cpuCount;
        }
    }

    public static class DeviceIdInfo {
        public static String cachedDeviceId;

        /**
         * Double-checked lazy call to DeviceId.getDeviceID. Unlike most getters here, it can
         * return null: when context is null and nothing is cached, or when the library call
         * throws. The trust check is only logged and does not gate the lookup.
         */
        public static String getDeviceId(Context context) {
            if (!TextUtils.isEmpty(cachedDeviceId)) {
                return cachedDeviceId;
            }
            synchronized (DeviceIdInfo.class) {
                if (!TextUtils.isEmpty(cachedDeviceId) || context == null) {
                    LogUtil.d(LOG_TAG, "DeviceId: " + cachedDeviceId);
                    return cachedDeviceId;
                }
                LogUtil.d(LOG_TAG, "Is CUID trust me? " + DeviceId.isMySelfTrusted(context));
                try {
                    cachedDeviceId = DeviceId.getDeviceID(context);
                } catch (Exception e) {
                    LogUtil.e(LOG_TAG, "getDeviceId", e);
                }
                LogUtil.d(LOG_TAG, "DeviceId: " + cachedDeviceId);
            }
            return cachedDeviceId;
        }
    }

    public static class CuidInfo {
        public static String cachedCuid;

        /**
         * Follows the same flow as getDeviceId but calls DeviceId.getCUID, and every path returns
         * an empty string instead of null. The trust query has its own try block, so a failure
         * there still lets the CUID lookup run.
         */
        public static String getCuid(Context context) {
            if (!TextUtils.isEmpty(cachedCuid)) {
                return cachedCuid;
            }
            synchronized (CuidInfo.class) {
                if (!TextUtils.isEmpty(cachedCuid) || context == null) {
                    return cachedCuid == null ? "" : cachedCuid;
                }

                try {
                    LogUtil.w(LOG_TAG, "Is CUID trust me? " + DeviceId.isMySelfTrusted(context));
                } catch (Exception e) {
                    LogUtil.e(LOG_TAG, "", e);
                }
                try {
                    cachedCuid = DeviceId.getCUID(context);
                } catch (Exception e) {
                    LogUtil.e(LOG_TAG, "getCUID", e);
                }
                LogUtil.w(LOG_TAG, "CUID: " + cachedCuid);
            }
            return cachedCuid == null ? "" : cachedCuid;
        }
    }

    public static class AidOaidInfo {

        public static String cachedAid;
        public static String cachedOaid;

        /**
         * Locks on AidOaidInfo.class, the same lock getOaid uses, so the two lookups never run at
         * the same time. The return value can be null when context is null or the call fails.
         */
        public static String getAid(Context context) {
            if (!TextUtils.isEmpty(cachedAid)) {
                return cachedAid;
            }
            synchronized (AidOaidInfo.class) {
                if (TextUtils.isEmpty(cachedAid) && context != null) {
                    try {
                        cachedAid = IdentityClient.getInstance(context).getAid();
                    } catch (Exception e) {
                        LogUtil.e(LOG_TAG, "getAID", e);
                    }
                }
                LogUtil.d(LOG_TAG, "AID: " + cachedAid);
            }
            return cachedAid;
        }

        // 获取oaid，它是异步的，需要重试
        public static String getOaid(Context context) {
            if (!TextUtils.isEmpty(cachedOaid)) {
                return cachedOaid;
            }
            synchronized (AidOaidInfo.class) {
                if (TextUtils.isEmpty(cachedOaid) && context != null) {
                    try {
                        cachedOaid = OaidHelper.requestLastCache(IdentityClient.getInstance(context));
                    } catch (Exception e) {
                        LogUtil.e(LOG_TAG, "getOAID", e);
                    }
                }
                LogUtil.d(LOG_TAG, "OAID: " + cachedOaid);
                if (TextUtils.isEmpty(cachedOaid)) {
                    // Each call that still finds no value starts another request; nothing here
                    // tracks a request already in flight.
                    OaidHelper.requestOid(IdentityClient.getInstance(context), new IdentityCallback<String>() {
                        @Override
                        public void onResult(String s, Bundle bundle) {
                            // Stores the delivered value for later calls; an empty or null value
                            // means the next getOaid call requests it again.
                            cachedOaid = s;
                            LogUtil.d(LOG_TAG, "receive OAID: " + cachedOaid);
                        }

                        @Override
                        public void onError(int i, Throwable throwable, Bundle bundle) {
                            LogUtil.e(LOG_TAG, "receive OAID error ", throwable);
                        }
                    });
                }
            }
            return cachedOaid;
        }

        /**
         * Asks IdentityClient whether it is trusted and, only if it is, notifies the TrustModule
         * service through onTrusted. isTrusted is called twice, once for the log line and once for
         * the decision. Any exception is logged and swallowed, so the method never throws.
         */
        public static void reportTrustStatus(Context context) {
            if (context == null) {
                return;
            }
            try {
                IdentityClient helioIdClient = IdentityClient.getInstance(context);
                LogUtil.d(LOG_TAG, "Is Helio trust me? " + helioIdClient.isTrusted());
                if (helioIdClient.isTrusted()) {
                    TrustModule.Provider.get(context).getService().onTrusted();
                }
            } catch (Exception e) {
                LogUtil.e(LOG_TAG, "", e);
            }
        }
    }

    public static class SerialInfo {

        /**
         * Tested against null rather than emptiness, so once an empty serial is stored it is never
         * read again.
         */
        public static String cachedSerial;

        // 设别序列号
        @SuppressLint({"MissingPermission", "HardwareIds"})
        public static String getDeviceSerial(@Nullable final Context context) {
            if (cachedSerial != null) {
                return cachedSerial;
            }
            synchronized (SerialInfo.class) {
                if (cachedSerial != null) {
                    return cachedSerial;
                }
                if (context != null) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                                && PermissionUtil.hasPhoneStatePermission(context)) {
                            cachedSerial = Build.getSerial();
                        } else {
                            cachedSerial = Build.SERIAL;
                        }
                    } catch (Exception e) {
                        LogUtil.e(LOG_TAG, "getDeviceSN", e);
                    }
                }
            }
            // Runs outside the lock; threads that race here all store the same empty string.
            if (cachedSerial == null) {
                cachedSerial = "";
            }
            return cachedSerial;
        }
    }

    /**
     * always returns an empty value
     */
    public static class EmptyValue {

        public static String getEmptyValue() {
            return "";
        }
    }

    /**
     * get device IMSI
     */
    public static class ImsiInfo {
        public static String cachedImsi;

        /**
         * @param needRefresh ignore the cached value and query again
         */
        @SuppressLint({"MissingPermission", "HardwareIds"})
        public static String getImsi(Context context, boolean needRefresh) {
            if (cachedImsi != null && !needRefresh) {
                return cachedImsi;
            }
            synchronized (ImsiInfo.class) {
                if (cachedImsi != null && !needRefresh) {
                    return cachedImsi;
                }
                if (context != null) {
                    try {
                        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        // Short-circuits, so hasCarrierPrivileges is only called when the
                        // permission is missing.
                        if (PermissionUtil.hasPhoneStatePermission(context) || tm.hasCarrierPrivileges()) {
                            cachedImsi = TelephonyHelper.getImsi(tm);
                        }
                    } catch (Exception e) {
                        LogUtil.e(LOG_TAG, "getIMSI", e);
                    }
                }
                if (cachedImsi == null) {
                    cachedImsi = "";
                }
            }
            return cachedImsi;
        }
    }

    /**
     * get device IMEI
     * <strong>please note:</strong> always empty on Android 10+
     */
    public static class ImeiInfo {
        public static String cachedImei;

        @SuppressLint({"MissingPermission", "HardwareIds"})
        public static String getImei(Context context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return "";
            }
            if (cachedImei != null) {
                return cachedImei;
            }
            synchronized (ImeiInfo.class) {
                if (cachedImei != null) {
                    return cachedImei;
                }
                if (context != null) {
                    try {
                        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        // only query when the phone state permission is granted
                        if (PermissionUtil.hasPhoneStatePermission(context)) {
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                cachedImei = TelephonyHelper.getImei(tm, 0);
                            } else {
                                cachedImei = TelephonyHelper.getDeviceId(tm, 0);
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e(LOG_TAG, "getIMEI", e);
                    }
                }
                if (cachedImei == null) {
                    cachedImei = "";
                }
            }
            return cachedImei;
        }
    }

    /**
     * get mac address
     * <strong>please note:</strong> always returns a fixed value
     */
    public static class MacAddressInfo {
        /**
         * Neither method here reads the context or any device state.
         */
        public static String getStaticId(Context context) {
            return "0f607264fc6318a92b9e13c65db7cd3c";
        }

        @SuppressLint("HardwareIds")
        public static String getMacAddress(Context context) {
            return "02:00:00:00:00:00";
        }

    }

    public static class SimSerialInfo {
        public static String cachedSimSerial;

        @SuppressLint({"MissingPermission", "HardwareIds"})
        public static String getSimSerial(Context context) {
            if (!TextUtils.isEmpty(cachedSimSerial)) {
                return cachedSimSerial;
            }
            synchronized (SimSerialInfo.class) {
                if (!TextUtils.isEmpty(cachedSimSerial)) {
                    return cachedSimSerial;
                }
                if (context == null) {
                    return "";
                }
                try {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (PermissionUtil.hasPhoneStatePermission(context) || tm.hasCarrierPrivileges()) {
                        cachedSimSerial = tm.getSimSerialNumber();
                    }
                } catch (Exception e) {
                    LogUtil.e(LOG_TAG, "getSimSerialNum", e);
                }
            }
            return cachedSimSerial == null ? "" : cachedSimSerial;
        }
    }

    /**
     * Android OS version
     */
    public static class OsVersionInfo {
        public static String cachedOsVersion;

        /**
         * Unsynchronized, unlike most getters here; concurrent first calls each read
         * Build.VERSION.RELEASE and store it.
         */
        public static String getOsVersion() {
            if (TextUtils.isEmpty(cachedOsVersion)) {
                cachedOsVersion = Build.VERSION.RELEASE;
            }
            return cachedOsVersion;
        }
    }

    /**
     * get model name of current device
     */
    public static class ModelName {
        /**
         * Read straight from Build.MODEL on every call, with no cache.
         */
        public static String getModelName() {
            return Build.MODEL;
        }
    }

    /**
     * get brand name of current device
     */
    public static class BrandName {
        /**
         * Returns the raw Build.BRAND, neither lowercased nor cached, unlike BrandInfo.getBrand.
         */
        public static String getBrandName() {
            return Build.BRAND;
        }
    }

    public static class MemoryInfo {
        public static String cachedMemInfo;

        /**
         * 获取内存空间大小
         */
        public static String getMemInfoLine() {
            if (!TextUtils.isEmpty(cachedMemInfo)) {
                return cachedMemInfo;
            }
            synchronized (MemoryInfo.class) {
                if (!TextUtils.isEmpty(cachedMemInfo)) {
                    return cachedMemInfo;
                }
                try {
                    FileReader fr = new FileReader("/proc/meminfo");
                    BufferedReader br = new BufferedReader(fr, 8192);
                    String line = br.readLine();
                    if (line != null) {
                        cachedMemInfo = line.replace(" ", "");
                    }
                    fr.close();
                    br.close();
                } catch (Exception e) {
                    LogUtil.e(LOG_TAG, "getMemorySize", e);
                }
            }
            return cachedMemInfo == null ? "" : cachedMemInfo;
        }

        @SuppressLint("ObsoleteSdkInt")
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public static long getTotalMemBytes(final Context context) {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);
            return mi.totalMem;
        }

        public static long getTotalMemGb(final Context context) {
            // Integer division by 2^30 truncates; about 4,080,000,000 bytes (3.8 GiB) gives 3.
            return getTotalMemBytes(context) / (1024L * 1024L * 1024L);
        }

    }

    /**
     * 外部存储根目录，以 "/" 结尾
     */
    public static String getStorageDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }

    /**
     * Reads the static HiApplication.context, so it only works once that field has been set.
     */
    public static String getPackageName() {
        return com.baidu.hi.HiApplication.context.getPackageName();
    }

    public static class DiskInfo {
        /**
         * Cached size in kB, where 0 means not yet measured, so an unmounted or failed read is
         * tried again on the next call.
         */
        public static long diskSize;

        /**
         * Measures the filesystem that holds the app's external files directory through StatFs and
         * returns the size with a "kB" suffix. When external storage is not mounted, it returns
         * "0kB" without caching anything.
         */
        public static String getDiskSize(Context context) {
            if (diskSize != 0) {
                return diskSize + "kB";
            }
            try {
                if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    return diskSize + "kB";
                }
                File sdcardDir = context.getExternalFilesDir(null);
                String sdcard;
                if (null == sdcardDir) {
                    sdcard = "";
                } else {
                    sdcard = sdcardDir.getPath();
                }
                StatFs sf = new StatFs(sdcard);
                long blockSize = sf.getBlockSizeLong();
                long blockCount = sf.getBlockCountLong();
                // The result is block size times block count in kB: 4096 * 1,000,000 / 1024 =
                // 4,000,000.
                diskSize = blockSize * blockCount / 1024;
            } catch (Exception e) {
                LogUtil.e(LOG_TAG, "getDiskSize", e);

            }
            return diskSize + "kB";
        }
    }

    public static class NetworkInfo2 {

        /**
         * Answers from the active network's transports: true for Wi-Fi and false for cellular.
         * Every other case, including no active network or one with neither transport such as
         * Ethernet, throws. Callers must therefore treat an exception as unknown rather than as
         * not-Wi-Fi.
         */
        public static boolean isWifiConnected(@NonNull final Context context) throws Exception {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                throw new Exception("Cannot fetch ConnectivityManager!");
            }
            Network network = manager.getActiveNetwork();
            NetworkCapabilities networkCapabilities = manager.getNetworkCapabilities(network);
            if (networkCapabilities != null) {
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    return true;
                }
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    return false;
                }
            }
            throw new Exception("Current network type is unknown.");
        }

        /**
         * Builds a label from isWifiConnected. On Wi-Fi it is the quoted key "wifi", a colon and
         * the network id, such as "wifi":3; on cellular it is "mobile:" followed by the SIM
         * operator code. The string "-1" covers a null context and every exception, including the
         * unknown-network one that isWifiConnected throws.
         */
        public static String getNetworkType(Context context) {
            if (context == null) {
                return "-1";
            }
            String network_type = null;
            try {
                if (isWifiConnected(context)) {
                    WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context
                            .WIFI_SERVICE);
                    WifiInfo info = manager.getConnectionInfo();
                    if (info != null) {
                        network_type = "\"wifi\":" + info.getNetworkId();
                    } else {
                        network_type = "\"wifi\":-1";
                    }
                } else {
                    TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (tel != null) {
                        network_type = "mobile:" + tel.getSimOperator();
                    }
                    // Covers the case where no TelephonyManager is available.
                    if (network_type == null) {
                        network_type = "mobile:" + "00000";
                    }
                }
            } catch (Exception e) {
                LogUtil.e(LOG_TAG, "getNetworkType", e);
                network_type = "-1";
            }
            return network_type;
        }
    }

    public static class AccessModeInfo {
        public static String cachedAccessMode;

        /**
         * "wifi", "cellular", "ethernet", "vpn", "other" or "none" for the active network; the
         * last value is kept unless refresh is set or it was "none".
         */
        public static String getNetworkAccessMode(Context context, boolean refresh) {
            if (!refresh && cachedAccessMode != null && !"none".equals(cachedAccessMode)) {
                return cachedAccessMode;
            }
            String mode = "none";
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities caps = manager == null ? null : manager.getNetworkCapabilities(manager.getActiveNetwork());
            if (caps != null) {
                // VPN is tested first, so a network reporting both VPN and Wi-Fi transports yields
                // "vpn", and one reporting both Wi-Fi and cellular yields "wifi". The method is
                // unsynchronized and needs a non-null context.
                if (caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    mode = "vpn";
                } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    mode = "wifi";
                } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    mode = "cellular";
                } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    mode = "ethernet";
                } else {
                    mode = "other";
                }
            }
            cachedAccessMode = mode;
            return mode;
        }
    }

    public static class IpAddressInfo {

        /**
         * Holds the site-local address found by the last scan; the setters below can also change
         * it.
         */
        public static String cachedIp;
        /**
         * The getNetworkType label that was current at the last scan, compared on each call to
         * detect a network change.
         */
        public static String lastNetworkInfo;

        /**
         * Rescans the interfaces when no IP is cached, when the getNetworkType label differs from
         * the one stored at the last scan, or when sync is set. The label is fetched before taking
         * the lock, so that system call does not run under it. If the scan finds nothing, the
         * previous address stays cached.
         */
        public static String getIpAddress(Context context, boolean sync) {
            String currentType = NetworkInfo2.getNetworkType(context);
            synchronized (IpAddressInfo.class) {
                if (TextUtils.isEmpty(cachedIp)
                        || (!TextUtils.isEmpty(currentType) && !currentType.equals(lastNetworkInfo))
                        || sync) {
                    // Stored before scanning, so a scan that fails is not repeated until the label
                    // changes again, sync is set, or the cache is still empty.
                    lastNetworkInfo = currentType;
                    try {
                        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                             en.hasMoreElements(); ) {
                            NetworkInterface networkInterface = en.nextElement();
                            for (Enumeration<InetAddress> addressEnumeration = networkInterface.getInetAddresses();
                                 addressEnumeration.hasMoreElements(); ) {
                                InetAddress address = addressEnumeration.nextElement();
                                // Keeps only site-local addresses, meaning for IPv4 the 10/8,
                                // 172.16/12 and 192.168/16 ranges, and skips loopback and
                                // link-local ones.
                                if (!address.isLoopbackAddress() && !address.isLinkLocalAddress() &&
                                        address.isSiteLocalAddress()) {
                                    String tempAddress = address.getHostAddress();
                                    if (tempAddress != null && tempAddress.length() > 0) {
                                        cachedIp = tempAddress;
                                        // Leaves only the inner loop; the outer loop continues, so
                                        // a match on a later interface replaces this one.
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (Throwable e) {
                        LogUtil.e(LOG_TAG, "getIP", e);
                    }
                }
            }
            return cachedIp == null ? "" : cachedIp;
        }

        /**
         * Setting null or an empty string forces the next getIpAddress call to rescan.
         */
        public static void setCachedIp(String ip) {
            cachedIp = ip;
        }

        /**
         * A value that differs from the next getNetworkType label forces a rescan, while setting
         * it to the current label prevents one.
         */
        public static void setLastNetworkInfo(String networkInfo) {
            lastNetworkInfo = networkInfo;
        }

    }
}
