/*
 * Holds one registration record: action, ip, network type, status, SDK and app version strings, an
 * int PSTN transfer setting and a pstn string.
 */
package app.meeting.state2;

public class RegisterEntity {

    public static final String STATUS_NORMAL = "normal";
    public  String action ;
    public  String ip ;
    public String  netType;
    public  String status ;
    public  String sdkVersion ;
    public String  version;
    public  int enableTransPstn;
    public  String pstn ;

    /**
     * The only constructor, so every instance starts with all eight values supplied by the caller.
     */
    public RegisterEntity(String action, String ip, String netType, String status, String sdkVersion, String version, int enableTransPstn, String pstn) {
        this.action = action;
        this.ip = ip;
        this.netType = netType;
        this.status = status;
        this.sdkVersion = sdkVersion;
        this.version = version;
        this.enableTransPstn = enableTransPstn;
        this.pstn = pstn;
    }

    public String getAction() {
        return action;
    }

    /**
     * Stored as an int rather than a boolean.
     */
    public int getEnableTransPstn() {
        return enableTransPstn;
    }

    public String getIp() {
        return ip;
    }

    public String getNetType() {
        return netType;
    }

    public String getPstn() {
        return pstn;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getStatus() {
        return status;
    }

    public String getVersion() {
        return version;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setEnableTransPstn(int enableTransPstn) {
        this.enableTransPstn = enableTransPstn;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public void setPstn(String pstn) {
        this.pstn = pstn;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // netType and status print without the quotes that the other strings get.
        return "RegisterEntity{" +
                "action='" + action + '\'' +
                ", ip='" + ip + '\'' +
                ", netType=" + netType +
                ", status=" + status +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", version='" + version + '\'' +
                ", enableTransPstn=" + enableTransPstn +
                ", pstn='" + pstn + '\'' +
                '}';
    }
}
