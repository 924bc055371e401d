/*
 * Java side of a native device-profiling component. Native code constructs it with a pointer,
 * calls init with a Context, and later polls static and dynamic device information. init starts a
 * network monitor whose connect callback builds a PrismNetworkInfo from the first IPv4 address, a
 * connection label, the SSID on Wi-Fi and the network name, then pushes it to native code while
 * the pointer is non-zero. updateStaticInfo and update gather system, CPU, memory, battery and GPU
 * figures through PrismDeviceUtils, and both return null instead of throwing. deinit tears down
 * the monitor.
 */
package com.baidu.speech.spil.sdk.prism;

import android.content.Context;

import com.baidu.speech.spil.sdk.prism.bean.PrismDynamicInfo;
import com.baidu.speech.spil.sdk.prism.bean.PrismNetworkInfo;
import com.baidu.speech.spil.sdk.prism.bean.PrismStaticInfo;
import com.baidu.speech.spil.sdk.prism.utils.NetworkMonitorAutoDetect;
import com.baidu.speech.spil.sdk.prism.utils.PrismDeviceUtils;

import org.webrtc.Logging;
import org.webrtc.jni.CalledByNative;

/**
 * Class for exposing Prism model obtained from Android.
 **/

public class PrismAndroid {
    private static String TAG = "prism.PrismAndroid";
    /**
     * Handle to the native counterpart. While it is 0, network updates are not forwarded.
     */
    private long mNativePtr;
    private NetworkMonitorAutoDetect mNetworkDetect;
    private Context mContext;

    public PrismAndroid(long nativePtr) {
        mNativePtr = nativePtr;
    }

    /**
     * Exceptions are logged, not rethrown, so a failed init can leave mNetworkDetect null, which
     * deinit tolerates.
     */
    @CalledByNative     // called by native
    public void init(Context context) {
        try {
            mContext = context;
            Logging.i(TAG, "[prism] prism_java" + " init mContext=" + mContext);
            mNetworkDetect = new NetworkMonitorAutoDetect(new NetworkMonitorAutoDetect.Observer() {
                @Override
                public void onConnectionTypeChanged(NetworkMonitorAutoDetect.ConnectionType newConnectionType) {
                    Logging.i(TAG, "[prism] network onConnectionTypeChanged " + getConnectionTypeStr(newConnectionType));
                }

                @Override
                public void onNetworkConnect(NetworkMonitorAutoDetect.NetworkInformation networkInfo) {
                    // first IPv4 address
                    String local_ip = "";
                    // Addresses longer than 4 bytes, such as 16-byte IPv6 ones, are skipped and
                    // the first remaining one is taken. If none remains, local_ip stays empty.
                    for (int i = 0; i < networkInfo.ipAddresses.length; i++) {
                        if (networkInfo.ipAddresses[i].address.length > 4) {
                            continue;
                        }
                        local_ip = PrismDeviceUtils.bytesToIp(networkInfo.ipAddresses[i].address);
                        break;
                    }
                    NetworkMonitorAutoDetect.ConnectionType netType = networkInfo.type;
                    String net_type = getConnectionTypeStr(netType);
                    String ap_desc = "";

                    // The SSID is looked up only for Wi-Fi, and other types send an empty ap_desc.
                    if (netType == NetworkMonitorAutoDetect.ConnectionType.CONNECTION_WIFI) {
                        ap_desc = PrismDeviceUtils.getWifiSSID(mContext);
                    }
                    String net_desc = networkInfo.name;
                    PrismNetworkInfo pInfo = new PrismNetworkInfo();
                    pInfo.local_ip = local_ip;
                    pInfo.ap_desc = ap_desc;
                    pInfo.net_type = net_type;
                    pInfo.net_desc = net_desc;
                    if (mNativePtr != 0) {
                        prismUpdateNetworkInfo(mNativePtr, pInfo);
                    }
                }

                @Override
                public void onNetworkDisconnect(long networkHandle) {
                    Logging.i(TAG, "[prism] network onNetworkDisconnect ");
                }
            }, mContext);

            mNetworkDetect.getCurrentNetworkState();
        } catch (Exception e) {
            Logging.e(TAG, "[prism] init error", e);
        }
    }

    @CalledByNative
    public void deinit() {
        try {
            Logging.i(TAG, "[prism] prism_java"+ " deinit");
            if(mNetworkDetect != null) {
                mNetworkDetect.destroy();
            }
        } catch (Exception e) {
            Logging.e(TAG, "[prism] deinit error" , e);
        }
    }

    @CalledByNative
    public PrismDynamicInfo update() {
        try {
            return capture();
        } catch (Exception e) {
            Logging.e(TAG, "[prism] update exception " , e);
            return null;
        }
    }

    @CalledByNative
    public PrismStaticInfo updateStaticInfo() {
        try {
            PrismStaticInfo ret = new PrismStaticInfo();
            ret.sys_type = PrismDeviceUtils.getSystemType();
            ret.sys_version = PrismDeviceUtils.getSystemVersion();
            //如果是鸿蒙系统在sys_version后面添加鸿蒙系统版本号：HarmonyVer
            if(ret.sys_type.equals("HarmonyOS"))
                ret.sys_version = ret.sys_version + " HarmonyVer:" + PrismDeviceUtils.getHarmonyVersion();
            // 如果是HyperOS系统在sys_version后面添加系统版本号：HyperVer
            else if(ret.sys_type.equals("HyperOS"))
                ret.sys_version = ret.sys_version + " HyperVer:" + PrismDeviceUtils.getHyperVersion();
            ret.dev_info = PrismDeviceUtils.getDeviceInfo();
            ret.cpu_num = PrismDeviceUtils.getCpuCoreNum();
            ret.total_mem = PrismDeviceUtils.getTotleMemory(mContext);
            //CPU频率信息
            int[] max = PrismDeviceUtils.getCpuFreqMax();
            String max_str = "";
            for(int i = 0;i < max.length; i ++){
                max_str = max_str + max[i];
            }
            // These are integer averages of the per-core limits. An empty array makes getArrayAvg
            // divide by zero, which the catch below turns into a null result.
            int max_avg = getArrayAvg(max);

            int[] min = PrismDeviceUtils.getCpuFreqMin();
            String min_str = "";
            for(int i = 0;i < min.length; i ++){
                min_str = min_str + min[i];
            }
            int min_avg = getArrayAvg(min);

            // Dividing by 1000 under a GHz label treats the averages as MHz, so averages of 1800
            // and 600 give "0.600GHz~1.800GHz". String.format uses the default locale, so the
            // decimal separator follows it.
            String f1 = String.format("%.3f",max_avg/1000f);
            String f2 = String.format("%.3f",min_avg/1000f);
            String str = f2 + "GHz~" + f1 + "GHz";
            ret.cpu_info = PrismDeviceUtils.getCPUInfo() + "-" + str;
            ret.cpu_max_freq = max_avg;
            ret.cpu_min_freq = min_avg;
            ret.gpu_info = PrismDeviceUtils.getGPUInfo();
            return ret;
        } catch (Exception e) {
            Logging.e(TAG, "[prism] updateStaticInfo error" , e);
            return null;
        }
    }

    private native void prismUpdateNetworkInfo(long prism, PrismNetworkInfo sNetworkInfo);

    /**
     * Maps the monitor's connection type to the label sent to native code. Any other value,
     * including null, yields "unknown".
     */
    private static String getConnectionTypeStr(NetworkMonitorAutoDetect.ConnectionType connectionType) {
        if (connectionType == NetworkMonitorAutoDetect.ConnectionType.CONNECTION_WIFI) {
            return "Wi-Fi";
        } else if (connectionType == NetworkMonitorAutoDetect.ConnectionType.CONNECTION_2G) {
            return "2G";
        } else if (connectionType == NetworkMonitorAutoDetect.ConnectionType.CONNECTION_3G) {
            return "3G";
        } else if (connectionType == NetworkMonitorAutoDetect.ConnectionType.CONNECTION_4G) {
            return "4G";
        } else if (connectionType == NetworkMonitorAutoDetect.ConnectionType.CONNECTION_5G) {
            return "5G";
        } else if (connectionType == NetworkMonitorAutoDetect.ConnectionType.CONNECTION_ETHERNET) {
            return "ethernet";
        } else if (connectionType == NetworkMonitorAutoDetect.ConnectionType.CONNECTION_BLUETOOTH) {
            return "bluetooth";
        } else if (connectionType == NetworkMonitorAutoDetect.ConnectionType.CONNECTION_UNKNOWN_CELLULAR) {
            return "unknown_cellular";
        } else if (connectionType == NetworkMonitorAutoDetect.ConnectionType.CONNECTION_VPN) {
            return "vpn";
        } else if (connectionType == NetworkMonitorAutoDetect.ConnectionType.CONNECTION_NONE) {
            return "none";
        } else {
            return "unknown";
        }
    }

    /**
     * Takes one snapshot. The temperature arrives in tenths, so 365 becomes 36.5f. cpu_main_speed
     * is the integer average of the current per-core frequencies, the memory figures are cast to
     * int, and both CPU usage fields are always 0.
     */
    private PrismDynamicInfo capture() {

        int temp = PrismDeviceUtils.getBatteryTemperatureImmediately(app());
        float batteryTemperature = (float)temp/10;
        int[] curFreq = PrismDeviceUtils.getCpuCurrentFreq();
        String freqArray = "";
        for (int i = 0; i < curFreq.length; i ++) {
            freqArray = freqArray + curFreq[i];
        }
        int batterLevel = PrismDeviceUtils.getBatteryPercentage(mContext);

        PrismDynamicInfo ret = new PrismDynamicInfo();
        PrismDeviceUtils.PrismMemInfo memInfo1 = PrismDeviceUtils.getMemoryInfo(mContext);
        ret.sys_mem_usage = (int)memInfo1.sysUsed;
        ret.total_mem = (int)memInfo1.totle;
        ret.app_mem_usage = (int)memInfo1.appUsed;
        ret.sys_cpu_usage = 0;
        ret.app_cpu_usage = 0;
        ret.cpu_main_speed = getArrayAvg(curFreq);
        ret.device_temperature = batteryTemperature;
        ret.battery_level = batterLevel;
        return ret;
    }

    /**
     * Truncating integer mean: {1800, 2400, 2401} sums to 6601 and yields 2200. An empty array
     * throws ArithmeticException.
     */
    public int getArrayAvg(int[] data){
        int sum = 0;
        for (int item:data) {
            sum += item;
        }
        return sum / data.length;
    }

    /**
     * Returns the text after the last colon, or "main" if there is no colon. "com.app:remote:x"
     * gives "x", "com.app" gives "main", and "com.app:" gives an empty string. A null name throws
     * NullPointerException.
     */
    public static String getProcSuffix(String procName) {
        String procSuffix = "main";
        if(procName.contains(":")) {
            String splitFlag = ":";
            procSuffix = procName.substring(procName.lastIndexOf(splitFlag) + 1);
        }
        return procSuffix;
    }

    /**
     * Returns the Context stored by init, which is null until init runs.
     */
    private Context app() {
        return mContext;
    }

}
