/*
 * Subscriber used by loadSubsamplingImageUrl. A decoded bitmap only signals that the fetch
 * finished; SetLocalImageRunnable, posted to handler, then shows the main disk cache file for uri.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;

import com.facebook.imagepipeline.image.CloseableImage;

import app.image3.SingleBitmapSubscriber;

public class LocalImageCallback extends SingleBitmapSubscriber {
    public final ImageLoader imageLoader;
    public final Handler handler;
    public final Uri uri;
    public final SubsamplingScaleImageView view;

    public LocalImageCallback(ImageLoader imageLoader, Handler mainHandler, Uri uri, SubsamplingScaleImageView subsamplingScaleImageView) {
        this.imageLoader = imageLoader;
        this.handler = mainHandler;
        this.uri = uri;
        this.view = subsamplingScaleImageView;
    }

    @Override
    public void onNewResultImpl(Bitmap bitmap) {
        // The bitmap argument is not used; the view reads the cached file instead, on the
        // handler's thread.
        handler.post(new SetLocalImageRunnable(LocalImageCallback.this));
    }

    /**
     * Empty, so a failed fetch gets no failure image and no callback.
     */
    @Override
    public void onFailureImpl(@NonNull DataSource<CloseableReference<CloseableImage>> dataSource) {

    }
}
