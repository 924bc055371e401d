package app.imaging;

import android.graphics.drawable.Animatable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import app.drawable.DrawableRequest;
import app.drawable.ImageResult;

public interface ControllerListener {
    @UiThread
    void onIntermediateImageSet(String id, @NonNull ImageResult result);

    void onInfo(DrawableRequest request);

    @UiThread
    void onFinalImageSet(String id, @NonNull ImageResult result, @Nullable Animatable anim);


    void onFail();


    /**
     * Progress is an int here, not a float.
     */
    void onProgress(int progress);

    void onSuccess();

}
