package callback;

import android.graphics.drawable.Animatable;

import androidx.annotation.Nullable;

/**
 * The stages of one image load into a view, with the loaded image's info of type T.
 */
public interface ImageCallback<T> {

    void onSubmit(String id, Object callerContext);

    void onFinalImageSet(String id, @Nullable T imageInfo, @Nullable Animatable animatable);

    void onIntermediateImageSet(String id, @Nullable T imageInfo);

    void onIntermediateImageFailed(String id, Throwable throwable);

    void onFailure(String id, Throwable throwable);

    void onRelease(String id);
}
