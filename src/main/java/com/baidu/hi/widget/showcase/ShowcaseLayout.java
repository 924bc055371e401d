/*
 * A FrameLayout that hands its layout, touch and drawing hooks to a ShowLayoutHelper, created with
 * the same attributes and the default style attr showcaseStyle.
 */
package com.baidu.hi.widget.showcase;

import android.content.Context;
import android.graphics.Canvas;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.hi.R;

public class ShowcaseLayout extends FrameLayout {

    private ShowLayoutHelper showcaseHelper;

    public ShowcaseLayout(Context context) {
        this(context, null);
    }

    public ShowcaseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.showcaseStyle);
    }

    public ShowcaseLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showcaseHelper = new ShowLayoutHelper(context, attrs, defStyleAttr, this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        showcaseHelper.onLayout(r, b, this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the helper consumes the event, the children never receive it.
        return showcaseHelper.dispatchTouch(ev) || super.dispatchTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // This runs after the children draw, so the helper's output sits over them.
        showcaseHelper.draw(canvas);
    }

    public void resetShowcase() {
        // Reinitialises the helper's drawer, then invalidates so the showcase is drawn again.
        showcaseHelper.initDrawer();
        invalidate();
    }
}
