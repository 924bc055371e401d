/*
 * Mutable description of the client that cloud-control rules are matched against: OS version, JS
 * SDK version, app version string, login state and corp id. The defaults are zero, an empty string
 * and false, and the parser treats these as an unknown, unauthenticated client.
 */
package app.norsanex;

import androidx.annotation.NonNull;

public class ClientInfo {

    public int osVersion = 0;
    public int jsSdkVersion = 0;
    public String appVersion = "";
    public boolean authenticated = false;
    /**
     * Corp id. The parser's "valid" rule accepts any value above zero, and numeric rules compare
     * it for equality.
     */
    public long corp = 0;

    public ClientInfo() {
    }

    /**
     * Field-by-field copy. The manager stores such a copy, so later changes to the caller's object
     * do not alter the input behind its caches.
     */
    public ClientInfo(@NonNull ClientInfo clientInfo) {
        this.osVersion = clientInfo.osVersion;
        this.jsSdkVersion = clientInfo.jsSdkVersion;
        this.appVersion = clientInfo.appVersion;
        this.authenticated = clientInfo.authenticated;
        this.corp = clientInfo.corp;
    }

    public ClientInfo(int osVersion, int jsSdkVersion, String appVersion, boolean authenticated, long corp) {
        this.osVersion = osVersion;
        this.jsSdkVersion = jsSdkVersion;
        this.appVersion = appVersion;
        this.authenticated = authenticated;
        this.corp = corp;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public long getCorp() {
        return corp;
    }

    public int getJsSdkVersion() {
        return jsSdkVersion;
    }

    public int getOsVersion() {
        return osVersion;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public void setCorp(long corp) {
        this.corp = corp;
    }

    public void setJsSdkVersion(int jsSdkVersion) {
        this.jsSdkVersion = jsSdkVersion;
    }

    public void setOsVersion(int osVersion) {
        this.osVersion = osVersion;
    }
}
