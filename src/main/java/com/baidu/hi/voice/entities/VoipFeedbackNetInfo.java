/*
 * Extends the network snapshot with feedback details: media and control addresses, a VPN flag, and
 * delay and loss-rate strings. The parent constructor runs first and collects the network fields.
 * Then the field initialisers evaluate the VPN check and copy SpilVoipConstant.cachedHost. Last,
 * the body copies cachedIp when it is non-null. Delay and loss rates stay empty until a caller
 * sets them.
 */
package com.baidu.hi.voice.entities;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.voice.utils.SpilVoipConstant;

public class VoipFeedbackNetInfo extends MediaSdkNetInfo {
    @JSONField(name = "sdk_media_addr")
    private String sdkMediaAddr = "";
    @JSONField(name = "delay")
    private String delay = "";
    @JSONField(name = "send_lost_rate")
    private String sendLostRate = "";
    @JSONField(name = "recv_lost_rate")
    private String recvLostRate = "";
    /**
     * Evaluated once per instance at construction: "1" when NetworkUtil2 reports a VPN, otherwise
     * "0".
     */
    @JSONField(name = "isVpn")
    private String isVpn = NetworkUtil2.isVpnUsed() ? "1" : "0";
    /**
     * Copies whatever cachedHost holds at construction, null included; later changes to the
     * constant are not seen.
     */
    @JSONField(name = "sdk_ctl_addr")
    private String sdkCtlAddr = SpilVoipConstant.cachedHost;

    public VoipFeedbackNetInfo() {
        // A null cachedIp leaves sdkMediaAddr as the empty string.
        if (SpilVoipConstant.cachedIp != null) {
            sdkMediaAddr = SpilVoipConstant.cachedIp;
        }
    }

    public String getDelay() {
        return delay;
    }

    public String getIsVpn() {
        return isVpn;
    }

    public String getRecvLostRate() {
        return recvLostRate;
    }

    public String getSdkCtlAddr() {
        return sdkCtlAddr;
    }

    public String getSdkMediaAddr() {
        return sdkMediaAddr;
    }

    public String getSendLostRate() {
        return sendLostRate;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }

    public void setIsVpn(String isVpn) {
        this.isVpn = isVpn;
    }

    public void setRecvLostRate(String recvLostRate) {
        this.recvLostRate = recvLostRate;
    }

    public void setSdkCtlAddr(String sdkCtlAddr) {
        this.sdkCtlAddr = sdkCtlAddr;
    }

    public void setSdkMediaAddr(String sdkMediaAddr) {
        this.sdkMediaAddr = sdkMediaAddr;
    }

    public void setSendLostRate(String sendLostRate) {
        this.sendLostRate = sendLostRate;
    }
}
