/*
 * Mutable settings bag of five strings. EACManager.initializeSDK reads it once and passes the
 * values in the order deviceId, oldDeviceId, deviceInfo, platform, infoflowVersion to
 * EACManagerSDK.init. Unset fields go through as null.
 */
package com.baidu.eacsdk;

public class EACConfig {
    private String deviceId;
    private String oldDeviceId;
    private String deviceInfo;
    private String platform;
    private String infoflowVersion;
    public String getDeviceId() {
        return deviceId;
    }
    public String getDeviceInfo() {
        return deviceInfo;
    }
    public String getInfoflowVersion() {
        return infoflowVersion;
    }
    public String getOldDeviceId() {
        return oldDeviceId;
    }
    public String getPlatform() {
        return platform;
    }
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
    public void setInfoflowVersion(String infoflowVersion) {
        this.infoflowVersion = infoflowVersion;
    }
    public void setOldDeviceId(String oldDeviceId) {
        this.oldDeviceId = oldDeviceId;
    }
    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
