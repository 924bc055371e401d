/*
 * Network type named "5G"; it passes NetworkType its name and two fixed values.
 */
package app.bos.network;

public class NetworkType5G extends NetworkType {
    public NetworkType5G() {
        super("5G", 20000L, 3);
    }
}
