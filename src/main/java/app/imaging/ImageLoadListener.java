/*
 * Callback reporting the start, progress and success of loading an image by Uri.
 */
package app.imaging;

import android.net.Uri;

public interface ImageLoadListener {
    void onLoadStart(Uri uri);
    void onLoadProgress(Uri uri, boolean from, float progress);
    void onLoadSuccess(Uri uri);
}
