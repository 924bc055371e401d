/*
 * Compound view that inflates a loading icon and a line of text into itself and can spin the icon.
 * The attribute constructors inflate and then apply the optional loadingImage, desc and isRotate
 * values from the layout. The context-only constructor inflates nothing, so initViews must run
 * before the setters or the rotation calls use iconView and descView. Rotation stops when the view
 * is detached from its window.
 */
package com.baidu.hi.location.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.hi.baiduhilocationlib.R;

/**
 * loading动画和提示文字
 */
public class Loading extends RelativeLayout {

    public ImageView iconView = null;
    public TextView descView = null;

    public Loading(Context context) {
        super(context);
    }

    public Loading(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor preview nothing is inflated or applied.
        if (isInEditMode()) {
            return;
        }
        applyAttributes(attrs, context);
    }

    public Loading(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode()) {
            return;
        }
        applyAttributes(attrs, context);
    }

    public final void initViews(Context context) {
        // Attaches the inflated layout to this view, then looks up its icon and text.
        LayoutInflater.from(context).inflate(R.layout.location_loading, this, true);
        iconView = findViewById(R.id.lib_img_loading);
        descView = findViewById(R.id.lib_desc);
        descView.setTextColor(context.getResources().getColor(R.color.L_11));
    }

    public final void applyAttributes(AttributeSet attrs, Context context) {
        initViews(context);
        // With no attributes only the default layout is shown.
        if (null == attrs) {
            return;
        }

        Resources res = getResources();
        // Values come from the app namespace with 0 as the default for a missing one, so only
        // positive resource ids are applied.
        int imageRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto",
                "loadingImage", 0);
        int descRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto",
                "desc", 0);
        boolean isRotate = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isRotate", false);

        if (imageRes > 0) {
            iconView.setImageResource(imageRes);
        }
        if (descRes > 0) {
            descView.setText(res.getString(descRes));
        }
        if (isRotate) {
            startRotate();
        }
    }
    
    @Override
    public void onDetachedFromWindow() {
        if (iconView != null) {
            // Guarded because iconView stays null when initViews never ran.
            stopRotate();
        }
        super.onDetachedFromWindow();
    }

    public void setImage(int resId) {
        iconView.setImageResource(resId);
    }
    
    public void startRotate() {
        // Cancels any running animation first so repeated calls do not stack.
        Animation animator = iconView.getAnimation();
        if (animator != null) {
            animator.cancel();
        }
        // One full turn around the icon's centre every 2000 ms, repeated without end at a constant
        // speed.
        animator = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, .5f);
        animator.setDuration(2000);
        animator.setRepeatMode(Animation.RESTART);
        animator.setRepeatCount(Animation.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        iconView.setAnimation(animator);
        animator.start();
    }

    public void setDesc(int resId) {
        descView.setText(getContext().getString(resId));
    }
    
    public void stopRotate() {
        Animation animator = iconView.getAnimation();
        if (animator != null) {
            animator.cancel();
        }
    }
    
    public void setDesc(String desc) {
        descView.setText(desc);
    }
}
