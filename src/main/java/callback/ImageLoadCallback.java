package callback;

/**
 * Told when an image has been fetched to a local file, or could not be.
 */
public interface ImageLoadCallback {

    void onSuccess(String imagePath);

    void onFail();
}
