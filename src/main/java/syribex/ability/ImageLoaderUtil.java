/*
 * Shared implementations behind ImageLoader: ratio updates, remote and local image loads through
 * SyriBexHub, parsing of radius, size and inset strings, and convenience overloads. Each loader
 * hands the actual request to SyriBexHub on the main looper. An http URL loads directly. Any other
 * URL gets a .jpg suffix and a listener that resizes animated results. A local image is resolved
 * inside a resource directory that loadOnlineResource hands to a listener. The overloads turn one
 * radius into four corners and forward to the handler's loadImageFull, so overriding that method
 * changes all of them.
 */
package syribex.ability;

import ae.SettingsListener;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.baidu.hi.syribex.engine.DCStyle;
import com.baidu.hi.syribex.engine.widget.customview.DCRatioImageView;
import com.baidu.hi.logic.SyriBexHub;
import com.baidu.hi.utils.LogUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.baidu.hi.utils.FileUtil2;
import app.imaging.BaseControllerListener;
import app.imaging.ControllerListener;
import app.dc.report.DcUtils;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.ImageInfo;

import java.io.File;

/**
 * Image loading utility class
 *
 */
public final class ImageLoaderUtil {
    private ImageLoaderUtil() { }

    public static void updateRatio(ImageLoader h, SimpleDraweeView viewTarget,
                                   int imgWidth, int imgHeight) {
        // Only a DCRatioImageView in height-adapt mode is changed; the ratio is width over height,
        // so a 300×150 image sets 2.0.
        if (viewTarget instanceof DCRatioImageView) {
            DCRatioImageView imageView = (DCRatioImageView) viewTarget;
            if (imageView.isHeightAdapt()) {
                float ratio = (float) imgWidth / (float) imgHeight;
                // requestLayout runs only when the ratio changes, so repeating a load with the
                // same size causes no layout pass.
                if (ratio != imageView.getRatio()) {
                    imageView.setRatio(ratio);
                    viewTarget.requestLayout();
                }
            }
        }
    }

    @UiThread
    public static void loadRemoteImage(final ImageLoader h,
                                       @NonNull String url,
                                       @Nullable String tag,
                                       final SimpleDraweeView viewTarget, final int width,
                                       final int height,
                                       @NonNull final float[] radii,
                                       final @Nullable Drawable placeholder,
                                       final @Nullable com.facebook.drawee.controller.ControllerListener<ImageInfo> imageCallback,
                                       final @Nullable ControllerListener listener) {

        // Any URL starting with http, including https, takes this branch; all other URLs take the
        // suffixed path below.
        if (url.startsWith("http")) {
            if (!TextUtils.isEmpty(tag)) {
                // A non-empty tag is stored against the URL in DcUtils before the load is queued.
                DcUtils.cachePendingValue(url, tag);
            }

            SyriBexHub.getInstance().runOnMainLooper(() -> {
                // The four radii are passed in index order 0, 2, 1, 3, and the non-http branch
                // below uses the same order.
                SyriBexHub.getInstance().loadImageWithPlaceholder(
                        url,
                        0,
                        placeholder,
                        null,
                        viewTarget,
                        radii[0],
                        radii[2],
                        radii[1],
                        radii[3],
                        imageCallback,
                        listener);
            });
        } else {
            // The default listener reacts only to an animated result that produced an Animatable.
            // It sets the view's layout to the requested width and height, then passes the image's
            // own size to adjustRatio.
            ControllerListener listener1 = new BaseControllerListener() {
                @Override
                public void onFinalImageSet(String callerContext, @NonNull ImageInfo result, @Nullable Animatable animatable) {
                    if (result instanceof CloseableAnimatedImage) {
                        if (animatable != null) {
                            ViewGroup.LayoutParams params = viewTarget.getLayoutParams();
                            if (params != null) {
                                params.width = width;
                                params.height = height;
                                viewTarget.setLayoutParams(params);
                            }
                            h.adjustRatio(viewTarget, result.getWidth(), result.getHeight());
                        }
                    }
                }
            };
            // A caller's listener replaces the default one entirely, so an animated image is not
            // resized when a listener is supplied.
            ControllerListener listener2 = null != listener ? listener : listener1;
            SyriBexHub.getInstance().runOnMainLooper(() -> {
                // Non-http URLs get .jpg appended, so banner is requested as banner.jpg.
                SyriBexHub.getInstance().loadImage(
                        url + ".jpg",
                        placeholder,
                        0L,
                        null,
                        viewTarget,
                        true,
                        listener2,
                        radii[0], radii[2], radii[1], radii[3]);
            });
        }

        // Logs after the request has been handed to the main looper, whichever branch ran.
        LogUtil.w(ImageLoader.TAG_IMAGE_LOADER + "[DC_GET_VIEW]", "show remote resource: " + url);
    }

    /**
     * Expects four comma-separated dp values and writes each one twice, as pixels, giving eight
     * entries: "4,8,0,0" yields two values from 4dp, two from 8dp and four from 0dp.
     */
    public static float[] parseRadii(ImageLoader h, @Nullable String strRadius) {
        if (TextUtils.isEmpty(strRadius)) {
            return DCStyle.DEFAULT_CORNER_RADII;
        }
        try {
            String[] strArr = strRadius.split(",");
            return new float[] {
                    DcUtils.dpToPx(h.parseDimension(strArr[0])),
                    DcUtils.dpToPx(h.parseDimension(strArr[0])),
                    DcUtils.dpToPx(h.parseDimension(strArr[1])),
                    DcUtils.dpToPx(h.parseDimension(strArr[1])),
                    DcUtils.dpToPx(h.parseDimension(strArr[2])),
                    DcUtils.dpToPx(h.parseDimension(strArr[2])),
                    DcUtils.dpToPx(h.parseDimension(strArr[3])),
                    DcUtils.dpToPx(h.parseDimension(strArr[3])),
            };
        } catch (Exception e) {
            // Any exception, such as fewer than four parts, returns the shared default array.
            return DCStyle.DEFAULT_CORNER_RADII;
        }
    }

    /**
     * Takes the first two comma-separated parts as strings without trimming, so "120, 80" yields
     * "120" and " 80".
     */
    public static String[] parseStringPair(ImageLoader h, @Nullable String sizes) {
        if (TextUtils.isEmpty(sizes)) {
            return DCStyle.DEFAULT_SIZES;
        }
        try {
            String[] strArr = sizes.split(",");
            return new String[] {
                    strArr[0], strArr[1]
            };
        } catch (Exception e) {
            // Reached when there is no second part: "120" and "120," both split into a single
            // element.
            return DCStyle.DEFAULT_SIZES;
        }
    }

    /**
     * Four comma-separated dp values become four pixel values in the given order; unlike
     * parseRadii, nothing is duplicated, and missing parts fall back to the default.
     */
    public static float[] parseInsets(ImageLoader h, @Nullable String insets) {
        if (TextUtils.isEmpty(insets)) {
            return DCStyle.DEFAULT_PADDINGS;
        }
        try {
            String[] strArr = insets.split(",");
            return new float[] {
                    DcUtils.dpToPx(h.parseDimension(strArr[0])),
                    DcUtils.dpToPx(h.parseDimension(strArr[1])),
                    DcUtils.dpToPx(h.parseDimension(strArr[2])),
                    DcUtils.dpToPx(h.parseDimension(strArr[3]))
            };
        } catch (Exception e) {
            return DCStyle.DEFAULT_PADDINGS;
        }
    }

    public static void loadOnlineEngineResource(ImageLoader h, SettingsListener listener) {
        // Does not use h; it only asks the hub for the "ifengine" resource, whose directory
        // arrives through the listener.
        SyriBexHub.getInstance().loadOnlineResource("ifengine", listener);
    }

    @UiThread
    public static void loadLocalImage(final ImageLoader h,
                                      @NonNull String url,
                                      final SimpleDraweeView viewTarget,
                                      final String localPrefix,
                                      final @Nullable com.facebook.drawee.controller.ControllerListener<ImageInfo> imageCallback,
                                      final @Nullable String roundString,
                                      final @Nullable ControllerListener listener) {
        // Nothing is loaded until the hub calls onLoaded with the resource directory; onNotFound
        // only logs.
        SettingsListener settingsListener = new SettingsListener() {

            private void updateImage(String file, SimpleDraweeView viewTarget,
                                     final @Nullable com.facebook.drawee.controller.ControllerListener<ImageInfo> imageCallback,
                                     final @Nullable String roundString,
                                     final @Nullable ControllerListener listener) {
                // Only radiusArr[0] is passed to loadThumbnail, so the first corner value stands
                // for every corner.
                float[] radiusArr = h.getCornerRadii(roundString);
                SyriBexHub.getInstance().loadThumbnail(file,
                        null,
                        viewTarget,
                        imageCallback,
                        radiusArr[0],
                        listener);
            }

            @Override
            public void onLoaded(String dir, boolean buildIn) {
                // Adds a trailing separator so the path joins correctly: directory /data/res and
                // url logo.png give /data/res/images/logo.png.
                if (!dir.endsWith("/")) {
                    dir += "/";
                }
                String file = dir + "images/" + url;
                // The bitmap is decoded here only to learn its size for adjustRatio; GIFs and
                // missing files skip this and load without a ratio update.
                if (new File(file).exists() && !"gif".equalsIgnoreCase(FileUtil2.getFileExtension(file))) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file);
                    if (bitmap != null) {
                        h.adjustRatio(viewTarget, bitmap.getWidth(), bitmap.getHeight());
                    }
                }
                // The display update runs even when the file does not exist or the decode failed.
                SyriBexHub.getInstance().runOnMainLooper(() -> updateImage(file, viewTarget, imageCallback, roundString, listener));

                LogUtil.w(ImageLoader.TAG_IMAGE_LOADER + "[DC_GET_VIEW]", "show local resource file: " + file);
            }

            @Override
            public void onNotFound(String resId) {
                // The message joins localPrefix and url, while the load above uses dir/images/url;
                // in this method localPrefix is used only here.
                LogUtil.e(ImageLoader.TAG_IMAGE_LOADER + "[DC_GET_VIEW]", "Fail to get image local resource file: " + localPrefix + url);
            }
        };
        // Uses the same resource id as loadOnlineEngineResource.
        SyriBexHub.getInstance().loadOnlineResource("ifengine", settingsListener);
    }

    @UiThread
    public static void loadImage(ImageLoader h,
                                 @NonNull String url, SimpleDraweeView viewTarget,
                                 String tag,
                                 final @Nullable com.facebook.drawee.controller.ControllerListener<ImageInfo> callback,
                                 final @Nullable ControllerListener listener) {
        // tag is passed as localPrefix and no round string is given, so getCornerRadii receives
        // null.
        h.loadLocalImage(url, viewTarget, tag, callback, null, listener);
    }

    @UiThread
    public static void loadImageWithRadius(final ImageLoader h,
                                           @NonNull String url,
                                           final SimpleDraweeView viewTarget, int width, int height,
                                           float round,
                                           @Nullable final Drawable placeholder, final @Nullable com.facebook.drawee.controller.ControllerListener<ImageInfo> callback) {
        // One radius is copied into all four corners, so round 8 gives {8, 8, 8, 8}.
        final float[] radii = new float[] {
                round, round, round, round
        };
        // No tag and no controller listener are passed on.
        h.loadImageFull(url, null, viewTarget, width, height, radii, placeholder, callback, null);
    }

    @UiThread
    public static void loadImageWithRadii(final ImageLoader h,
                                          @NonNull String url,
                                          final SimpleDraweeView viewTarget, int width, int height,
                                          @NonNull float[] radii,
                                          @Nullable final com.facebook.drawee.controller.ControllerListener<ImageInfo> callback) {
        // Forwards the caller's radii array itself, with no placeholder and no controller
        // listener.
        h.loadImageFull(url, null, viewTarget, width, height, radii, null, callback, null);
    }

    @UiThread
    public static void loadImageWithExtra(final ImageLoader h,
                                          @NonNull String url, String tag,
                                          final SimpleDraweeView viewTarget, int width, int height,
                                          float round,
                                          @Nullable final Drawable placeholder, final @Nullable com.facebook.drawee.controller.ControllerListener<ImageInfo> callback) {
        final float[] radii = new float[] {
                round, round, round, round
        };
        // Same as loadImageWithRadius, except that tag is forwarded to loadImageFull.
        h.loadImageFull(url, tag, viewTarget, width, height, radii, placeholder, callback, null);
    }

}
