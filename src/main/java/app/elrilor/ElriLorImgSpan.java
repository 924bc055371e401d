/*
 * Shows one chat image inline in text as a square 40dp span. attachToView builds a drawee view
 * once and starts a load through FrescoImageLoader, chosen by the info's display type, with this
 * span as listener. onInfo records the decoded image, and the image-set callbacks turn it or the
 * animatable into a stored drawable and ask the DrawableHost to invalidate. draw scales that
 * drawable's bitmap to fit the square over white, and getSize reserves the matching height. The
 * static-image path runs only if onInfo has already stored a CloseableStaticBitmap before the
 * image-set callback arrives.
 */
package app.elrilor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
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

import com.baidu.hi.R;
import com.baidu.hi.entity.CIImgInfo;
import com.baidu.hi.imgtext.SimpleDraweeViewSub;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.FrescoImageLoader;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import com.facebook.drawee.drawable.ScalingUtils;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Locale;

import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImageInfo;

import app.imaging.ControllerListener;



import app.config10.DisplayConfig;

public class ElriLorImgSpan extends ReplacementSpan implements ControllerListener, Drawable.Callback, com.facebook.drawee.controller.ControllerListener<ImageInfo> {
    public static final String TAG = "ElriLorImgSpan";
    public final CIImgInfo info;
    /**
     * Last image passed to onInfo; the image-set callbacks read this field, not their own
     * argument, to choose the static-bitmap path.
     */
    public CloseableImage imageResult;
    /**
     * Starts at 0, so the first animatable with a non-zero hash counts as changed.
     */
    public int lastAnimatableHash;
    /**
     * Held weakly so the cache does not keep the bitmap alive; a cleared reference simply reads as
     * changed.
     */
    public WeakReference<Bitmap> cachedBitmap;
    @Nullable
    public DrawableHost callback;
    public final Context context;
    public final long callerId;
    @Nullable
    public SimpleDraweeViewSub view;
    @Nullable
    public Drawable drawable;

    public ElriLorImgSpan(@NonNull Context context, long callerId, CIImgInfo info) {
        this.context = context;
        this.info = info;
        this.callerId = callerId;
    }

    @UiThread
    public void attachToView(DrawableHost host) {
        LogUtil.i(TAG, "attachToView");
        this.callback = host;
        if (null == view) {
            view = new SimpleDraweeViewSub(context, this);
            view.setBackgroundColor(Color.WHITE);
            view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            view.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(0));
            view.setVisibility(View.VISIBLE);
            // Runs the view's attach hook by hand on the freshly built view.
            view.onAttachedToWindow();
            view.setLayoutParams(new ViewGroup.LayoutParams(Utils.dipToPx(context, 40), Utils.dipToPx(context, 40)));
        }

        // Only types 2, 6, 9 and 12 start a load; any other type leaves drawable null, so the span
        // draws nothing.
        switch (info.getDisplayImgType()) {
            case 2:
                processImage();
                break;
            case 6:
            case 9:
                processCustomFace();
                break;
            case 12:
                processBemoji();
                break;
        }
    }

    /**
     * processing what ever invalidate triggered
     *
     * @param drawable which may stored earlier
     * @param store    weather to store the incomming drawable
     */
    public final void updateDrawable(@NonNull Drawable drawable, boolean store) {
        if (store) {
            this.drawable = drawable;
        }
        DrawableHost host = getCallback();
        if (null != host) {
            host.invalidateDrawable(drawable);
        }
    }

    public final void processBemoji() {
        LogUtil.d(TAG, "processBemoji " + info.getThumbnailUrl());
        // The thumbnail URL serves as an asset path here, since loadBemoji opens it from the app's
        // assets.
        loadBemoji(info.getThumbnailUrl(), view, this);
    }

    public final void processCustomFace() {
        LogUtil.d(TAG, "processCustomFace " + info.getThumbnailUrl());
        loadCustomFace(info, view, this);
    }

    public final void processImage() {
        LogUtil.d(TAG, "processImage " + info.getThumbnailUrl());
        loadImage(info, view, this, this);
    }

    /**
     * A 32-character URL with no dot gets ".jpg" appended; an empty URL loads the error drawable;
     * a URL ending in ".gif" in any case goes to loadRoundedImage; anything else goes to
     * loadThumbnailImage. Only the error branch reports to the drawee callback.
     */
    public void loadImage(CIImgInfo info, SimpleDraweeView view, @Nullable ControllerListener listener, @Nullable com.facebook.drawee.controller.ControllerListener<ImageInfo> callback) {
        String url = info.getThumbnailUrl();

        if(!TextUtils.isEmpty(url)){
            // split drops trailing empty strings, so fewer than two parts means the URL has no dot
            // before its last character.
            String[] suffix = url.split("\\.");
            if( suffix.length < 2 && url.length() == 32) {
                url = url + ".jpg";
            }
        }
        if (TextUtils.isEmpty(url)) {
            FrescoImageLoader.getInstance().loadImageWithCallback(R.drawable.image_download_error, null, view, callback);
        } else if (url.toLowerCase(Locale.ROOT).endsWith(".gif")) {
            FrescoImageLoader.getInstance().loadRoundedImage(url, callerId, null, view, true, listener);
        } else {
            FrescoImageLoader.getInstance().loadThumbnailImage(url, callerId, null, view, true, listener);
        }
    }

    /**
     * Counts as changed when nothing is cached, either bitmap is recycled, or sameAs finds
     * different pixels; a change caches the new bitmap. The same bitmap delivered as intermediate
     * and then final therefore yields false the second time, and no drawable is rebuilt.
     */
    public final boolean isStaticBitmapChanged(@NonNull CloseableStaticBitmap immediate) {
        final Bitmap bitmap = immediate.getUnderlyingBitmap();
        final Bitmap cached = null == cachedBitmap ? null : cachedBitmap.get();
        boolean changed = null == cached || cached.isRecycled() || bitmap.isRecycled() || !cached.sameAs(bitmap);
        LogUtil.w(TAG, "static bitmap changed? " + changed + info.getThumbnailUrl());
        if (changed) {
            cachedBitmap = new WeakReference<>(immediate.getUnderlyingBitmap());
        }
        return changed;
    }

    //region List view animation management

    /**
     * Weak comparison of the given animatable by its hash code.
     *
     * @param animatable animated image
     * @return true if the given animatable's hash differs from the recorded one
     */
    public final boolean isAnimatableChanged(@NonNull Animatable animatable) {

        int hash = animatable.hashCode();
        // This is true whenever the new hash differs from the recorded one, so a later
        // animatable replaces an earlier one.
        boolean changed = lastAnimatableHash != hash;
        LogUtil.w(TAG, "animatable changed? " + changed + info.getThumbnailUrl());
        // remember the hash of the accepted animatable
        if (changed) {
            lastAnimatableHash = hash;
        }
        return changed;
    }


    public void loadBemoji(String name, SimpleDraweeView draweeView, @Nullable ControllerListener listener) {
        // The sticker's shorter side is set to a sixth of the screen width.
        int maxSize = DisplayConfig.getInstance().getScreenWidth() / 6;
        ResizeOptions resizeOption = null;
        ViewGroup.LayoutParams params = draweeView.getLayoutParams();
        try {
            InputStream ins = context.getAssets().open(name);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Reads only the image size without allocating pixels.
            opts.inJustDecodeBounds = true;
            opts.inSampleSize = 1;
            BitmapFactory.decodeStream(ins, null, opts);
            if (0 != opts.outWidth && 0 != opts.outHeight) {
                // The shorter side becomes maxSize and the other keeps the aspect ratio. With
                // maxSize 180, a 300x200 image gets 270x180 and a 200x300 image gets 180x270; the
                // decode is then resized to match.
                if (opts.outWidth >= opts.outHeight) {
                    params.width = (int) ((float) opts.outWidth / (float) opts.outHeight * maxSize);
                    params.height = maxSize;
                } else {
                    params.width = maxSize;
                    params.height = (int) ((float) opts.outHeight / (float) opts.outWidth * maxSize);
                }
                resizeOption = new ResizeOptions(params.width, params.height);
            } else {
                // With an unknown size the view wraps its content, with maxSize as its minimum in
                // both directions, and no resize is requested.
                params.height = params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                draweeView.setMinimumWidth(maxSize);
                draweeView.setMinimumHeight(maxSize);
            }
            ins.close();
        } catch (Exception ex) {
            params.height = params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            draweeView.setMinimumWidth(maxSize);
            draweeView.setMinimumHeight(maxSize);
        }
        draweeView.setLayoutParams(params);
        FrescoImageLoader.getInstance().loadSticker(name, resizeOption, draweeView, maxSize, listener);
    }

    public void loadCustomFace(CIImgInfo info, SimpleDraweeView view, @Nullable ControllerListener listener) {

        // The flag is true for display type 6 and false for type 9.
        FrescoImageLoader.getInstance().loadStickerOrDefault(info.getThumbnailUrl(), info.getDisplayImgType() == 6,
                callerId, null, view, true, listener);
    }


    /**
     * Failure, release and submit events are ignored; the span keeps whatever drawable it already
     * has.
     */
    @Override
    public void onFailure(String id, Throwable throwable) {
    }

    @Override
    public void onRelease(String id) {
    }

    @Override
    public void onSubmit(final String id, final Object callerContext) {
    }

    @Override
    public void onFinalImageSet(final String id, @Nullable final ImageInfo imageResult, @Nullable final Animatable animatable) {
        if (null == imageResult) {
            return;
        }

        //region Static image (JPEG/PNG/BMP etc.)
        if (this.imageResult instanceof CloseableStaticBitmap) {
            final CloseableStaticBitmap fresco = (CloseableStaticBitmap) this.imageResult;
            LogUtil.w(TAG, "onFinalImageSet static " + imageResult + info.getThumbnailUrl());
            if (isStaticBitmapChanged(fresco)) {
                final Drawable drawable = new BitmapDrawable(context.getResources(),
                        fresco.getUnderlyingBitmap());
                drawable.setBounds(0, 0, view.getLayoutParams().width,
                        view.getLayoutParams().height);
                updateDrawable(drawable, true);
            }
            return;
        }
        //endregion

        //region GIF/WebP
        if (animatable instanceof Drawable) {
            LogUtil.w(TAG, "onFinalImageSet animated " + imageResult + info.getThumbnailUrl());
            final Drawable drawable = (Drawable) animatable;
            // An animated drawable is started, given bounds and stored only when it differs from
            // the one accepted before.
            if (isAnimatableChanged(animatable)) {
                // If the Animatable here is not started, we want to start it immediately.
                if (!animatable.isRunning()) {
                    animatable.start();
                }
                drawable.setBounds(0, 0, view.getLayoutParams().width,
                        view.getLayoutParams().height);
                // Marks the drawable visible without asking it to restart.
                drawable.setVisible(true, false);
                updateDrawable(drawable, true);
            }
        }
        //endregion
    }

    @Override
    public void onIntermediateImageSet(final String id, @Nullable final ImageInfo imageResult) {
        if (null == imageResult) {
            return;
        }

        //region Static image (JPEG/PNG/BMP etc.)
        if (this.imageResult instanceof CloseableStaticBitmap) {
            final CloseableStaticBitmap fresco = (CloseableStaticBitmap) this.imageResult;
            LogUtil.w(TAG, "onIntermediateImageSet " + imageResult + info.getThumbnailUrl());
            if (isStaticBitmapChanged(fresco)) {
                final Drawable drawable = new BitmapDrawable(context.getResources(),
                        fresco.getUnderlyingBitmap());
                drawable.setBounds(0, 0, view.getLayoutParams().width,
                        view.getLayoutParams().height);
                updateDrawable(drawable, true);
            }
            return;
        }
        //endregion
    }

    @Override
    public void onSuccess() {
        LogUtil.d(TAG, "download onSuccess");
    }

    @Override
    public void onFail() {

    }

    @Override
    public void onProgress(int percent) {
    }


    @Override
    public void onIntermediateImageFailed(String id, Throwable throwable) {
    }
    //endregion

    //region Span

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // Nothing is drawn until a drawable exists, nor when its bitmap is missing or recycled.
        if (null == drawable) {
            return;
        }
        Bitmap temp = null;
        if (drawable instanceof BitmapDrawable) {
            temp = ((BitmapDrawable) drawable).getBitmap();
            if (null == temp || temp.isRecycled()) {
                return;
            }
        }

        canvas.save();

        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Moves the square down by the gap between top and ascent. With top -30 and ascent -25 it
        // starts 5px below the line's top.
        int transY = top + (fm.ascent - fm.top);

        // Must match the size getSize reports so the drawing fills exactly the reserved space.
        int size = Utils.dipToPxDefault(40);

        canvas.translate(x, transY);
        Rect backgroundRect = new Rect(0, 0, size, size);
        Paint backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.WHITE);
        canvas.drawRect(backgroundRect, backgroundPaint);

        // Other drawables, such as animated ones, are redrawn at their intrinsic size into a new
        // RGB_565 bitmap on every draw, which also resets their bounds to that size.
        if (null == temp) {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();

            temp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas tempCanvas = new Canvas(temp);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(tempCanvas);
        }

        Matrix matrix = new Matrix();
        // Uses the smaller of the two factors so the whole bitmap fits, and centres it on the
        // other axis. With size 120 and a 240x120 bitmap, h is 0.5 and v is 1.0, so it scales to
        // 120x60 and moves down 30px.
        float h = 1.0f * size / temp.getWidth();
        float v = 1.0f * size / temp.getHeight();

        if (h < v) {
            matrix.postScale(h, h);
            matrix.postTranslate(0, (size - h * temp.getHeight()) / 2);
        } else {
            matrix.postScale(v, v);
            matrix.postTranslate((size - v * temp.getWidth()) / 2, 0);
        }

        canvas.drawBitmap(temp, matrix, paint);

        canvas.restore();
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        int size = Utils.dipToPxDefault(40);
        if (null != fm) {
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            fm.top = 0;
            fm.ascent = 0;
            fm.descent = fontMetrics.ascent + size;
            fm.bottom = fontMetrics.ascent + size;
        }
        return size;
    }
    //endregion

    //region Drawable Callback
    @Override
    public void invalidateDrawable(@NonNull Drawable who) {
        updateDrawable(who, false);
    }

    @Override
    public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
        DrawableHost host = getCallback();
        if (null != host) {
            host.scheduleDrawable(who, what, when);
        }
    }

    @Override
    public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
        DrawableHost host = getCallback();
        if (null != host) {
            host.unscheduleDrawable(who, what);
        }
    }

    @Nullable
    @UiThread
    public final DrawableHost getCallback() {
        return callback;
    }
    //endregion

    public CIImgInfo getInfo() {
        return info;
    }

    //region ImageRequestListener<ImageResult>
    @Override
    public void onInfo(CloseableImage imageResult) {
        this.imageResult = imageResult;
    }
    //endregion
}
