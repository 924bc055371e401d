package app.imaging;

import app.transfer.ImageDecoder;

/**
 * Besides outcome callbacks, this listener also builds the ImageDecoder.
 */
public interface ResultListener {
    void onSuccess();
    void onResult(boolean success, String format, int width, int height);

    ImageDecoder createDecoder(boolean roundUp);
}
