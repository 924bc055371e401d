package com.baidu.hi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

/**
 * What a list shows when it has nothing: a picture with a line of text under it.
 */
public class EmptyView extends LinearLayout {
    public final ImageView imageView;
    public final TextView textView;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setText(@StringRes int resId) {
        textView.setText(resId);
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    /**
     * Places the picture at the middle of the screen when this view starts marginTop below the top
     * of a screen screenHeight high.
     */
    public void moveImageToScreenCenter(int marginTop, int screenHeight) {
        int imageHeight = imageView.getDrawable() == null ? 0 : imageView.getDrawable().getIntrinsicHeight();
        int top = Math.max(0, screenHeight / 2 - marginTop - imageHeight / 2);
        LayoutParams params = (LayoutParams) imageView.getLayoutParams();
        params.topMargin = top;
        imageView.setLayoutParams(params);
    }
}
