/*
 * Shows a loaded image, static or animated, inline in text as a replacement span. attachToView
 * keeps a weak reference to the host, creates a SimpleDraweeViewSub once, and starts the load
 * through this class's own ImageLoader methods, which hand the work to ImageLoaderUtil and
 * ParseUtil. Drawee controller callbacks follow: onInfo stores the decoded image, and
 * onFinalImageSet or onIntermediateImageSet turn it into the drawable field through applyDrawable,
 * which sizes it and asks the host to invalidate. getSize and draw then read that drawable and the
 * view's layout size. Until an image arrives, draw paints nothing.
 */
package chat.card.view;

import ae.SettingsListener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import app.dc.report.DcUtils;

import com.baidu.hi.syribex.engine.DCStyle;
import com.baidu.hi.imgtext.SimpleDraweeViewSub;
import com.baidu.hi.utils.LogUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.ref.WeakReference;

import syribex.ability.ImageLoader;
import syribex.ability.ImageLoaderUtil;
import syribex.ability.ParseUtil;
import app.imaging.ControllerListener;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImageInfo;
import listener.ImageListenerDefaults;

/**
 * 负责加载和展示图片.
 */
public class DynamicImageSpan extends ReplacementSpan implements Drawable.Callback, ImageLoader,
        ControllerListener, com.facebook.drawee.controller.ControllerListener<ImageInfo> {

    public static final String TAG = "DCImageSpan";

    /**
     * Used to create imageView and as the resources source for each BitmapDrawable built from a
     * loaded bitmap.
     */
    public Context context;

    /**
     * Created on the first attachToView and reused after that. Its layout params hold the pixel
     * size that getSize and the image-set callbacks read, so those callbacks need attachToView to
     * have run first.
     */
    public SimpleDraweeViewSub imageView;
    /**
     * Requested size in dp; zero or less means that side is not fixed and is taken from the image.
     */
    public final int width;
    public final int height;

    /**
     * url is loaded when it is not empty; fallbackUrl is used only when url is empty.
     */
    public final String url;
    public final String fallbackUrl;
    /**
     * Weak, so the span does not keep the host alive; a host that has been collected turns every
     * forward to it into a no-op.
     */
    public WeakReference<ImageSpanHost> callbackRef;
    /**
     * Last bitmap shown, kept weakly so that updateBitmap can skip an identical bitmap.
     */
    public WeakReference<Bitmap> bitmapRef;

    /**
     * What draw paints; it stays null until an image callback applies one.
     */
    @Nullable
    public Drawable drawable;
    /**
     * Hash of the bound animation; 0 means none is bound yet.
     */
    public int animationHash;
    /**
     * Set by onInfo and read by the image-set callbacks to choose the static-bitmap path.
     */
    public CloseableImage imageSource;

    public DynamicImageSpan(final Context context,
                            final String url,
                            final String fallbackUrl,
                            final int w,
                            final int h) {
        this.context = context;

        this.url = url;
        this.fallbackUrl = fallbackUrl;

        this.width = w;
        this.height = h;
    }

    /**
     * 绑定 animation 到 DynamicImageSpan.
     *
     * @param animation 动画
     */
    public final boolean tryBindAnimation(@NonNull final Animatable animation) {
        // Returns true only when no animation is bound yet and the new hash is not 0, and then
        // stores that hash, so every later call returns false for any animation.
        int hash = animation.hashCode();
        boolean canBind = (animationHash == 0) && (animationHash != hash);
        if (canBind) {
            animationHash = hash;
        }
        return canBind;
    }

    /**
     * 绑定宿主, 必要时创建 imageView, 然后加载图片.
     *
     * @param callback 回掉对象
     */
    @UiThread
    public void attachToView(final ImageSpanHost callback) {
        LogUtil.i(TAG, "attachToView");
        // Each call replaces the host, so the most recent host receives the invalidate and
        // schedule forwards.
        this.callbackRef = new WeakReference<>(callback);
        if (imageView == null) {
            imageView = new SimpleDraweeViewSub(context, this);
            imageView.setVisibility(View.VISIBLE);
            // The view is never added to a parent in this class, so its attach callback is called
            // directly.
            imageView.onAttachedToWindow();
            // Example: width 40 gives dpToPx(40) pixels, while width 0 gives WRAP_CONTENT, which
            // is negative and which getSize treats as an unknown size.
            ViewGroup.LayoutParams lp =
                    new ViewGroup.LayoutParams(width > 0 ? DcUtils.dpToPx(width) : ViewGroup.LayoutParams.WRAP_CONTENT,
                            height > 0 ? DcUtils.dpToPx(height) : ViewGroup.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(lp);
        }
        // Runs on every attach, not only when the view is first created.
        loadImage();
    }

    @Nullable
    @UiThread
    public final ImageSpanHost getCallback() {
        // Null when no host has been attached or when the host has been collected.
        ImageSpanHost callback = null;
        if (callbackRef != null) {
            callback = callbackRef.get();
        }
        return callback;
    }

    @Override
    public void invalidateDrawable(@NonNull final Drawable drawable) {
        // Animated drawables call this for each frame; override false leaves the bounds and the
        // drawable field unchanged and only forwards the invalidate to the host.
        applyDrawable(drawable, false);
    }

    @Override
    public void scheduleDrawable(@NonNull final Drawable who, @NonNull final Runnable what, final long when) {
        // Frame scheduling is passed on to the host's text view; with no host, the frame is
        // dropped.
        ImageSpanHost callback = getCallback();
        if (callback != null) {
            callback.scheduleDrawable(who, what, when);
        }
    }

    @Override
    public void unscheduleDrawable(@NonNull final Drawable who, @NonNull final Runnable what) {
        ImageSpanHost callback = getCallback();
        if (callback != null) {
            callback.unscheduleDrawable(who, what);
        }
    }

    @Override
    public void onSubmit(final String id, final Object callerContext) {
        // The Drawee listener callbacks that follow, other than the two image-set ones, pass to
        // ImageListenerDefaults with this span as the first argument.
        ImageListenerDefaults.onSubmit(this, id, callerContext);
    }

    /**
     * 最终图片加载完成后, 更新要绘制的 drawable.
     *
     * @param id            请求 id
     * @param imageInfo     图片信息
     * @param backgroundRef drawable / animation
     */
    @UiThread
    @Override
    public void onFinalImageSet(final String id,
                                @Nullable final ImageInfo imageInfo,
                                @Nullable final Animatable backgroundRef) {
        LogUtil.w(TAG, "onFinalImageSet");
        // Without image info there is nothing to size or show.
        if (imageInfo == null) {
            return;
        }

        // A static bitmap is wrapped in a new BitmapDrawable, but only when updateBitmap reports
        // that it differs from the one already shown.
        if (imageSource instanceof CloseableStaticBitmap) {
            CloseableStaticBitmap drawableInfo = (CloseableStaticBitmap) imageSource;
            boolean shouldUpdate = updateBitmap(drawableInfo);
            if (shouldUpdate) {
                BitmapDrawable bd = new BitmapDrawable(context.getResources(), drawableInfo.getUnderlyingBitmap());
                bd.setBounds(0, 0, imageView.getLayoutParams().width,
                        imageView.getLayoutParams().height);
                applyDrawable(bd, true);
            }
        } else if (backgroundRef instanceof Drawable) {
            Drawable drawable = (Drawable) backgroundRef;
            boolean shouldUpdate = tryBindAnimation(backgroundRef);
            if (shouldUpdate) {
                if (!backgroundRef.isRunning()) {
                    backgroundRef.start();
                }
                drawable.setBounds(0, 0, imageView.getLayoutParams().width,
                        imageView.getLayoutParams().height);
                // Makes the drawable visible without restarting it, since it was already started
                // above.
                drawable.setVisible(true, false);
                applyDrawable(drawable, true);
            }
        }
    }

    /**
     * 中间图片加载完成后, 更新要绘制的 bitmap.
     *
     * @param id        请求 id
     * @param imageInfo 图片信息
     */
    @Override
    public void onIntermediateImageSet(final String id,
                                       @Nullable final ImageInfo imageInfo) {
        LogUtil.w(TAG, "onIntermediateImageSet");
        if (imageInfo == null) {
            return;
        }

        // Intermediate results take only the static-bitmap path; an animation is applied only by
        // onFinalImageSet.
        if (imageSource instanceof CloseableStaticBitmap) {
            CloseableStaticBitmap drawableInfo = (CloseableStaticBitmap) imageSource;
            boolean shouldUpdate = updateBitmap(drawableInfo);
            if (shouldUpdate) {
                BitmapDrawable bd = new BitmapDrawable(context.getResources(), drawableInfo.getUnderlyingBitmap());
                bd.setBounds(0, 0, imageView.getLayoutParams().width,
                        imageView.getLayoutParams().height);
                applyDrawable(bd, true);
            }
        }
    }

    @Override
    public void onIntermediateImageFailed(final String id, final Throwable throwable) {
        ImageListenerDefaults.onIntermediateImageFailed(this, id, throwable);
    }

    @Override
    public void onFailure(final String s, final Throwable throwable) {
        ImageListenerDefaults.onFailure(this, s, throwable);
    }

    @Override
    public void onRelease(final String id) {
        ImageListenerDefaults.onRelease(this, id);
    }


    @Override
    public void onSuccess() {

    }

    @Override
    public void onProgress(final int progress) {

    }

    @Override
    public void onFail() {

    }

    @Override
    public void draw(@NonNull final Canvas canvas,
                     final CharSequence text,
                     final int start,
                     final int end,
                     final float x,
                     final int top,
                     final int y,
                     final int bottom,
                     @NonNull final Paint paint) {
        if (drawable == null) {
            return;
        }
        // A recycled bitmap cannot be drawn, so the span is skipped for this frame.
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
        }

        canvas.save();
        Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
        // Centres the drawable on the midpoint of the text's ascent and descent. Example: y 100,
        // ascent -40, descent 10 gives (110 + 60) / 2 = 85; a drawable 60 high then starts at 85 -
        // 30 = 55.
        int transY = ((y + metricsInt.descent + y + metricsInt.ascent) / 2) - drawable.getBounds().bottom / 2;

        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    /**
     * 设置 drawable 的绘制 bounds. 并触发 invalidate 方法.
     *
     * @param drawable 可绘制对象
     * @param override 是否复写之前原有的 drawable
     */
    public final void applyDrawable(@NonNull final Drawable drawable, final boolean override) {
        // With override false, the drawable field and its bounds are left as they are.
        if (override) {
            this.drawable = drawable;
            // Neither side is fixed, so the image's intrinsic size is used.
            if (width <= 0 && height <= 0) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
            } else if (width > 0 && height > 0) {
                drawable.setBounds(0, 0, DcUtils.dpToPx(width), DcUtils.dpToPx(height));
            } else if (height > 0) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * DcUtils.dpToPx(height) / drawable.getIntrinsicHeight(),
                        DcUtils.dpToPx(height));
            } else {
                // Only width is fixed, so height is scaled from the intrinsic ratio in the same
                // way.
                drawable.setBounds(0, 0, DcUtils.dpToPx(width),
                        DcUtils.dpToPx(width) * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
            }
        }

        // Redraw goes through the host; with no host, the new bounds take effect on the next draw.
        ImageSpanHost callback = getCallback();
        if (null != callback) {
            callback.invalidateDrawable(drawable);
        }
    }

    /**
     * draw 方法之前的获取 size 的方法.
     */
    @Override
    public int getSize(@NonNull final Paint paint, final CharSequence text, final int start, final int end,
                       @Nullable final Paint.FontMetricsInt fm) {
        int actualWidth = 0;
        int actualHeight = 0;

        if (imageView != null) {
            actualWidth = imageView.getLayoutParams().width;
            actualHeight = imageView.getLayoutParams().height;
        }

        // Layout params are WRAP_CONTENT when a side is not fixed, so the width and height fall
        // back to the drawable's bounds. The result is 0 by 0 when there is neither a view nor a
        // drawable.
        if (actualWidth <= 0 || actualHeight <= 0) {
            if (drawable != null) {
                Rect bounds = drawable.getBounds();
                actualWidth = bounds.right;
                actualHeight = bounds.bottom;
            }
        }

        /*
         * 行高取图片高度, 并整体上移四分之一字高
         */
        if (fm != null) {
            // The line is made as tall as the image and lifted by a quarter of the font height.
            // Example: image 60, font 40 gives half 30 and quarter 10, so ascent -40 and descent
            // 20.
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int halfHeight = actualHeight / 2;
            int quarterFont = fontHeight / 4;
            int descent = halfHeight - quarterFont;
            fm.ascent = -(halfHeight + quarterFont);
            fm.descent = descent;

            fm.top = fm.ascent;
            fm.bottom = descent;
        }

        return actualWidth;
    }

    /**
     * Loads url without a fixed size, with default radii and no placeholder, using this span as
     * both listeners. If url is empty it loads fallbackUrl, and if both are empty no load starts.
     */
    public final void loadImage() {
        if (!TextUtils.isEmpty(url)) {
            loadImageFull(url, "", imageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    DCStyle.DEFAULT_RADII, null, this, this);
        } else if (!TextUtils.isEmpty(fallbackUrl)) {
            loadImage(fallbackUrl, imageView, "", this, this);
        }
    }

    //<editor-fold desc="Bitmap 缓存" defaultstate="collapsed">
    public final boolean updateBitmap(@NonNull final CloseableStaticBitmap result) {
        // Reports a change unless the stored bitmap is still alive, neither bitmap is recycled,
        // and sameAs finds them equal. On a change, the new bitmap is stored weakly.
        Bitmap bitmap = result.getUnderlyingBitmap();
        boolean shouldUpdate = true;
        if (bitmapRef != null) {
            Bitmap regional = bitmapRef.get();
            if (regional != null && !regional.isRecycled()
                    && !bitmap.isRecycled() && regional.sameAs(bitmap)) {
                shouldUpdate = false;
            }
        }

        if (shouldUpdate) {
            bitmapRef = new WeakReference<>(result.getUnderlyingBitmap());
        }
        return shouldUpdate;
    }
    //</editor-fold>

    @Override
    public void onInfo(final CloseableImage imageSource) {
        this.imageSource = imageSource;
    }

    /**
     * Each ImageLoader method from here to the end hands its arguments to ImageLoaderUtil or
     * ParseUtil, with this span passed first.
     */
    @Override
    public void loadOnlineEngineResource(final SettingsListener listener) {
        ImageLoaderUtil.loadOnlineEngineResource(this, listener);
    }

    @Override
    public void loadRoundedImage(final String url, final String extra, final SimpleDraweeView view,
                                 final int width, final int height, final float radius,
                                 final Drawable placeholder, final com.facebook.drawee.controller.ControllerListener<ImageInfo> listener) {
        ImageLoaderUtil.loadImageWithExtra(this, url, extra, view, width, height, radius, placeholder, listener);
    }

    @Override
    public float parseDimension(final String value) {
        return ParseUtil.parseFloatSafe(this, value);
    }

    @Override
    public float parseFloatValue(final String value) {
        return ParseUtil.parseFontSize(this, value);
    }

    @Override
    public void loadLocalImage(final String url, final SimpleDraweeView view, final String local,
                               final com.facebook.drawee.controller.ControllerListener<ImageInfo> listener, final String extra,
                               final ControllerListener callback) {
        ImageLoaderUtil.loadLocalImage(this, url, view, local, listener, extra, callback);
    }

    @Override
    public float[] getCornerRadii(final String value) {
        return ImageLoaderUtil.parseInsets(this, value);
    }

    @Override
    public String[] parseStringPair(final String value) {
        return ImageLoaderUtil.parseStringPair(this, value);
    }

    @Override
    public int getScaledInt(final int value) {
        return ParseUtil.scaleToDensity(this, value);
    }

    @Override
    public void loadImage(final String url, final SimpleDraweeView view, final String extra,
                          final com.facebook.drawee.controller.ControllerListener<ImageInfo> listener, final ControllerListener callback) {
        ImageLoaderUtil.loadImage(this, url, view, extra, listener, callback);
    }

    @Override
    public boolean isTrue(final String value) {
        return ParseUtil.parseBoolean(this, value);
    }

    @Override
    public long parseLong(final String value) {
        return ParseUtil.parseLongSafe(this, value);
    }

    @Override
    public void adjustRatio(final SimpleDraweeView view, final int width, final int height) {
        ImageLoaderUtil.updateRatio(this, view, width, height);
    }

    @Override
    public int parseColorOr(final String value, final String fallback) {
        return ParseUtil.parseColorWithFallback(this, value, fallback);
    }

    @Override
    public void loadImageWithRadiiArray(final String url, final SimpleDraweeView view, final int width,
                                        final int height, final float[] radii, final com.facebook.drawee.controller.ControllerListener<ImageInfo> listener) {
        ImageLoaderUtil.loadImageWithRadii(this, url, view, width, height, radii, listener);
    }

    @Override
    public Drawable parseColorDrawable(final String value, final int defaultValue) {
        return ParseUtil.parseColorDrawable(this, value, defaultValue);
    }

    @Override
    public int parseDpInt(final String value) {
        return ParseUtil.parseIntSafe(this, value);
    }

    @Override
    public void loadImageFull(final String url, final String extra, final SimpleDraweeView view,
                              final int width, final int height, final float[] radii,
                              final Drawable placeholder, final com.facebook.drawee.controller.ControllerListener<ImageInfo> listener,
                              final ControllerListener callback) {
        ImageLoaderUtil.loadRemoteImage(this, url, extra, view, width, height, radii, placeholder, listener, callback);
    }

    @Override
    public void loadImageWithRadiusDrawable(final String url, final SimpleDraweeView view, final int width,
                                            final int height, final float radius, final Drawable placeholder,
                                            final com.facebook.drawee.controller.ControllerListener<ImageInfo> listener) {
        ImageLoaderUtil.loadImageWithRadius(this, url, view, width, height, radius, placeholder, listener);
    }

    @Override
    public float[] getPaddings(final String value) {
        return ImageLoaderUtil.parseRadii(this, value);
    }

    @Override
    public int parseColor(final String value) {
        return ParseUtil.parseColorOrTransparent(this, value);
    }
}
