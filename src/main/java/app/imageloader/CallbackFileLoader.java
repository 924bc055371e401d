/*
 * Pipeline subscriber created by SubsamplingTask.loadInto. When a decoded bitmap arrives, it posts
 * SetFallbackRunnable to the task's mainHandler, and that runnable shows either the cached file or
 * the uri itself.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;

import com.facebook.imagepipeline.image.CloseableImage;

import app.image3.SingleBitmapSubscriber;

public class CallbackFileLoader extends SingleBitmapSubscriber {

    public final Uri uri;
    public final ImageLoader.SubsamplingTask task;

    public CallbackFileLoader(ImageLoader.SubsamplingTask subsamplingTask, Uri uri) {
        this.task = subsamplingTask;
        this.uri = uri;
    }

    @Override
    public void onNewResultImpl(Bitmap bitmap) {
        task.mainHandler.post(new SetFallbackRunnable(CallbackFileLoader.this));
    }

    /**
     * Empty, so a failed fetch leaves the subsampling view as it was.
     */
    @Override
    public void onFailureImpl(@NonNull DataSource<CloseableReference<CloseableImage>> dataSource) {

    }
}
