/*
 * Carries one account's registration data: a platform id, device and system type codes, signaling
 * and media server addresses and ports, a token, speaker and device ids, and a UserInfo. Values
 * arrive through the eleven-argument constructor, the public fields, or the paired getters and
 * setters. All of these write the same fields with no checks, so out-of-range codes or null
 * strings are stored as given. toString renders every field for logging.
 */
package com.baidu.speech.spil.sdk.comm;

public class AccountInfo {

    /**
     * Leaves every int at 0, and every String and userinfo at null, until they are set.
     */
    public AccountInfo(){

    }

    /**
     * Arguments are positional and their order differs from the field declarations: signalServerIp
     * comes before signalServerPort, and medialServerIp before medialServerPort. Swapping the two
     * String addresses or the two int ports still compiles.
     */
    public AccountInfo(int pid, int userDevType, int systemType, String signalServerIp, int signalServerPort, String medialServerIp, int medialServerPort, String userToken, String userSpeakerId, String userDevId,UserInfo userinfo) {
        this.pid = pid;
        this.userDevType = userDevType;
        this.systemType = systemType;
        this.signalServerIp = signalServerIp;
        this.signalServerPort = signalServerPort;
        this.medialServerIp = medialServerIp;
        this.medialServerPort = medialServerPort;
        this.userToken = userToken;
        this.userSpeakerId = userSpeakerId;
        this.userDevId = userDevId;
        this.userinfo = userinfo;
    }

    /**
     * 平台id
     */
    public int pid;
    /**
     * 用户类型，user_type:0－5
     0: NONE_TYPE - 无设备类型
     1: SOFT_PHONE_TYPE - 软终端
     2: POLIM_PHONE_TYPE - 手机
     3: CLOUD_PLATFORM_TYPE - 云平台
     4: VOIP_TYPE - VOIP类型
     */
    public int userDevType;
    /**
     * 系统类型 0: IOS 1: Android 2: web 3: win 4:Linux 5:音箱
     */
    public int systemType;
    /**
     * 主信令服务器端口
     */
    public int signalServerPort;
    /**
     * 媒体服务器端口(端口放在媒体端口传递)
     */
    public int medialServerPort;
    /**
     * 主信令服务器ip
     */
    public String signalServerIp;
    /**
     * 媒体服务器ip(ip放在服务器ip字段传递)
     */
    public String medialServerIp;
    /**
     * 用户token
     */
    public String userToken;
    /**
     * 用户语音ID
     */
    public String userSpeakerId;
    /**
     * 用户设备ID
     */
    public String userDevId;

    public UserInfo userinfo;

    public String getMedialServerIp() {
        return medialServerIp;
    }

    public void setMedialServerIp(String medialServerIp) {
        this.medialServerIp = medialServerIp;
    }

    public int getMedialServerPort() {
        return medialServerPort;
    }

    public void setMedialServerPort(int medialServerPort) {
        this.medialServerPort = medialServerPort;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getSignalServerIp() {
        return signalServerIp;
    }

    public void setSignalServerIp(String signalServerIp) {
        this.signalServerIp = signalServerIp;
    }

    public int getSignalServerPort() {
        return signalServerPort;
    }

    public void setSignalServerPort(int signalServerPort) {
        this.signalServerPort = signalServerPort;
    }

    public int getSystemType() {
        return systemType;
    }

    public void setSystemType(int systemType) {
        this.systemType = systemType;
    }

    public String getUserDevId() {
        return userDevId;
    }

    public void setUserDevId(String userDevId) {
        this.userDevId = userDevId;
    }

    public int getUserDevType() {
        return userDevType;
    }

    public void setUserDevType(int userDevType) {
        this.userDevType = userDevType;
    }

    public String getUserSpeakerId() {
        return userSpeakerId;
    }

    public void setUserSpeakerId(String userSpeakerId) {
        this.userSpeakerId = userSpeakerId;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public UserInfo getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserInfo userinfo) {
        this.userinfo = userinfo;
    }

    @Override
    public String toString() {
        // Lists fields in declaration order, with ports before IPs, and wraps each String in
        // quotes. Null fields appear as the text null, and userinfo is rendered through its own
        // toString.
        return "AccountInfo{" +
                "pid=" + pid +
                ", userDevType=" + userDevType +
                ", systemType=" + systemType +
                ", signalServerPort=" + signalServerPort +
                ", medialServerPort=" + medialServerPort +
                ", signalServerIp='" + signalServerIp + '\'' +
                ", medialServerIp='" + medialServerIp + '\'' +
                ", userToken='" + userToken + '\'' +
                ", userSpeakerId='" + userSpeakerId + '\'' +
                ", userDevId='" + userDevId + '\'' +
                ", userinfo=" + userinfo +
                '}';
    }
}
