/*
 * Shared logic for the showcase layouts. It reads panel and tips styling from the Showcase theme
 * attributes and picks a drawer for the targets registered under the class of the current Context.
 * The hosting ViewGroup forwards dispatchDraw, onLayout and dispatchTouchEvent here. display says
 * whether the guide should show, and drawn records whether the drawer drew it on the last pass;
 * touches are only consumed while drawn is true. dismiss clears both flags, reports the drawer's
 * target to TargetManager and redraws. Without a drawer, onLayout retries creating one on each
 * layout pass.
 */
package com.baidu.hi.widget.showcase;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

import com.baidu.hi.widget.showcase.drawer.TipsDrawer;
import com.baidu.hi.widget.showcase.target.TargetManager;
import com.baidu.hi.widget.showcase.target.TargetResult;

import com.baidu.hi.widget.showcase.drawer.DialogDrawer;
import com.baidu.hi.widget.showcase.drawer.IDrawer;
import com.baidu.hi.widget.showcase.drawer.MaskDrawer;

/**
 * ShowLayout helper
 */
public class ShowLayoutHelper {
    public static final String TAG = "ShowLayout";

    public final ViewGroup container;
    /**
     * Passed only to TipsDrawer; 3 when the attribute is absent.
     */
    public final int direction;
    /**
     * getDimension returns pixels, and the defaults 40, 250, 120, 7, 14 and 0 are used as pixels
     * too. All of these go to TipsDrawer only.
     */
    public final float tipsTextSize;
    public final int tipsTextColor;
    public final float panelWidth;
    public final float panelWidthMin;
    public final float panelArrowHeight;
    public final float panelCornerRadius;
    public final float panelPadding;
    /**
     * Starts from the display attribute (false by default) and is passed to the drawer on every
     * draw; dismiss sets it to false.
     */
    public boolean display;
    /**
     * 用给定的show参数 是否已绘制
     */
    public boolean drawn;
    /**
     * null, a null item list or size 0 leaves drawer null.
     */
    public TargetResult result;

    @Nullable
    public IDrawer drawer;

    /**
     * When a drawer is created here, the container has no children yet, so the ScrollView check in
     * initDrawer finds nothing at index 0 and registers the scroll listener.
     */
    public ShowLayoutHelper(Context context, AttributeSet attrs, int defStyleAttr, ViewGroup container) {
        Resources.Theme theme = context.getTheme();
        this.container = container;
        TypedArray arr = theme.obtainStyledAttributes(attrs, R.styleable.Showcase, defStyleAttr, R.style.ShowcaseDefault);
        display = arr.getBoolean(R.styleable.Showcase_display, false);
        direction = arr.getInt(R.styleable.Showcase_direction, 3);
        tipsTextColor = arr.getColor(R.styleable.Showcase_tipsTextColor, Color.WHITE);
        tipsTextSize = arr.getDimension(R.styleable.Showcase_tipsTextSize, 40);
        panelWidth = arr.getDimension(R.styleable.Showcase_panelWidth, 250);
        panelWidthMin = arr.getDimension(R.styleable.Showcase_panelWidthMin, 120);
        panelArrowHeight = arr.getDimension(R.styleable.Showcase_panelArrowHeight, 7);
        panelCornerRadius = arr.getDimension(R.styleable.Showcase_panelCornerRadius, 14);
        panelPadding = arr.getDimension(R.styleable.Showcase_panelPadding, 0);
        arr.recycle();
        initDrawer();
    }

    /**
     * Skipped in the layout editor and when there is no drawer. Otherwise the drawer's return
     * value becomes drawn, which decides whether dispatchTouch intercepts.
     */
    public void draw(Canvas canvas) {
        if (container.isInEditMode()) {
            return;
        }
        if (drawer == null) {
            return;
        }
        drawn = drawer.draw(canvas, display);
    }


    /**
     * 抽屉已绘制时 若touch事件被抽屉消耗则返回true 否则false
     * 若touch点命中目标区域 则关闭引导并返回true
     */
    public boolean dispatchTouch(MotionEvent ev) {
        if (drawer == null) {
            return false;
        }
        if (!drawn) {
            return false;
        }
        // Touches the drawer counts as outside are always consumed. Only ACTION_UP while displayed
        // dismisses; down and move events are swallowed with no effect.
        if (drawer.isCanceledOnTouchOutside(ev)) {
            if (ev.getAction() == MotionEvent.ACTION_UP && drawn && display) {
                dismiss();
            }
            return true;
        }
        // A touch on the hint area closes the guide on any action and is consumed.
        if (drawer.onHint(ev)) {
            dismiss();
            return true;
        }
        // In any other case the container dispatches the touch normally.
        return false;
    }

    /**
     * init drawer
     */
    public void initDrawer() {
        // Targets are looked up by the class of the container's Context.
        result = TargetManager.getInstance().getResult(container.getContext().getClass());
        if (result == null || result.getItems() == null || result.size() == 0) {
            return;
        }

        // The DIALOG drawer's click listener dismisses the guide. An unmatched type creates no
        // drawer.
        switch (result.getType()) {
            case OVERLAY:
                drawer = new MaskDrawer(container, result);
                break;
            case DIALOG:
                drawer = new DialogDrawer(container.getContext(), result, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                break;
            case TIPS:
                drawer = new TipsDrawer(
                        result,
                        container,
                        direction,
                        panelWidth,
                        panelWidthMin,
                        panelArrowHeight,
                        panelCornerRadius,
                        tipsTextSize,
                        tipsTextColor,
                        panelPadding
                );
                break;
            default:
                break;
        }
        // 只有当第一个子view不是ScrollView时 才监听滚动
        if (!(container.getChildAt(0) instanceof ScrollView)) {
            // Invalidates the container on any scroll in its view tree, so the drawer repaints at
            // the new positions. It is registered again on each call that gets this far.
            container.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    container.invalidate();
                }
            });
        }
    }


    /**
     * 通知TargetManager 目标被触发
     */
    public void dismiss() {
        // Clearing display means the next draw gets false, and clearing drawn lets touches pass
        // through at once. TargetManager is only told when a drawer exists.
        display = false;
        drawn = false;
        if (drawer != null) {
            TargetManager.getInstance().onTargetTriggered(container.getContext().getClass(), drawer.getTarget());
            container.invalidate();
        }
    }

    /**
     * Once a drawer exists, it gets the container's right and bottom edges after the children have
     * been placed.
     */
    public void onLayout(int right, int bottom, View view) {
        if (drawer == null) {
            initDrawer();
        }
        if (drawer != null) {
            drawer.onLayout(right, bottom, view);
        }
    }
}
