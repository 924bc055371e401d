/*
 * A RecyclerView that can lay one flat color over its whole area and, while that color is not
 * transparent, swallow every touch so nothing under it reacts. useHover sets or clears the color
 * and hideHover clears it. dispatchTouchEvent reads the same hoverColor field to decide whether
 * touches get through.
 */
package com.baidu.hi.ui.dynamicmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

/**
 * The bottom navigation bar of the main screen. It can show a hover color over its tabs, and
 * while the hover shows it takes every touch.
 */
public class NavigatorRecyclerView extends RecyclerView {

    @ColorInt
    public int hoverColor = Color.TRANSPARENT;

    public NavigatorRecyclerView(@NonNull Context context) {
        super(context);
    }

    public NavigatorRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigatorRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Turns the item animations off, so tab updates redraw in place.
     */
    public void disableDefaultAnimator() {
        RecyclerView.ItemAnimator itemAnimator = getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setAddDuration(0);
            itemAnimator.setChangeDuration(0);
            itemAnimator.setMoveDuration(0);
            itemAnimator.setRemoveDuration(0);
            // Zero durations alone still cross-fade a changed item between two holders; turning
            // change animations off makes a change rebind the existing holder in place.
            if (itemAnimator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            }
        }
    }

    public void useHover(@ColorInt int color) {
        // The same color again skips rebuilding the foreground drawable.
        if (color == hoverColor) {
            return;
        }
        hoverColor = color;
        // Transparent means no hover, so the foreground is removed rather than drawn as an
        // invisible layer.
        setForeground(hoverColor != Color.TRANSPARENT ? new ColorDrawable(hoverColor) : null);
        invalidate();
    }

    public void hideHover() {
        useHover(Color.TRANSPARENT);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The event is consumed and never passed to children, so tab taps and scrolling are
        // blocked until hideHover.
        if (hoverColor != Color.TRANSPARENT) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }
}
