package app.imaging;

import android.graphics.drawable.Animatable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.drawable.DrawableRequest;
import app.drawable.ImageResult;

/**
 * Every callback is an empty no-op; subclass and override only the events needed. Calling super
 * changes nothing.
 */
public class BaseControllerListener implements ControllerListener {
    @Override
    public void onIntermediateImageSet(String id, @NonNull ImageResult result) {

    }

    @Override
    public void onFinalImageSet(String id, @NonNull ImageResult result, @Nullable Animatable anim) {

    }

    @Override
    public void onFail() {

    }

    @Override
    public void onInfo(DrawableRequest request) {

    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onSuccess() {

    }
}
