/*
 * Draws one icon at the centre of a CheckBox, on top of what the CheckBox itself draws.
 * setDrawableStart swaps the icon, and drawableStateChanged keeps the icon's state in step with
 * checked and enabled. verifyDrawable lets the icon invalidate this view, and onDraw places the
 * icon at its intrinsic size.
 */
package com.baidu.hi.common.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

/**
 * Editor tool button: a checkbox that draws its icon in its centre, following the checked and
 * enabled states.
 */
public class CenterCheckBox extends CheckBox {
    public Drawable centerDrawable;

    public CenterCheckBox(Context context) {
        super(context);
    }

    public void setDrawableStart(@DrawableRes int resId) {
        if (centerDrawable != null) {
            // Detaching the old icon stops it from invalidating this view once it is replaced.
            centerDrawable.setCallback(null);
        }
        // A resId of 0 removes the icon.
        centerDrawable = resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId);
        if (centerDrawable != null) {
            centerDrawable.setCallback(this);
            centerDrawable.setState(getDrawableState());
        }
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (centerDrawable != null && centerDrawable.isStateful()) {
            centerDrawable.setState(getDrawableState());
        }
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        // Without this, invalidations coming from the icon, such as state-driven changes, would
        // not redraw the view.
        return who == centerDrawable || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (centerDrawable != null) {
            int w = centerDrawable.getIntrinsicWidth();
            int h = centerDrawable.getIntrinsicHeight();
            // Bounds are recomputed on every draw, so size changes are followed: in a 100 px wide
            // view, a 24 px icon starts at (100 - 24) / 2 = 38.
            int left = (getWidth() - w) / 2;
            int top = (getHeight() - h) / 2;
            centerDrawable.setBounds(left, top, left + w, top + h);
            centerDrawable.draw(canvas);
        }
    }
}
