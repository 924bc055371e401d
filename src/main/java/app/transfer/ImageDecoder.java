package app.transfer;

/**
 * An image server the image channel connects to: host, port and the endpoint type it was
 * handed out with.
 */
public class ImageDecoder {
    private final String host;
    private final int port;
    private final int type;

    public ImageDecoder(String host, int port, int type) {
        this.host = host;
        this.port = port;
        this.type = type;
    }

    public String getIp() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return host + ":" + port + "(" + type + ")";
    }
}
