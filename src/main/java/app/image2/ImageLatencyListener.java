/*
 * Measures the time from a controller's submit to its final image being set, in milliseconds, and
 * reports it to an optional LatencyCallback. Both timestamps start at -1 until their events fire.
 */
package app.image2;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;

import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;

@Nullsafe(Nullsafe.Mode.STRICT)
public class ImageLatencyListener extends BaseControllerListener<Object> {
    public long submitTimeMs = -1L;
    public long finalImageTimeMs = -1L;
    @Nullable
    public LatencyCallback listener;

    public ImageLatencyListener(@Nullable LatencyCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onSubmit(String id, Object callerContext) {
        submitTimeMs = System.currentTimeMillis();
    }

    @Override
    public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
        finalImageTimeMs = System.currentTimeMillis();
        // Copies the field into a local so the null check and the call use the same reference.
        LatencyCallback listener = this.listener;
        if (listener != null) {
            // If onSubmit never ran, submitTimeMs is still -1, so the reported value is the
            // current time plus 1.
            listener.onLatency(finalImageTimeMs - submitTimeMs);
        }
    }
}
