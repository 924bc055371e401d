/*
 * Image loading contract for SimpleDraweeView targets, built on TransformAbility parsing, with
 * variants for rounded corners, placeholders, local resources and ratio adjustment.
 * ImageLoaderUtil carries out the shared logic and calls back into methods here such as
 * loadImageFull, loadLocalImage, getCornerRadii and adjustRatio. It also defines
 * FitXCropYScaleType, a Fresco scale type that fits the image to the parent width and uses that
 * same scale vertically, so a taller image runs past the bottom instead of shrinking.
 */
package syribex.ability;

import ae.SettingsListener;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.facebook.drawee.view.SimpleDraweeView;
import app.imaging.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.drawee.drawable.ScalingUtils;

/**
 * Image loading ability interface
 *
 */
public interface ImageLoader extends TransformAbility {
    String TAG_IMAGE_LOADER = "DCAbilityImageLoader";

    @UiThread
    void loadImageWithRadiiArray(@NonNull String url, SimpleDraweeView viewTarget, int width,
                                 int height,
                                 @NonNull float[] radii, final @Nullable com.facebook.drawee.controller.ControllerListener<ImageInfo> callback);
    /**
     * The full-parameter variant that ImageLoaderUtil's radius overloads forward to; radii holds
     * four corner values read by index 0 to 3.
     */
    @UiThread
    void loadImageFull(@NonNull String url, @Nullable String tag, SimpleDraweeView viewTarget,
                       int width, int height,
                       @NonNull float[] radii, @Nullable Drawable placeholder,
                       @Nullable final com.facebook.drawee.controller.ControllerListener<ImageInfo> callback,
                       @Nullable final ControllerListener listener);
    @UiThread
    void loadImageWithRadiusDrawable(@NonNull String url,
                                     SimpleDraweeView viewTarget, int width, int height,
                                     float radius,
                                     final @Nullable Drawable placeholder, final @Nullable com.facebook.drawee.controller.ControllerListener<ImageInfo> callback);
    @UiThread
    void loadRoundedImage(@NonNull String url, String tag, SimpleDraweeView viewTarget,
                          int width, int height,
                          float radius, final @Nullable Drawable placeholder, final @Nullable com.facebook.drawee.controller.ControllerListener<ImageInfo> callback);
    /**
     * ImageLoaderUtil calls this with the decoded pixel width and height after a local bitmap or
     * an animated image loads.
     */
    void adjustRatio(SimpleDraweeView viewTarget, int imgWidth, int imgHeight);
    @UiThread
    void loadImage(@NonNull String url, SimpleDraweeView viewTarget, String tag,
                   final @Nullable com.facebook.drawee.controller.ControllerListener<ImageInfo> callback,
                   @Nullable final ControllerListener listener);
    /**
     * ImageLoaderUtil.loadLocalImage reads extra as the corner-radius string passed to
     * getCornerRadii.
     */
    @UiThread
    void loadLocalImage(@NonNull String url, SimpleDraweeView viewTarget, String localPrefix,
                        final @Nullable com.facebook.drawee.controller.ControllerListener<ImageInfo> callback, @Nullable String extra,
                        @Nullable final ControllerListener listener);
    void loadOnlineEngineResource(SettingsListener listener);

    String[] parseStringPair(@Nullable String sizes);
    float[] getPaddings(@Nullable String gravity);
    float[] getCornerRadii(@Nullable String radiusString);

    class FitXCropYScaleType extends ScalingUtils.AbstractScaleType {
        public static final ScalingUtils.ScaleType INSTANCE = new FitXCropYScaleType();

        @Override
        public void getTransformImpl(Matrix outTransform, Rect parentRect, int parentWidth, int parentHeight, float childWidth, float childHeight, float scaleX, float scaleY) {
            // Both axes use the width scale: a 100 px wide parent and a 50×200 child give scale 2,
            // so the image is drawn at 100×400.
            scaleY = scaleX;
            float dx = parentRect.left;
            float dy = parentRect.top;
            outTransform.setScale(scaleY, scaleY);
            // The image is anchored at the parent's top-left, and the offsets are rounded by
            // adding 0.5 before truncating to int.
            outTransform.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        }

        @NonNull
        @Override
        public String toString() {
            return "fit_x_crop_y";
        }
    }

}
