/*
 * Describes the current network for the media SDK when constructed: type, carrier or access-point
 * name, and local IP, under snake_case JSON keys. The constructor first checks connectivity
 * through NetworkUtil2, then branches on the active network's transport. Wi-Fi fills the SSID;
 * mobile fills a generation label from getMobileNetType and a carrier label from getOperatorName.
 * Exceptions inside the branch are logged, leaving the defaults.
 */
package com.baidu.hi.voice.entities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.voip.VoipContext;

import app.messaging.VoipFacade;

public class MediaSdkNetInfo extends BaseEntity {
    /**
     * Stays "unknown" when connected but there is no active network info, or its type is neither
     * Wi-Fi nor mobile.
     */
    @JSONField(name = "net_type")
    private String netType = "unknown";
    @JSONField(name = "net_desc")
    private String netDesc = "";
    @JSONField(name = "ap_desc")
    private String apDesc = "";
    @JSONField(name = "local_ip")
    private String localIp = "";

    public MediaSdkNetInfo() {
        if (!NetworkUtil2.isNetworkConnected()) {
            // Without a connection none of the other fields are filled, so they keep their empty
            // defaults.
            netType = "none";
        } else {
            try {
                NetworkInfo activeNetworkInfo = NetworkUtil2.getActiveNetworkInfo();
                if (activeNetworkInfo == null) {
                    // These early returns skip the local-IP lookup as well, so localIp is only
                    // filled for Wi-Fi and mobile.
                    return;
                }
                if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    netType = "Wi-Fi";
                    apDesc = NetworkUtil2.getWifiSsid();
                } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    netType = getMobileNetType(activeNetworkInfo);
                    netDesc = getOperatorName();
                } else {
                    return;
                }
                // Runs only after the Wi-Fi or mobile branch has set netType.
                localIp = NetworkUtil2.getIpAddress2(VoipContext.getApplication());
            } catch (Exception e) {
                VoipFacade.logCallError("MediaSdkNetInfo", "init error", e);
            }
        }
    }

    /**
     * Marked serialize = false so fastjson does not emit this computed getter as an extra
     * operatorName property. It matches the SIM operator code against fixed lists and returns one
     * of four labels, with "unknown" for any other code. It returns the empty string when there is
     * no TelephonyManager or the SIM operator is null.
     */
    @JSONField(serialize = false)
    public String getOperatorName() {
        TelephonyManager manager = (TelephonyManager) VoipContext.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return "";
        }
        String operator = manager.getSimOperator();
        if (operator == null) {
            return "";
        }
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
                return "mobile";
            case "46001":
            case "46006":
            case "46009":
                return "Unicom";
            case "46003":
            case "46005":
            case "46011":
                return "telecom";
            default:
                return "unknown";
        }
    }

    public String getApDesc() {
        return apDesc;
    }

    public String getLocalIp() {
        return localIp;
    }

    /**
     * Maps the mobile subtype to a generation label; NETWORK_TYPE_LTE yields "4G" and any unlisted
     * subtype yields "unknown".
     */
    public String getMobileNetType(@NonNull NetworkInfo info) {
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "unknown";
        }
    }

    public String getNetDesc() {
        return netDesc;
    }

    public String getNetType() {
        return netType;
    }

    public void setApDesc(String apDesc) {
        this.apDesc = apDesc;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public void setNetDesc(String netDesc) {
        this.netDesc = netDesc;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }
}
