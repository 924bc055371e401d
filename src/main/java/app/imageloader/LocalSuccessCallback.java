/*
 * Subscriber used by downloadToFile. Once a decoded bitmap arrives, it posts SuccessRunnable to
 * handler, which reports the main disk cache file's path to listener.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import androidx.annotation.NonNull;

import callback.ImageLoadCallback;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;

import com.facebook.imagepipeline.image.CloseableImage;

import app.image3.SingleBitmapSubscriber;

public class LocalSuccessCallback extends SingleBitmapSubscriber {
    public final ImageLoader imageLoader;
    public final Handler handler;
    public final Uri uri;
    public final ImageLoadCallback listener;

    public LocalSuccessCallback(ImageLoader imageLoader, Handler mainHandler, Uri uri, ImageLoadCallback listener) {
        this.imageLoader = imageLoader;
        this.handler = mainHandler;
        this.uri = uri;
        this.listener = listener;
    }

    @Override
    public void onNewResultImpl(Bitmap bitmap) {
        // Only the fetch's completion matters here; the bitmap is ignored.
        handler.post(new SuccessRunnable(LocalSuccessCallback.this));
    }

    /**
     * Empty, so listener gets no call when the download fails.
     */
    @Override
    public void onFailureImpl(@NonNull DataSource<CloseableReference<CloseableImage>> dataSource) {

    }
}
