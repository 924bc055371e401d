/*
 * Draws a guide overlay for a host ViewGroup. The constructor reads styling attributes, then
 * initDrawer fetches the targets registered under the host's context class and picks a mask,
 * dialog or tips drawer by their type. layoutDrawer, dispatchDraw and dispatchTouchEvent each
 * delegate to that drawer. display says whether to show the guide, and drawn records whether the
 * last draw actually painted it, which gates touch handling.
 */
package com.baidu.hi.widget.showcase;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

import com.baidu.hi.widget.showcase.drawer.DialogDrawer;
import com.baidu.hi.widget.showcase.drawer.IDrawer;
import com.baidu.hi.widget.showcase.drawer.MaskDrawer;
import com.baidu.hi.widget.showcase.drawer.TipsDrawer;
import com.baidu.hi.widget.showcase.target.TargetProvider;
import com.baidu.hi.widget.showcase.target.TargetResult;

/**
 * 引导页显示布局.
 */
public class ShowLayout {

    public static final String TAG = "ShowLayout";

    public final int direction;
    public final float panelWidth;
    public final float panelWidthMin;
    public final float panelArrowHeight;
    public final float panelCornerRadius;
    public final float panelPadding;
    public final float tipsTextSize;
    public final int tipsTextColor;
    @Nullable
    public IDrawer drawer;
    public TargetResult targets;

    public boolean display;
    public boolean drawn;
    public final ViewGroup host;

    /**
     * Each value falls back to the given default when neither attrs nor ShowcaseDefault sets it;
     * direction defaults to 3 and text colour to opaque white. The TypedArray is recycled before
     * initDrawer runs.
     */
    public ShowLayout(Context context, AttributeSet attrs, int defStyleAttr,ViewGroup host) {
        Resources.Theme theme = context.getTheme();
        this.host = host;
        TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.Showcase, defStyleAttr, R.style.ShowcaseDefault);
        this.display = a.getBoolean(R.styleable.Showcase_display, false);
        this.direction = a.getInt(R.styleable.Showcase_direction, 3);
        this.tipsTextColor = a.getColor(R.styleable.Showcase_tipsTextColor, 0xffffffff);
        this.tipsTextSize = a.getDimension(R.styleable.Showcase_tipsTextSize, 40);
        this.panelWidth = a.getDimension(R.styleable.Showcase_panelWidth, 250);
        this.panelWidthMin = a.getDimension(R.styleable.Showcase_panelWidthMin, 120);
        this.panelArrowHeight = a.getDimension(R.styleable.Showcase_panelArrowHeight, 7);
        this.panelCornerRadius = a.getDimension(R.styleable.Showcase_panelCornerRadius, 14);
        this.panelPadding = a.getDimension(R.styleable.Showcase_panelPadding, 0);
        a.recycle();
        initDrawer();
    }


    /**
     * Returns the drawer's current target to TargetProvider under the same context-class key that
     * initDrawer reads. It then invalidates the host so the next dispatchDraw runs with display
     * false.
     */
    public void dismiss() {
        display = false;
        drawn = false;
        if (drawer != null) {
            TargetProvider.getInstance().updateTarget(host.getContext().getClass(),drawer.getTarget());
            host.invalidate();
        }
    }


    /**
     * Retries initDrawer while no drawer exists, so targets registered after construction are
     * picked up at a later layout.
     */
    public void layoutDrawer(int r, int b, View view) {
        if (drawer == null) {
            initDrawer();
        }
        if (drawer != null) {
            drawer.onLayout(r, b, view);
        }
    }


    public void dispatchDraw(Canvas canvas) {
        if(!host.isInEditMode() && drawer != null){
            drawn = drawer.draw(canvas, display);
        }
    }

    /**
     * Returning true consumes the event, and nothing is handled until a draw has painted the
     * guide. A touch the drawer claims dismisses only on ACTION_UP while still displayed, so down
     * and move events are swallowed without closing. A touch the drawer treats as outside
     * dismisses at once.
     */
    public boolean dispatchTouchEvent(MotionEvent event){
        if(drawer == null){
            return false;
        }
        if(!drawn){
            return false;
        }
        if (drawer.onHint(event)) {
            if (event.getAction() == MotionEvent.ACTION_UP && drawn && this.display) {
                dismiss();
            }
            return true;
        } else if (drawer.isCanceledOnTouchOutside(event)) {
            dismiss();
            return true;
        }
        return false;
    }
    public void initDrawer() {
        targets = TargetProvider.getInstance().getTargets(host.getContext().getClass());
        // With no targets the drawer stays null, which turns drawing and touch handling into
        // no-ops.
        if (targets == null || targets.getItems() == null || targets.size() == 0) {
            return;
        }
        switch (targets.getType()) {
            case OVERLAY:
                drawer = new MaskDrawer(host, targets);
                break;
            case DIALOG:
                drawer = new DialogDrawer(host.getContext(), targets, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                break;
            case TIPS:
                drawer = new TipsDrawer(targets, host,
                        direction, panelWidth, panelWidthMin, panelArrowHeight,
                        panelCornerRadius, tipsTextSize, tipsTextColor, panelPadding);
                break;
            default:
                break;
        }
        // Unless the first child is a ScrollView, any scroll in the view tree invalidates the host
        // so the overlay is redrawn.
        if (!(host.getChildAt(0) instanceof ScrollView)) {
            host.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    host.invalidate();
                }
            });
        }
    }
}
