/*
 * Listener for image loading events: an intermediate image set, a final image set, info, failure,
 * progress and success. The two image-set callbacks are annotated @UiThread, so implementations
 * should expect them on the main thread.
 */
package app.imaging;

import android.graphics.drawable.Animatable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;

public interface ControllerListener {
    @UiThread
    void onIntermediateImageSet(String id, @NonNull ImageInfo result);

    void onInfo(CloseableImage request);

    @UiThread
    void onFinalImageSet(String id, @NonNull ImageInfo result, @Nullable Animatable anim);


    void onFail();


    void onProgress(int progress);

    void onSuccess();

}
