/*
 * A radio button that draws its own button drawable, centred horizontally, after the normal text
 * drawing. The setButtonDrawable overrides keep the drawable in a private field and do not pass it
 * to the superclass. onDraw sizes it either at its intrinsic size or at a fixed 50 by 40 dp box,
 * depending on setDefaultDrawable.
 */
package com.baidu.hi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import androidx.appcompat.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.view.Gravity;

public class ExpressRadioButton extends AppCompatRadioButton {
    /**
     * Display density, used to convert the fixed dp box in onDraw to pixels.
     */
    private final float density;
    private final Context mContext;
    private Drawable drawable;
    private int buttonDrawableResId;
    private boolean defaultDrawable;

    public ExpressRadioButton(Context context) {
        super(context);
        this.mContext = context;
        this.density = mContext.getResources().getDisplayMetrics().density;
    }

    public ExpressRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.density = mContext.getResources().getDisplayMetrics().density;
    }

    @Override
    public void setButtonDrawable(int resId) {
        // Repeating the current id is skipped; an id of 0 always passes but yields a null
        // drawable, which the Drawable overload ignores, so the previous drawable stays.
        if (resId == 0 || resId != this.buttonDrawableResId) {
            this.buttonDrawableResId = resId;
            Drawable d = null;
            if (buttonDrawableResId != 0) {
                d = getResources().getDrawable(buttonDrawableResId);
            }
            setButtonDrawable(d);
        }
    }

    @Override
    public void setButtonDrawable(Drawable d) {
        // The old drawable's callback is detached and its scheduled frames are cancelled before
        // the swap, so it stops invalidating this view.
        if (d != null) {
            if (drawable != null) {
                drawable.setCallback(null);
                unscheduleDrawable(drawable);
            }
            d.setCallback(this);
            d.setState(getDrawableState());
            d.setVisible(getVisibility() == VISIBLE, false);
            drawable = d;
            drawable.setState(null);
            // The minimum height follows the intrinsic height even when onDraw uses the fixed 40
            // dp box.
            setMinHeight(drawable.getIntrinsicHeight());
        }
        refreshDrawableState();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final Drawable buttonDrawable = drawable;
        if (buttonDrawable != null) {
            final int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            int buttonHeight;
            int buttonWidth;
            if(defaultDrawable){
                buttonHeight = buttonDrawable.getIntrinsicHeight();
                buttonWidth = buttonDrawable.getIntrinsicWidth();
            }else{
                // The added 0.5 rounds to the nearest pixel: at density 2 this gives 80 px high
                // and 100 px wide.
                buttonHeight = (int)(40*density + 0.5f);
                buttonWidth = (int)(50*density + 0.5f);
            }

            int y = 0;

            // Any other vertical gravity, such as TOP, leaves y at 0.
            switch (verticalGravity) {
                case Gravity.BOTTOM:
                    y = getHeight() - buttonHeight;
                    break;
                case Gravity.CENTER_VERTICAL:
                    y = (getHeight() - buttonHeight) / 2;
                    break;
            }


            final int buttonTop = y;
            // Centres the box horizontally: a view 300 px wide with a 100 px button gives left
            // 100.
            final int buttonLeft = (getWidth() - buttonWidth) / 2;
            buttonDrawable.setBounds(buttonLeft, buttonTop, buttonLeft + buttonWidth, buttonTop + buttonHeight);
            buttonDrawable.draw(canvas);
        }
    }

    /**
     * 设置默认图片状态，设置的图片是否为默认拉伸图片，如果为True，则用图片的大小，
     * 如果是False则要写默认图片的大小
     */
    public void setDefaultDrawable(boolean isDefaultDrawable){
        this.defaultDrawable = isDefaultDrawable;
    }
}
