package newhome;

import java.util.Map;

/**
 * The office Wi-Fi's connection state: the signed-in account and its properties, whether its
 * settings were saved, when it last connected, and who hears a connect attempt's outcome.
 */
public final class WifiConnectManager {
    public static final WifiConnectManager INSTANCE = new WifiConnectManager();

    /** The account the office Wi-Fi signs in with; properties are null until one is set up. */
    public static final class Account {
        private Map<String, Object> properties;

        public Map<String, Object> getProperties() {
            return properties;
        }

        public void setProperties(Map<String, Object> properties) {
            this.properties = properties;
        }
    }

    private final Account account = new Account();
    private int configSaved;
    private long lastConnectedTime;
    private ConnectCallback callback;

    private WifiConnectManager() {
    }

    public Account getAccount() {
        return account;
    }

    /** 1 when the network's settings were just saved, else 0. */
    public int getConfigSaved() {
        return configSaved;
    }

    public void setConfigSaved(int configSaved) {
        this.configSaved = configSaved;
    }

    public void markConnected() {
        lastConnectedTime = System.currentTimeMillis();
    }

    public long getLastConnectedTime() {
        return lastConnectedTime;
    }

    public void setCallback(ConnectCallback callback) {
        this.callback = callback;
    }

    public ConnectCallback getCallback() {
        return callback;
    }
}
