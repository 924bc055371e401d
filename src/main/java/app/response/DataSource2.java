package app.response;

import app.config10.ImageResult;

/**
 * Receives the outcome of an image download: progress updates, then success or failure.
 */
public interface DataSource2 {
    void onResult(ImageResult result);
}
