/*
 * Collects device, OS, network and app facts for a client, each through its own static method with
 * no shared mutable state, so the methods may be called in any order. Several lookups catch their
 * failures and fall back to a fixed value: an empty string, null or "unknown". The device-id
 * methods check TestConfigs first and return "testDevice" under Robolectric or null when the TEST
 * flag is set. Network addresses come either from the interface list or from the Wi-Fi connection,
 * and several values are read from android.os.Build directly or by reflection.
 */
package com.baidu.bpit.android.device;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.baidu.android.common.util.DeviceId;
import com.baidu.bpit.android.utils.TestConfigs;
import com.baidu.hi.utils.LogUtil;
import com.baidu.sofire.xclient.privacycontrol.lib.DeviceIdHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.util.Enumeration;

import org.json.JSONObject;

public final class ClientInfoHelper {
    public static final String TAG = "ClientInfoHelper";

    /**
     * These three fields are private and not reassigned in this class, so getClientVersion,
     * getCountryCode and getDeviceType always return these values.
     */
    private static String clientVersion = "0.1";
    public static final String UNKNOWN = "unknown";
    private static String countryCode = "86";
    private static String deviceType = "cuid";

    /**
     * Reads android_id from secure settings through DeviceIdHelper; a thrown exception, a null
     * result and an empty result all become the empty string, so callers never receive null.
     */
    public static String getAndroidId(Context context) {
        String dId = null;
        try {
            dId = DeviceIdHelper.getStringFromSettingSecure(context.getContentResolver(), "android_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return !TextUtils.isEmpty(dId) ? dId : "";
    }


    /**
     * Writes every field declared on android.os.Build into a JSON object mapping name to
     * String.valueOf(value), so a null field becomes the text "null". setAccessible lets private
     * fields be read, and any field whose read throws is skipped rather than aborting the whole
     * dump.
     */
    public static String getAndroidOSBuildInfo(){
        final JSONObject sysInfo = new JSONObject();
        final Field[] fields = Build.class.getDeclaredFields();
        for(Field field : fields){
            field.setAccessible(true);
            try {
                final String name = field.getName();
                final String value = String.valueOf(field.get(null));
                sysInfo.put(name,value);
            } catch (IllegalAccessException e) {
            } catch(Exception e){

            }
        }
        return sysInfo.toString();
    }

    /**
     * Returns this package's versionName, or "unknown" when the package manager cannot find the
     * package.
     */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return UNKNOWN;
    }

    /**
     * Returns null when TestConfigs.TEST is set, otherwise the id from DeviceId.
     */
    public static String getBaiduDeviceId(Context context) {
        if (TestConfigs.TEST) {
            return null;
        } else {
            return DeviceId.getDeviceID(context);
        }
    }

    /**
     * Under Robolectric this returns "testDevice"; otherwise it returns the prefixed, lower-cased
     * form from getSecureDeviceId, which with the fixed native value below is "sdid-abc".
     */
    public static String getDeviceId(Context context) {
        if (TestConfigs.isRoboUnitTest()) {
            return "testDevice";
        } else {
            return  getSecureDeviceId(context);
        }
    }
    /**
     * Uses the same test check as getDeviceId, but returns the raw Ver1 value "abc" without the
     * "sdid-" prefix or lower-casing.
     */
    public static String getDeviceIdVer1(Context context){
        if(TestConfigs.isRoboUnitTest()) {
            return "testDevice";
        } else {
            return getSecureDeviceIdNativeVer1(context);
        }
    }


    /**
     * Walks interfaces in enumeration order and returns the first IPv4 address that is not
     * loopback, taken from an interface that is up, not loopback and not virtual; IPv6 addresses
     * are passed over. Returns null when nothing matches or listing the interfaces fails.
     */
    public static String getDeviceIp() {
        try {
            final Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                final NetworkInterface network = networkInterfaces.nextElement();
                if (network.isUp() && !network.isLoopback() && !network.isVirtual()) {
                    final Enumeration<InetAddress> addresses = network.getInetAddresses();
                    while (addresses.hasMoreElements()) {
                        final InetAddress internetAddress = addresses.nextElement();
                        if (!internetAddress.isLoopbackAddress() && internetAddress instanceof Inet4Address) {
                            final String ip = internetAddress.getHostAddress();
                            LogUtil.d(TAG,"getDeviceIp found ip "+ip);
                            return ip;
                        }
                    }
                }
            }
        }catch (SocketException e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Calls the private static Build.getString by reflection to read the net.hostname system
     * property. Any failure, including a null result whose toString throws, leaves "unknown".
     */
    public static String getHostName(){
        String hostname = UNKNOWN;
        try {
            final Method getString = Build.class.getDeclaredMethod("getString", String.class);
            getString.setAccessible(true);
            hostname = getString.invoke(null, "net.hostname").toString();
        } catch (Exception ex) {
        }
        return hostname;
    }

    /**
     * getSimOperator gives the SIM's numeric MCC+MNC, while getOperatorName below gives the SIM
     * provider's display name.
     */
    public static String getOperator(Context context){
        final TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimOperator();
    }
    public static String getOperatorName(Context context){
        final TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimOperatorName();
    }


    /**
     * getRealMetrics needs API 17. It measures the full display including system bars, giving for
     * example "1080x2340" as width x height in the current orientation.
     */
    @TargetApi(17)
    public static String getResolution(Context context){
        final WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        final Display display = windowManager.getDefaultDisplay();
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getRealMetrics(displayMetrics);
        return String.format("%sx%s", displayMetrics.widthPixels,
                displayMetrics.heightPixels);
    }
    /**
     * Wraps getSecureDeviceIdNative: an exception or a null result yields null, otherwise the
     * result is "sdid-" plus the lower-cased id, so "ABC" becomes "sdid-abc".
     */
    @Nullable
    private static String getSecureDeviceId(Context context) {
        String secureDeviceId = null;
        try {
            secureDeviceId = getSecureDeviceIdNative(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(secureDeviceId == null) {
            return null;
        } else {
            return "sdid-" + secureDeviceId.toLowerCase();
        }
    }

    /**
     * Returns the Wi-Fi IPv4 address as dotted text. Returns null when ACCESS_WIFI_STATE is denied
     * (checkCallingOrSelfPermission returns -1, PERMISSION_DENIED) or when the bytes cannot form
     * an address.
     */
    @Nullable
    public static String getWifiInetAddress(Context context) {
        final int permission = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE);
        if (permission == -1) {
            LogUtil.e("DeviceHelper","Unable to get host address. You probably need " +
                    "android.permission.ACCESS_WIFI_STATE permission.");
            return null;
        }

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipInt = wifiInfo.getIpAddress();
        byte[] bytes;
        // getIpAddress holds the first octet in its low byte. On little-endian hosts, reversing
        // moves it to the high byte: 0x0100A8C0 becomes 0xC0A80001, whose four two's-complement
        // bytes C0 A8 00 01 give 192.168.0.1.
        if(ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN))
            ipInt = Integer.reverseBytes(ipInt);
        bytes = BigInteger.valueOf(ipInt).toByteArray();
        String hostAddress=null;
        try {
            InetAddress inetAddress = InetAddress.getByAddress(bytes);
            hostAddress = inetAddress.getHostAddress();
        } catch (UnknownHostException e) {
            LogUtil.e("WIFIIP","Unable to get host address.");
        }
        return hostAddress;
    }

    public static String getClientOs() {
        return "android";
    }

    public static String getClientVersion() {
        return clientVersion;
    }

    public static String getCountryCode() {
        return countryCode;
    }

    public static String getDeviceBrand() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceType() {
        return deviceType;
    }

    public static String getOsPlatformName() {
        return "android";
    }

    /**
     * SDK_INT as decimal text, for example "30".
     */
    public static String getOsVersionCode() {
        return "" + android.os.Build.VERSION.SDK_INT;
    }

    public static String getOsVersionName() {
        return android.os.Build.VERSION.RELEASE;
    }
    /**
     * Both native variants return the fixed string "abc" whatever the context. getSecureDeviceId
     * prefixes this one, and getDeviceIdVer1 returns the Ver1 one as is.
     */
    @Nullable
    private static String getSecureDeviceIdNative(Context context){
        return "abc";
    }
    @Nullable
    private static String getSecureDeviceIdNativeVer1(Context context){
        return "abc";
    }
    /**
     * Manufacturer and model joined by one space, for example a manufacturer followed by its model
     * name.
     */
    public static String getVendorModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
