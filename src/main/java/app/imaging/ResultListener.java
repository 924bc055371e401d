package app.imaging;

import app.transfer.ImageDecoder;

/**
 * Besides outcome callbacks, this listener also hands out the image servers.
 */
public interface ResultListener {
    void onSuccess();

    void onServerFailed(boolean isSmall, String host, int port, int type);

    ImageDecoder getImageServer(boolean isSmall);
}
