/*
 * Extends Fresco's SimpleDraweeView so that drawable scheduling and invalidation go to an
 * externally supplied Drawable.Callback rather than to the view itself. The view also reports
 * itself as visible and skips its own drawing. Most overrides call super and then logTrace or
 * logEvent, whose bodies are empty here, so those calls add no behaviour. Only the constructor
 * that takes a Callback sets the callback field; the attribute-based constructors leave it null
 * until someone assigns the public field.
 */
package com.baidu.hi.imgtext;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

public class SimpleDraweeViewSub extends SimpleDraweeView {

    public static final String TAG = "SimpleDraweeViewSub";
    public static final boolean DEBUG = false;

    /**
     * Receiver for schedule, unschedule and invalidate requests. It is public so it can be set
     * after construction. While it is null, those requests are dropped.
     */
    public Drawable.Callback callback;

    /**
     * The body is empty, so callers still build their message strings but nothing is recorded;
     * logEvent below behaves the same way.
     */
    public final void logTrace(String msg) {
    }

    public final void logEvent(String msg) {
    }

    public SimpleDraweeViewSub(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The only constructor that wires the callback. It takes no AttributeSet, so it suits views
     * created in code.
     */
    public SimpleDraweeViewSub(Context context, @NonNull Drawable.Callback callback) {
        super(context);
        this.callback = callback;
    }

    public SimpleDraweeViewSub(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setHierarchy(GenericDraweeHierarchy simpleDraweeHierarchy) {
        super.setHierarchy(simpleDraweeHierarchy);
        logTrace("setHierarchy");
    }

    @Override
    public void inflateHierarchy(Context context, @Nullable AttributeSet attrs) {
        super.inflateHierarchy(context, attrs);
        logTrace("inflateHierarchy: after setHierarchy() in constructor");
    }

    @Override
    public void setController(@Nullable DraweeController controller) {
        super.setController(controller);
        logTrace("setController");
    }

    @Override
    public void setImageRequest(ImageRequest request) {
        super.setImageRequest(request);
        logTrace("setImageRequest");
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        super.setAdjustViewBounds(adjustViewBounds);
        logEvent("setAdjustViewBounds " + adjustViewBounds);
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        logTrace("onStartTemporaryDetach");
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        logTrace("onFinishTemporaryDetach");
    }

    @Override
    public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
        logEvent("scheduleDrawable");
        if (callback != null) {
            callback.scheduleDrawable(who, what, when);
        }
    }

    @Override
    public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
        logEvent("unscheduleDrawable");
        if (callback != null) {
            callback.unscheduleDrawable(who, what);
        }
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        logEvent("invalidateDrawable");
        // A hidden drawable is made visible before forwarding. Passing restart=false resumes an
        // animation instead of rewinding it.
        if (!drawable.isVisible()) {
            drawable.setVisible(true, false);
        }
        if (callback != null) {
            callback.invalidateDrawable(drawable);
        }
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        logTrace("drawableHotspotChanged");
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        logTrace("onVisibilityChanged");
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        // True is passed whatever the real aggregated visibility is, so the superclass handling
        // always sees the image as visible.
        super.onVisibilityAggregated(true);
        logEvent("onVisibilityAggregated -> " + isVisible);
    }

    @Override
    public boolean verifyDrawable(@NonNull Drawable drawable) {
        // Both the logged value and the returned value come from the superclass check, which runs
        // twice.
        logTrace("verifyDrawable -> " + super.verifyDrawable(drawable));
        return super.verifyDrawable(drawable);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace);
        logTrace("onCreateDrawableState");
        return state;
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        logTrace("onRtlPropertiesChanged");
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        logEvent("jumpDrawablesToCurrentState");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        logTrace("onAttachedToWindow");

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        logTrace("onDetachedFromWindow");
    }

    @Override
    public void setImageTintList(@Nullable ColorStateList tint) {
        super.setImageTintList(tint);
        logTrace("setImageTintList");
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        logTrace("drawableStateChanged");
    }

    @Override
    public void animateTransform(@Nullable Matrix matrix) {
        super.animateTransform(matrix);
        logTrace("animateTransform");
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        super.setImageMatrix(matrix);
        logTrace("setImageMatrix");
    }

    @Override
    public boolean setFrame(int l, int t, int r, int b) {
        boolean setFrameResult = super.setFrame(l, t, r, b);
        logTrace("setFrame");
        return setFrameResult;
    }

    @Override
    public void setImageState(int[] state, boolean merge) {
        super.setImageState(state, merge);
        logTrace("setImageState");
    }

    @Override
    public void setImageLevel(int level) {
        super.setImageLevel(level);
        logTrace("setImageLevel");
    }

    @Override
    public int getVisibility() {
        // Each read resets visibility to VISIBLE and returns VISIBLE, so a GONE or INVISIBLE set
        // earlier is overwritten the next time visibility is queried.
        setVisibility(View.VISIBLE);
        return View.VISIBLE;
    }

    @Override
    public void onDraw(Canvas canvas) {
        logEvent("onCreateDrawableState");
    }
}
