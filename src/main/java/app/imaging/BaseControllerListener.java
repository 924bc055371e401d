/*
 * No-op implementation of ControllerListener in which every callback has an empty body, so a
 * subclass overrides only the events it cares about and all the others are ignored.
 */
package app.imaging;

import android.graphics.drawable.Animatable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;

public class BaseControllerListener implements ControllerListener {
    @Override
    public void onIntermediateImageSet(String id, @NonNull ImageInfo result) {

    }

    /**
     * anim may be null, but the empty body never reads it.
     */
    @Override
    public void onFinalImageSet(String id, @NonNull ImageInfo result, @Nullable Animatable anim) {

    }

    @Override
    public void onFail() {

    }

    @Override
    public void onInfo(CloseableImage request) {

    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onSuccess() {

    }
}
