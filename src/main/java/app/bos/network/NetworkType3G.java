package app.bos.network;

public class NetworkType3G extends NetworkType {
    public NetworkType3G() {
        super("3G", 45000L, 3);
    }
}
