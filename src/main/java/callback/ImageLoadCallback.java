package callback;

/**
 * Told when an image has been fetched into the local cache (with the cached file's path) or has
 * failed to load.
 */
public interface ImageLoadCallback {
    void onSuccess(String filePath);

    void onFail();
}
