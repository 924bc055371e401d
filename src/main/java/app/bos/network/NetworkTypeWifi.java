/*
 * Network type named "Wifi"; it passes NetworkType the same two values as the "5G" type.
 */
package app.bos.network;

public class NetworkTypeWifi extends NetworkType {
    public NetworkTypeWifi() {
        super("Wifi", 20000L, 3);
    }
}
