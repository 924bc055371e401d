/*
 * Keeps one lazily created, process-wide registry that maps manager keys to TunnelInfo holders.
 * Each holder yields the AttachmentTunnel that AttachmentsClientManager2 opens and writes through.
 * Registering a key creates its holder on first use and only updates the address afterwards.
 */
package app.attachment3;

import java.util.HashMap;
import java.util.Map;

public class TunnelRegistry {
    /**
     * volatile so the double-checked creation below publishes a fully built instance.
     */
    public static volatile TunnelRegistry INSTANCE;
    public final Map<String, TunnelInfo> tunnels = new HashMap<>();

    public static TunnelRegistry getInstance() {
        if (INSTANCE == null) {
            synchronized (TunnelRegistry.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TunnelRegistry();
                }
            }
        }
        return INSTANCE;
    }

    public TunnelInfo getOrCreateHolder(String key, String host, int port) {
        // Returns null for a null or empty key or host, for port 0 and for ports below -1; port -1
        // is accepted.
        if (key == null || key.length() == 0 || port == 0 || port < -1 || host == null || host.length() == 0) {
            return null;
        }
        TunnelInfo tunnelInfo = tunnels.get(key);
        if (tunnelInfo == null) {
            tunnelInfo = new TunnelInfo(host, port, key);
            tunnels.put(key, tunnelInfo);
        } else {
            tunnelInfo.setAddress(host, port);
        }
        return tunnelInfo;
    }

    public AttachmentTunnel getTunnel(String key) {
        TunnelInfo tunnelInfo = tunnels.get(key);
        return tunnelInfo == null ? null : tunnelInfo.getTunnel();
    }
}
