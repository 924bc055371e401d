/*
 * Declares ways to load images into Fresco SimpleDraweeView targets. They cover a URL with a
 * fallback drawable, resize options, an autoplay flag, and border and corner values; an animated
 * URL with a corner radius; and a prefetch that hands the bitmap to a SingleBitmapSubscriber. They
 * also cover a URL with a placeholder resource or drawable and four rounding values, and a
 * drawable resource id. Many parameters, including the target view in most methods, are marked
 * @Nullable, so implementations must cope with them being absent.
 */
package ae;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import com.facebook.imagepipeline.image.ImageInfo;
import app.imaging.ControllerListener;
import app.image3.SingleBitmapSubscriber;

public interface ImageLoader {

    /**
     * Two listener types named ControllerListener appear in this interface: the app's own and
     * Fresco's. This method takes only the app's nullable one.
     */
    void loadImage(@Nullable final String url,
                   @Nullable final Drawable defaultController,
                   final long groupId,
                   @Nullable final ResizeOptions config,
                   @Nullable final SimpleDraweeView view,
                   final boolean autoplay,
                   @Nullable final ControllerListener controllerListener,
                   final float borderWidth,
                   final float borderColor,
                   final float cornerRadius,
                   final float cornerRadiusBottom);

    /**
     * Takes Fresco's ControllerListener<ImageInfo> for image events, alongside the app's own
     * nullable ControllerListener.
     */
    void loadAnimated(final String url,
                      final ResizeOptions resizeOptions,
                      final SimpleDraweeView simpleDraweeView,
                      final com.facebook.drawee.controller.ControllerListener<ImageInfo> onAnimationStart,
                      final float cornerRadius,
                      @Nullable final ControllerListener controllerListener);

    void prefetch(final Context activity, final String url, final SingleBitmapSubscriber subscriber);

    void loadPlaceholder(@Nullable final String url,
                         @DrawableRes final int placeholderResId,
                         @Nullable final Drawable placeholderDrawable,
                         @Nullable final ResizeOptions resizeOptions,
                         @Nullable final SimpleDraweeView simpleDraweeView,
                         @FloatRange final float roundingParams1,
                         @FloatRange final float roundingParams2,
                         @FloatRange final float roundingParams3,
                         @FloatRange final float roundingParams4,
                         final com.facebook.drawee.controller.ControllerListener<ImageInfo> onAnimationStart,
                         @Nullable final ControllerListener controllerListener);


    void loadResourceImage(@DrawableRes final int loadImageResId,
                           @Nullable final ResizeOptions resizeOptions,
                           @Nullable final SimpleDraweeView simpleDraweeView,
                           @Nullable final com.facebook.drawee.controller.ControllerListener<ImageInfo> simpleSuccessReturn);
}
