/*
 * Subscriber used by loadSubsamplingUrl that turns pipeline results into view updates on handler.
 * A bitmap result posts SetImageRunnable, which shows the main disk cache file for uri. A failure
 * posts FailureRunnable, which shows the resId resource.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import androidx.annotation.NonNull;

import callback.ImageLoadCallback;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;

import com.facebook.imagepipeline.image.CloseableImage;

import app.image3.SingleBitmapSubscriber;

public class SubsamplingLoadCallback extends SingleBitmapSubscriber {
    public final ImageLoader imageLoader;
    public final Handler handler;
    public final Uri uri;
    public final SubsamplingScaleImageView view;
    public final int resId;
    public final ImageLoadCallback listener;

    public SubsamplingLoadCallback(ImageLoader imageLoader, Handler mainHandler, Uri uri, SubsamplingScaleImageView subsamplingScaleImageView, int resId, ImageLoadCallback listener) {
        this.imageLoader = imageLoader;
        this.handler = mainHandler;
        this.uri = uri;
        this.view = subsamplingScaleImageView;
        this.resId = resId;
        this.listener = listener;
    }

    @Override
    public void onNewResultImpl(Bitmap bitmap) {
        handler.post(new SetImageRunnable(SubsamplingLoadCallback.this));
    }

    @Override
    public void onFailureImpl(@NonNull DataSource<CloseableReference<CloseableImage>> dataSource) {
        // The failure image is posted to handler, but listener.onFail runs at once on the thread
        // that delivered the failure, so it can run before the failure image is shown.
        handler.post(new FailureRunnable(SubsamplingLoadCallback.this));
        if (listener != null) {
            listener.onFail();
        }
    }
}
