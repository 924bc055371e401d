/*
 * Network type named "Unknown"; it passes 30000 where the "5G" and "Wifi" types pass 20000.
 */
package app.bos.network;

public class NetworkTypeUnknown extends NetworkType {
    public NetworkTypeUnknown() {
        super("Unknown", 30000L, 3);
    }
}
