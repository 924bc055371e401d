/*
 * Static helpers that read the device's connectivity state through one lazily created
 * ConnectivityManager and classify it as transport codes, type labels, generation labels, numeric
 * codes or yes/no checks. Most queries go through getConnectivityManager, and the label path runs
 * getNetworkTypeString into getNetworkGeneration into getNetworkTypeCode. Once registered,
 * NetworkChangeReceiver caches the raw Wi-Fi SSID in currentSsid on each connectivity broadcast,
 * and getWifiSsid prefers that cache over asking WifiManager. Both the receiver and getWifiSsid do
 * nothing unless PreferenceUtil reports Wi-Fi info enabled, and getSimOperator depends on a
 * preference flag that it keeps once it reads true.
 */
package com.baidu.hi.utils;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.flutter.base.FlutterNetworkUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 网络连接工具类
 */
public class NetworkUtil2 {
    public static final String TAG = "NetworkUtil2";
    /**
     * Shared cache filled by getConnectivityManager and reused by the queries here once assigned.
     */
    public static ConnectivityManager connectivityManager;
    /**
     * Non-null only while registered: registerNetworkReceiver uses it to skip a second
     * registration, and unregisterNetworkReceiver clears it.
     */
    public static NetworkChangeReceiver networkChangeReceiver;
    /**
     * Latches to true: once the preference reports the SIM operator enabled, getSimOperator stops
     * rereading it, so turning the preference off later has no effect for the life of the process.
     */
    public static boolean simCheckEnabled;
    /**
     * Raw SSID as WifiInfo reports it, written by NetworkChangeReceiver; getWifiSsid drops its
     * first and last characters when reading it.
     */
    public static String currentSsid;

    /**
     * 获取sim运营商
     *
     * @return 运营商标示
     */
    public static String getSimOperator() {
        // The preference is reread only while the flag is still false.
        if (!simCheckEnabled) {
            simCheckEnabled = PreferenceUtil.isSimOperatorEnabled();
        }
        if (simCheckEnabled && HiApplication.context != null) {
            TelephonyManager telephonyManager = (TelephonyManager)HiApplication.context.getSystemService(Context.TELEPHONY_SERVICE);
            if (null != telephonyManager) {
                return telephonyManager.getSimOperator();
            }
        }
        // Fallback for a disabled check, a missing application context or a missing
        // TelephonyManager.
        return "00000";
    }

    /**
     * Double-checked lazy creation: the unlocked read serves the common case, and the lock keeps
     * concurrent first callers from each looking up the service. HiApplication.context must be set
     * by the first call, and callers here still check the result for null.
     */
    public static ConnectivityManager getConnectivityManager() {
        if (connectivityManager != null) {
            return connectivityManager;
        }
        synchronized (NetworkUtil2.class) {
            if (connectivityManager == null) {
                connectivityManager = (ConnectivityManager)HiApplication.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            }
        }
        return connectivityManager;
    }

    /**
     * @return 1 - 运营商网络，2 - wifi网络，0 - 其他
     */
    public static int getTransportType() {
        ConnectivityManager connectivityManager = getConnectivityManager();
        if (connectivityManager == null) {
            LogUtil.e(TAG, "Express::NetworkChangeReceiver connectivityManager is null");
            return 0;
        }
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        if (networkCapabilities == null) {
            LogUtil.e(TAG, "networkCapabilities is null");
            return 0;
        }
        // Cellular is tested first, so a network reporting both transports yields 1.
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            // 运营商网络
            return 1;
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            // wifi网络
            return 2;
        }
        // Any other transport, such as Ethernet, gives 0.
        return 0;
    }

    /**
     * 获取本机 IPv4 地址
     */
    public static String getIpAddress2(Application app) {
        // Stays empty when there is no manager, no connected active network, a type other than
        // Wi-Fi or mobile, or an exception.
        String ipAddress = "";
        try {
            ConnectivityManager connectivityManager = getConnectivityManager();
            if (connectivityManager == null) {
                return ipAddress;
            }
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    WifiManager wifiMgr = (WifiManager)app.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                    int ipInt = wifiInfo.getIpAddress();
                    // Formatter.formatIpAddress turns the int from WifiInfo into dotted IPv4 text.
                    ipAddress = Formatter.formatIpAddress(ipInt);
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // For mobile, the first non-loopback IPv4 address over all interfaces is
                    // returned, in the order NetworkInterface enumerates them.
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddrs = intf.getInetAddresses(); enumIpAddrs.hasMoreElements(); ) {
                            InetAddress inetAddress = enumIpAddrs.nextElement();
                            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                ipAddress = inetAddress.getHostAddress();
                                return ipAddress;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getIpAddress: ", e);
        }
        return ipAddress;
    }

    /**
     * 获取网络代际
     */
    @NonNull
    public static String getNetworkGeneration() {
        // The label from getNetworkTypeString is mapped here: the three non-cellular labels pass
        // through, cellular subtype names are grouped, for example LTE into 4G and HSPA into 3G,
        // and anything else becomes WAP if a default proxy host is set, otherwise UNKNOWN.
        String type = getNetworkTypeString();

        if (NetworkType.TYPE_UNAVAILABLE.equals(type)) {
            return NetworkType.TYPE_UNAVAILABLE;
        }
        if (NetworkType.TYPE_NET.equals(type)) {
            return NetworkType.TYPE_NET;
        }
        if (NetworkType.TYPE_WIFI.equals(type)) {
            return NetworkType.TYPE_WIFI;
        }
        if ("NR".equals(type)) {
            return NetworkType.TYPE_5G;
        }
        if ("LTE".equals(type)){
            return NetworkType.TYPE_4G;
        }
        if ("UMTS".equals(type) || "EVDO0".equals(type) || "EVDOA".equals(type) ||
                "EVDOB".equals(type) || "HSDPA".equals(type) || "HSPA".equals(type) || "HSUPA".equals(type) ||
                "EHRPD".equals(type) || "HSPAP".equals(type)) {
            return NetworkType.TYPE_3G;
        }
        if ("GPRS".equals(type) || "CDMA".equals(type) ||
                "EDGE".equals(type) || "IDEN".equals(type) ||
                "1xRTT".equals(type)) {
            return NetworkType.TYPE_2G;
        }
        // Reached both for the cellular subtype label UNKNOWN and for the UNKNOWN returned when
        // there is no active network.
        String host = Proxy.getDefaultHost();
        if (!TextUtils.isEmpty(host)) {
            return NetworkType.TYPE_WAP;
        }

        return NetworkType.TYPE_UNKNOWN;
    }

    /**
     * 将网络代际转换为数值类型
     */
    public static int getNetworkTypeCode() {
        // Codes do not follow generation order: WAP is 5, ethernet 6 and 5G 7, so comparing codes
        // by size does not rank generations; UNKNOWN maps to -1.
        String gen = getNetworkGeneration();
        switch (gen) {
            case NetworkType.TYPE_UNAVAILABLE:
                return 0;
            case NetworkType.TYPE_WIFI:
                return 1;
            case NetworkType.TYPE_2G:
                return 2;
            case NetworkType.TYPE_3G:
                return 3;
            case NetworkType.TYPE_4G:
                return 4;
            case NetworkType.TYPE_WAP:
                return 5;
            case NetworkType.TYPE_NET:
                return 6;
            case NetworkType.TYPE_5G:
                return 7;
            default:
                return -1;
        }
    }

    /**
     * 获取当前网络类型
     *
     * @return 网络类型
     */
    public static String getNetworkTypeString() {
        // Builds the label that getNetworkGeneration and isWifi compare against, so the strings
        // here have to stay equal to the ones those methods test.
        String networkType;
        ConnectivityManager connectivityManager = getConnectivityManager();
        if (connectivityManager == null) {
            return NetworkType.TYPE_UNAVAILABLE;
        }

        NetworkInfo activeNetworkInfo;
        try {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
            return NetworkType.TYPE_UNAVAILABLE;
        }
        // A present but unavailable or disconnected network counts as UNAVAILABLE, while a null
        // active network falls to the last branch and yields UNKNOWN instead.
        if (activeNetworkInfo != null && (!activeNetworkInfo.isAvailable() || !activeNetworkInfo.isConnected())) {
            return NetworkType.TYPE_UNAVAILABLE;
        }
        if (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            networkType = "WIFI";
        } else if (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
            // Same text as NetworkType.TYPE_NET, just as WIFI above equals NetworkType.TYPE_WIFI,
            // which is what lets getNetworkGeneration pass them through.
            networkType = "NET";
        } else if (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            switch (activeNetworkInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    networkType = "GPRS";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    networkType = "UMTS";
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    networkType = "CDMA";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    networkType = "EVDO0";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    networkType = "EVDOA";
                    break;
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    networkType = "1xRTT";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    networkType = "HSDPA";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    networkType = "HSUPA";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    networkType = "HSPA";
                    break;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    networkType = "IDEN";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    networkType = "EVDOB";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    networkType = "LTE";
                    break;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    networkType = "EHRPD";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    networkType = "HSPAP";
                    break;
                // Subtype value 20 is matched by number rather than by a named constant and
                // labelled NR, which getNetworkGeneration maps to 5G.
                case 20:
                    networkType = "NR";
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    networkType = "EDGE";
                    break;
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                default:
                    // This literal equals NetworkType.TYPE_UNKNOWN, so getNetworkGeneration treats
                    // an unknown cellular subtype the same way as having no active network.
                    networkType = "UNKNOWN";
                    break;
            }
        } else {
            networkType = NetworkType.TYPE_UNKNOWN;
        }
        return networkType;
    }

    /**
     * 获取当前网络详细信息
     */
    public static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager connectivityManager = getConnectivityManager();
        if (connectivityManager != null) {
            // May return null when nothing is active; callers below treat null as not connected.
            return connectivityManager.getActiveNetworkInfo();
        }
        return null;
    }

    /**
     * 获取当前网络类型
     *
     * @param context Context
     * @return 网络类型、子类型组成的字符串
     */
    public static String getNetworkTypeKey(Context context) {
        // Joins NetworkInfo type and subtype with an underscore, for example Wi-Fi with subtype 0
        // gives "1_0"; "-1_-1" covers a null context, no manager, an exception or no active
        // network. The context is only null-checked.
        if (context == null) {
            return "-1_-1";
        }

        ConnectivityManager connectivityManager = getConnectivityManager();
        if (connectivityManager == null) {
            return "-1_-1";
        }

        NetworkInfo activeNetworkInfo = null;
        try {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        return activeNetworkInfo != null
                ? activeNetworkInfo.getType() + "_" + activeNetworkInfo.getSubtype()
                : "-1_-1";
    }

    /**
     * 获取当前网络类型
     *
     * @return flag 网络类型
     */
    public static String getNetworkTypeFlag() {
        // "0" is returned only for an active Wi-Fi network, without checking that it is connected;
        // every other outcome, including errors, gives "1".
        if (HiApplication.context == null) {
            return "1";
        }

        ConnectivityManager connectivityManager = getConnectivityManager();
        if (connectivityManager == null) {
            return "1";
        }

        NetworkInfo activeNetworkInfo = null;
        try {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        if (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return "0";
        }

        return "1";
    }

    /**
     * 获取 wifi 对应的 SSID
     *
     * @return wifi 名称
     */
    public static String getWifiSsid() {
        // The empty string is returned when the preference is off, no SSID can be read, or reading
        // fails.
        String wifiName = "";

        boolean shouldWifi = PreferenceUtil.isWifiInfoEnabled();
        if (!shouldWifi) {
            return wifiName;
        }

        try {
            // The SSID cached by the receiver takes precedence; dropping its first and last
            // characters removes the quotes WifiInfo puts around the name, so "\"Office\"" becomes
            // "Office", and a value shorter than two characters gives an empty name.
            if (currentSsid != null) {
                if (currentSsid.length() >= 2) {
                    wifiName = currentSsid.substring(1, currentSsid.length() - 1);
                }
                return wifiName;
            }
            WifiManager wifiManager = (WifiManager)HiApplication.context.getApplicationContext().
                    getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    String wifiSSID = wifiInfo.getSSID();
                    LogUtil.d(TAG, "getSSID: " + wifiSSID);
                    // Same trimming as the cached path; any exception while reading is caught
                    // below and the name stays empty.
                    wifiName = wifiSSID.substring(1, wifiSSID.length() - 1);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getWifiNetName: ", e);
        }

        return wifiName;
    }

    /**
     * @return 当前是否为3G/2G网络
     */
    public static boolean is2G3GNetwork() {
        String networkType = getNetworkGeneration();
        // Built on getNetworkGeneration, so WAP and UNKNOWN connections count as neither.
        return NetworkType.TYPE_2G.equals(networkType) || NetworkType.TYPE_3G.equals(networkType);
    }

    /**
     * @return 当前网络是否可用
     */
    public static boolean isNetworkConnected() {
        NetworkInfo activeNetworkInfo = null;
        try {
            activeNetworkInfo = getActiveNetworkInfo();
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        // Requires a connected network, unlike isNetworkAvailable, which only checks isAvailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static boolean isConnected() {
        return isNetworkConnected();
    }

    /**
     * Unlike isConnected, this shows an error toast when offline, through checkNetworkAvailable.
     */
    public static boolean checkNetwork() {
        return checkNetworkAvailable();
    }

    /**
     * @return 当前网络是否是WIFI联网状态
     */
    public static boolean isWifiConnected() {
        NetworkInfo activeNetworkInfo = null;
        try {
            activeNetworkInfo = getActiveNetworkInfo();
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        // Compares the type name text rather than the type constant; NetworkInfo reports "WIFI" as
        // the name for Wi-Fi networks.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.getTypeName().equals("WIFI");
    }

    /**
     * 是否可用数据连接
     *
     * @return true - 可用
     */
    @SuppressWarnings("deprecation")
    public static boolean isMobileDataAvailable() {
        ConnectivityManager connectivityManager = getConnectivityManager();
        if (connectivityManager == null) {
            return false;
        }
        // Asks about the mobile network specifically, so this can be true while Wi-Fi is the
        // active network.
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return networkInfo != null && networkInfo.isAvailable();
    }

    /**
     * 网络实际可用性
     *
     * @return 网络可用性
     */
    public static boolean isNetworkActuallyConnected() {
        try {
            ConnectivityManager connectivityManager = getConnectivityManager();
            if (connectivityManager == null) {
                return false;
            }
            NetworkInfo activeNetworkInfo = null;
            try {
                activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                // Adds an explicit CONNECTED state check on top of isConnected; the outer try also
                // catches failures from getConnectivityManager itself.
                return (activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        return false;
    }

    /**
     * 检查网络是否可用，不可用弹出error toast
     */
    @SuppressWarnings("deprecation")
    public static boolean checkNetworkAvailable() {
        // Side effect: shows the chat_net_fail error toast when offline, so it suits only places
        // where a toast is acceptable.
        boolean connected = isNetworkConnected();
        if (!connected) {
            Utils.showErrorToastRes(R.string.chat_net_fail);
            return false;
        }
        return true;
    }

    /**
     * 网络是否可用
     *
     * @return true - 可用
     */
    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(HiApplication.context);
    }

    @SuppressWarnings("ConstantConditions")
    public static boolean isNetworkAvailable(@Nullable Context context) {
        // The context is only null-checked; the shared manager is used whichever context is
        // passed.
        if (context == null) {
            return false;
        }

        ConnectivityManager connectivityManager = getConnectivityManager();
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = null;
        try {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        if (networkInfo != null) {
            // Available means the network could be brought up, not that it is connected, so this
            // can be true while isNetworkConnected is false.
            return networkInfo.isAvailable();
        }
        return false;
    }

    /**
     * is vpn used
     *
     * @return if vpn used, return true
     */
    public static boolean isVpnUsed() {
        ConnectivityManager connectivityManager = getConnectivityManager();
        if (connectivityManager == null) {
            return false;
        }
        try {
            // Scans every known network, not just the active one, and stops at the first with the
            // VPN transport.
            final Network[] networks = connectivityManager.getAllNetworks();
            NetworkCapabilities caps;
            for (Network network : networks) {
                caps = connectivityManager.getNetworkCapabilities(network);
                if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "isVPNUsed: ", e);
        }
        return false;
    }

    /**
     * 注册网络状态广播接收器
     */
    public static void registerNetworkReceiver(Context context) {
        // Keeps a second call from registering another receiver while one is held.
        if (networkChangeReceiver != null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeReceiver = new NetworkChangeReceiver();
        // Unregistering has to use the same context, since Context.unregisterReceiver throws for a
        // receiver it does not hold.
        context.registerReceiver(networkChangeReceiver, intentFilter);
    }

    /**
     * 反注册网络状态广播接收器
     */
    public static void unregisterNetworkReceiver(Context context) {
        if (networkChangeReceiver != null) {
            // The field is cleared after unregistering so a later registerNetworkReceiver call can
            // register again.
            context.unregisterReceiver(networkChangeReceiver);
            networkChangeReceiver = null;
        }
    }

    /**
     * 获取当前连接wifi的ssid
     *
     * @return ssid
     */
    public static String getCurrentSsid() {
        return currentSsid;
    }

    /**
     * 设置当前连接wifi的ssid
     *
     * @param wifiSsid wifi ssid
     * @return wifiSsid
     */
    public static String setCurrentSsid(String wifiSsid) {
        // Returns its argument so it can be used inline; the value is stored raw, quotes included.
        currentSsid = wifiSsid;
        return wifiSsid;
    }

    /**
     * 判断当前是否是wifi联网状态
     *
     * @return boolean
     */
    public static boolean isWifi() {
        // True only for an active, available and connected Wi-Fi network, since the other states
        // give UNAVAILABLE or other labels.
        return NetworkType.TYPE_WIFI.equals(getNetworkTypeString());
    }

    /**
     * On each connectivity broadcast, refreshes the cached SSID, sets NetworkStateUtil's state to
     * 0 when the network is not actually connected, and notifies Flutter through
     * FlutterNetworkUtil. With the Wi-Fi info preference off it returns before all of this, so the
     * cached SSID is not refreshed and Flutter gets no notice.
     */
    public static class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean shouldWifi = PreferenceUtil.isWifiInfoEnabled();
            if (!shouldWifi) {
                return;
            }
            if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                return;
            }
            LogUtil.d(TAG, "NetworkChangeReceiver action: " + intent.getAction());
            final ConnectivityManager connectivityManager = NetworkUtil2.getConnectivityManager();
            if (connectivityManager == null) {
                LogUtil.e(TAG, "Express::NetworkChangeReceiver connectivityManager is null");
                return;
            }

            try {
                WifiManager wifiManager = (WifiManager)HiApplication.context.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        String wifiSsid = wifiInfo.getSSID();
                        // Stored whatever the active network is, so getWifiSsid reflects what
                        // WifiInfo reported at the last broadcast.
                        setCurrentSsid(wifiSsid);
                        LogUtil.d(TAG, "onReceive getSSID: " + getCurrentSsid());
                    }
                }
                if (!isNetworkActuallyConnected()) {
                    NetworkStateUtil.updateState(0);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "getSSID: ", e);
            }
            // Runs after the try block, so Flutter is notified even when reading the SSID threw.
            FlutterNetworkUtil.sendNetworkChangeStatus();
        }
    }

    /**
     * 用户网络类型
     */
    public interface NetworkType {
        /**
         * Label strings shared by getNetworkTypeString, getNetworkGeneration and
         * getNetworkTypeCode; changing a value changes what those comparisons match.
         */
        String TYPE_WIFI = "WIFI";
        String TYPE_4G = "4G";

        /**
         * 以太网
         */
        String TYPE_NET = "NET";

        /**
         * 5G网络
         */
        String TYPE_5G = "5G";

        /**
         * 3G网络
         */
        String TYPE_3G = "3G";

        /**
         * 2G网络
         */
        String TYPE_2G = "2G";

        /**
         * 未知网络使用
         */
        String TYPE_UNKNOWN = "UNKNOWN";

        /**
         * 当前用户未联网
         */
        String TYPE_UNAVAILABLE = "UNAVAILABLE";

        /**
         * Returned if a default proxy host is set
         */
        String TYPE_WAP = "WAP";
    }

}
