package app.bos.network;

public class NetworkType2G extends NetworkType {
    public NetworkType2G() {
        super("2G", 60000L, 3);
    }
}
