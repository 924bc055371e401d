package app.bos.network;

public class NetworkType4G extends NetworkType {
    public NetworkType4G() {
        super("4G", 30000L, 3);
    }
}
