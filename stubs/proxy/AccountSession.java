// Stand-in for proxy.AccountSession (local web proxy SDK): the app's account callbacks the proxy asks for tokens, cookies and its whitelist.
package proxy;

import java.util.List;

public interface AccountSession {
    String getUsername();

    void setToken(String tokenStr);

    void setNickname(String reason);

    void clear();

    String getDeviceId();

    void stopSession();

    void startSession();

    String getSessionId();

    String getValue(String url);

    String getUid();

    String getServerTime();

    boolean isActive();

    void saveRecord(String url, int code, String reason);

    boolean isOnline();

    List<String> getAccounts();

    String getToken();

    boolean checkPermission(String url);
}
