// Stand-in for com.shizhefei.view.largeimage.LargeImageView (not served): shows an image fitted
// to the view width, scrolls and zooms it by touch (double tap toggles zoom), and decodes large
// images region by region through BlockImageLoader. Implements the library's view contract b_2.
package com.shizhefei.view.largeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import graphics.region.RegionImageSource;

public class LargeImageView extends View implements b_2, BlockImageLoader.OnLoadListener {
    private static final float MAX_SCALE = 4f;

    private final BlockImageLoader loader = new BlockImageLoader(this);
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private Drawable drawable;
    private Drawable defaultDrawable;
    private RegionImageSource pendingSource;
    /** 1 shows the image fitted to the view width. */
    private float scale = 1f;
    /** Image origin in view pixels. */
    private float offsetX;
    private float offsetY;

    public LargeImageView(Context context) {
        this(context, null);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LargeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            // Scrolling here follows the finger only, and the stub handles no fling, whereas the
            // library's LargeImageView keeps the image moving after a fling.
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                offsetX -= dx;
                offsetY -= dy;
                clampOffsets();
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomTo(scale > 1f ? 1f : 3f, e.getX(), e.getY());
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pendingSource != null && w > 0) {
            RegionImageSource source = pendingSource;
            pendingSource = null;
            loader.load(source, Math.max(w, h));
        }
        clampOffsets();
    }

    @Override
    public float getScale() {
        return scale;
    }

    @Override
    public void setScale(float scale) {
        zoomTo(scale, getWidth() / 2f, getHeight() / 2f);
    }

    @Override
    public boolean hasLoad() {
        return drawable != null || loader.hasLoad();
    }

    @Override
    public int getImageWidth() {
        if (drawable != null) {
            return drawable.getIntrinsicWidth();
        }
        return loader.getWidth();
    }

    @Override
    public int getImageHeight() {
        if (drawable != null) {
            return drawable.getIntrinsicHeight();
        }
        return loader.getHeight();
    }

    @Override
    public void setImage(Drawable drawable) {
        setImageDrawable(drawable);
    }

    @Override
    public void setImage(RegionImageSource source) {
        setImage(source, null);
    }

    @Override
    public void setImage(RegionImageSource source, Drawable drawableDefault) {
        drawable = null;
        defaultDrawable = drawableDefault;
        reset();
        loader.stop();
        if (getWidth() > 0) {
            loader.load(source, Math.max(getWidth(), getHeight()));
        } else {
            pendingSource = source;
        }
        invalidate();
    }

    @Override
    public void setImage(int resId) {
        setImageDrawable(getContext().getDrawable(resId));
    }

    @Override
    public void setImage(Bitmap bitmap) {
        setImageDrawable(new BitmapDrawable(getResources(), bitmap));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        loader.stop();
        pendingSource = null;
        this.drawable = drawable;
        reset();
        BlockImageLoader.OnImageLoadListener listener = loader.getOnImageLoadListener();
        if (listener != null && drawable != null) {
            listener.onLoadImageSize(getImageWidth(), getImageHeight());
        }
        invalidate();
    }

    @Override
    public void setOnImageLoadListener(BlockImageLoader.OnImageLoadListener onImageLoadListener) {
        loader.setOnImageLoadListener(onImageLoadListener);
    }

    @Override
    public BlockImageLoader.OnImageLoadListener getOnImageLoadListener() {
        return loader.getOnImageLoadListener();
    }

    @Override
    public void onLoaded() {
        clampOffsets();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        loader.stop();
    }

    private void reset() {
        scale = 1f;
        offsetX = 0;
        offsetY = 0;
    }

    /** View pixels per image pixel. */
    private float zoom() {
        int w = getImageWidth();
        return w <= 0 || getWidth() <= 0 ? 1f : getWidth() * scale / w;
    }

    private void zoomTo(float newScale, float focusX, float focusY) {
        newScale = Math.max(1f, Math.min(MAX_SCALE, newScale));
        float ratio = newScale / scale;
        offsetX = focusX - (focusX - offsetX) * ratio;
        offsetY = focusY - (focusY - offsetY) * ratio;
        scale = newScale;
        clampOffsets();
        invalidate();
    }

    /** Keeps the image covering the view where it is larger, and centred where it is smaller. */
    private void clampOffsets() {
        float z = zoom();
        float contentW = getImageWidth() * z;
        float contentH = getImageHeight() * z;
        offsetX = contentW <= getWidth() ? (getWidth() - contentW) / 2
                : Math.max(getWidth() - contentW, Math.min(0, offsetX));
        offsetY = contentH <= getHeight() ? (getHeight() - contentH) / 2
                : Math.max(getHeight() - contentH, Math.min(0, offsetY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float z = zoom();
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            int count = canvas.save();
            canvas.translate(offsetX, offsetY);
            canvas.scale(z, z);
            drawable.draw(canvas);
            canvas.restoreToCount(count);
            return;
        }
        if (!loader.hasLoad()) {
            if (defaultDrawable != null) {
                defaultDrawable.setBounds(0, 0, getWidth(), getHeight());
                defaultDrawable.draw(canvas);
            }
            return;
        }
        int w = loader.getWidth();
        int h = loader.getHeight();
        Bitmap preview = loader.getPreview();
        if (preview != null) {
            canvas.drawBitmap(preview, null, new RectF(offsetX, offsetY, offsetX + w * z, offsetY + h * z), null);
        }
        // the visible part of the image, in image pixels
        Rect visible = new Rect((int) Math.floor(-offsetX / z), (int) Math.floor(-offsetY / z),
                (int) Math.ceil((getWidth() - offsetX) / z), (int) Math.ceil((getHeight() - offsetY) / z));
        if (visible.intersect(0, 0, w, h)) {
            loader.loadRegion(visible, z);
        }
        Bitmap block = loader.getBlock();
        Rect blockRect = loader.getBlockRect();
        if (block != null && blockRect != null) {
            canvas.drawBitmap(block, null, new RectF(offsetX + blockRect.left * z, offsetY + blockRect.top * z,
                    offsetX + blockRect.right * z, offsetY + blockRect.bottom * z), null);
        }
    }
}
