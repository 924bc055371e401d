/*
 * A TextView for text whose spans hold drawables. Any drawable that asks this view to invalidate
 * causes a full redraw. Any visible drawable is treated as owned by this view, so drawables
 * outside the background and compound slots can still drive repaints.
 */
package com.baidu.hi.common.chat.imgtextmix;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import widget.DrawableCallbackView;

/**
 * 可刷新Span内部图片的TextView
 */
public class SpanDrawableRefreshableTextView extends AppCompatTextView implements DrawableCallbackView {

    public SpanDrawableRefreshableTextView(Context context) {
        super(context);
    }

    public SpanDrawableRefreshableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpanDrawableRefreshableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        // Invalidates the whole view for any caller. The base View checks verifyDrawable first and
        // redraws only the drawable's dirty bounds.
        super.invalidate();
    }

    /**
     * 是否拥有此Drawable，可见的Drawable也视为本View所有
     */
    @Override
    public boolean verifyDrawable(@NonNull Drawable drawable) {
        // A visible drawable is accepted even if this view does not hold it. A hidden one falls
        // back to the base ownership check.
        return drawable.isVisible() || super.verifyDrawable(drawable);
    }
}
