/*
 * Shows an overlay-style target as a full-size bitmap mask. On layout it picks the first suitable
 * overlay and starts one background task that resolves the image path through TargetProvider and
 * decodes the bitmap. setMask stores the result and triggers a redraw. draw paints the mask and
 * tints the status bar, and a touch-up recycles the bitmap so later draws paint nothing.
 */
package com.baidu.hi.widget.showcase.drawer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.widget.showcase.StatusBarHelper;
import com.baidu.hi.widget.showcase.target.BaseTarget;
import com.baidu.hi.widget.showcase.target.TargetOverlay;
import com.baidu.hi.widget.showcase.target.TargetProvider;
import com.baidu.hi.widget.showcase.target.TargetResult;

import java.lang.ref.WeakReference;

/**
 * Target 遮罩类型
 */
public class MaskDrawer implements IDrawer {

    public final ViewGroup parent;
    public final StatusBarHelper statusBarHelper;
    public final TargetResult result;
    public int width;
    public int height;

    public TargetOverlay overlay;
    public Bitmap maskBitmap;
    /**
     * Checked in onLayout so only the first layout starts a load; later layouts reuse the pending
     * or finished task.
     */
    public ImageLoadTask loadTask;

    public MaskDrawer(ViewGroup parent, @NonNull TargetResult targetResult) {
        this.parent = parent;
        statusBarHelper = new StatusBarHelper(parent.getContext());
        result = targetResult;
    }

    @Override
    public void onLayout(int w, int h, View content) {
        width = w;
        height = h;
        // overlay is recomputed on every layout, but the image being loaded is the one chosen when
        // the task started.
        overlay = findOverlay(w);
        if (overlay != null && loadTask == null) {
            loadTask = new ImageLoadTask(this, overlay);
            loadTask.execute();
        }
    }

    @Nullable
    public final TargetOverlay findOverlay(int parentWidth) {
        // Every item must be a TargetOverlay or the cast throws. An overlay with id 0 needs no
        // anchor and is returned at once; otherwise its view must exist in the parent and be fully
        // visible across the width.
        for (BaseTarget target : result.getItems()) {
            TargetOverlay overlay = (TargetOverlay) target;
            if (overlay.getId() != 0) {
                View contentView = parent.findViewById(overlay.getId());
                if (contentView == null) {
                    continue;
                }
                if (!isFullWidthVisible(contentView, parentWidth)) {
                    continue;
                }
            }
            return overlay;
        }
        return null;
    }

    public final boolean isFullWidthVisible(View v, int pW) {
        Rect visibleRect = new Rect();
        // True only when the visible part spans the whole parent width: with pW 1080, a visible
        // rect from 0 to 1080 passes and one from 0 to 900 does not.
        return v.getLocalVisibleRect(visibleRect) && visibleRect.left == 0 && visibleRect.right == pW;
    }

    public void setMask(@NonNull Bitmap bitmap) {
        maskBitmap = bitmap;
        parent.invalidate();
    }

    @Override
    public boolean draw(Canvas canvas, boolean colorfulStatusBar) {
        if (maskBitmap != null) {
            if (colorfulStatusBar) {
                // Color.TRANSPARENT is 0, so the tint is 0x80000000, black at about half alpha.
                statusBarHelper.tintStatusBar(Color.TRANSPARENT | 0x80000000);
                canvas.save();
                // The whole bitmap (null source rect) is scaled to the last layout size, with
                // filtering to smooth the scaling.
                Rect dst = new Rect(0, 0, width, height);
                Paint p = new Paint();
                p.setFilterBitmap(true);
                canvas.drawBitmap(maskBitmap, null, dst, p);
                canvas.restore();
                return true;
            } else {
                // Without the colorful status bar the tint is removed and nothing is drawn, so
                // draw returns false.
                statusBarHelper.unTintStatusBar();
            }
        }
        return false;
    }

    @Override
    public BaseTarget getTarget() {
        return overlay;
    }

    @Override
    public boolean onHint(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (maskBitmap != null) {
                // Once the bitmap is recycled and cleared, draw returns false.
                maskBitmap.recycle();
                maskBitmap = null;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean isCanceledOnTouchOutside(MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_UP;
    }

    public static class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

        /**
         * Held weakly so a pending load does not keep the drawer and its parent view alive; if the
         * drawer is gone when decoding ends, the bitmap is dropped.
         */
        public final WeakReference<MaskDrawer> drawerRef;
        public final TargetOverlay overlay;

        public ImageLoadTask(MaskDrawer drawer, TargetOverlay overlay) {
            drawerRef = new WeakReference<>(drawer);
            this.overlay = overlay;
        }

        @Override
        public Bitmap doInBackground(Void... voids) {
            String imagePath = TargetProvider.getInstance().getImagePath(overlay.getPath());
            // No callback or an empty path means no mask; the null result is ignored in
            // onPostExecute.
            if (imagePath == null || imagePath.length() == 0) {
                return null;
            }
            return BitmapFactory.decodeFile(imagePath);
        }

        @Override
        public void onPostExecute(Bitmap result) {
            MaskDrawer drawer = drawerRef.get();
            if (result != null && drawer != null) {
                drawer.setMask(result);
            }
        }
    }
}
