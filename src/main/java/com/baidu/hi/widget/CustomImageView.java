/*
 * Sizes an image view from its drawable's intrinsic size, scaled by screen density, so that the
 * result falls within the minimum and maximum width and height read from XML attributes, then
 * crops the image to that box with CENTER_CROP. Two sets of limits exist: a normal set, and a
 * fallback set used when the longer side is at least five times the shorter. onMeasure picks the
 * set, scales up to meet a minimum or down to meet a maximum while keeping the aspect ratio where
 * it can, and clamps the other side when both limits cannot hold.
 */
package com.baidu.hi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.hi.R;

/**
 * 在容器内适配最小与最大缩放比例, 当长宽比例超过1:5时，采用fallback的最大最小尺寸 <br>
 * 
 */
public class CustomImageView extends ImageView {
    /**
     * Limits in effect for the current measure pass, copied from the normal or the fallback set in
     * onMeasure; a value of 0 means no limit.
     */
    private int maxWidth = 0;
    private int maxHeight = 0;
    private int minWidth = 0;
    private int minHeight = 0;
    private int fallbackMaxWidth = 0;
    private int fallbackMaxHeight = 0;
    private int fallbackMinWidth = 0;
    private int fallbackMinHeight = 0;
    private int normalMaxWidth = 0;
    private int normalMaxHeight = 0;
    private int normalMinWidth = 0;
    private int normalMinHeight = 0;

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attr) {
        this(context, attr, R.attr.customImageViewAttr);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read by index in the custom_imageview styleable: 0 to 3 fill the normal
        // min width, min height, max width and max height, and 4 to 7 fill the fallback values in
        // the same order; absent attributes default to 0.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.custom_imageview, defStyle, 0);
        this.normalMaxWidth = ta.getDimensionPixelOffset(2, 0);
        this.normalMaxHeight = ta.getDimensionPixelOffset(3, 0);
        this.normalMinWidth = ta.getDimensionPixelOffset(0, 0);
        this.normalMinHeight = ta.getDimensionPixelOffset(1, 0);
        this.fallbackMaxWidth = ta.getDimensionPixelOffset(6, 0);
        this.fallbackMaxHeight = ta.getDimensionPixelOffset(7, 0);
        this.fallbackMinWidth = ta.getDimensionPixelOffset(4, 0);
        this.fallbackMinHeight = ta.getDimensionPixelOffset(5, 0);
        ta.recycle();
    }

    public static int dip2px(Context context, float val) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds a positive value to the nearest pixel, e.g. 10 dp at
        // density 1.5 gives 15.
        return (int) (val * density + 0.5f);
    }

    public static int px2dip(Context context, float val) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (val / density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measurement stands whenever this method returns early: no drawable, a zero
        // size, or inconsistent limits.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        // The intrinsic size is treated as dp, so at density 2 a 50x100 drawable becomes 100x200
        // px.
        int width = dip2px(getContext(), d.getIntrinsicWidth());
        int height = dip2px(getContext(), d.getIntrinsicHeight());
        if (width == 0 || height == 0) {
            return;
        }

        // Uses integer division: 100x520 gives 5 and takes the fallback set, while 100x499 gives 4
        // and keeps the normal set.
        if (Math.max(height, width) / Math.min(height, width) >= 5) { // 长宽比例超过1：5时，取fallback的值
            this.maxWidth = this.fallbackMaxWidth;
            this.maxHeight = this.fallbackMaxHeight;
            this.minWidth = this.fallbackMinWidth;
            this.minHeight = this.fallbackMinHeight;
        } else {
            this.maxWidth = this.normalMaxWidth;
            this.maxHeight = this.normalMaxHeight;
            this.minWidth = this.normalMinWidth;
            this.minHeight = this.normalMinHeight;
        }

        // A positive minimum paired with a maximum of 0 also returns here, since 0 counts as
        // smaller, so scaling needs a maximum on every side that has a minimum.
        if (this.minWidth > this.maxWidth || this.minHeight > this.maxHeight) { // 最小尺寸大于最大尺寸
            return;
        }

        // Portrait or square: the width is first grown to its minimum, otherwise the height to its
        // minimum, otherwise the height is shrunk to its maximum; each step keeps the ratio and
        // then clamps the opposite side. E.g. 100x200 with min width 150, max width 400 and max
        // height 250 becomes 150x300, then the height is cut to 250, giving 150x250.
        if (width <= height) { // 宽度不大于高度
            if (this.minWidth > 0 && width < this.minWidth) {
                height = (int) ((float) height * minWidth / width);
                width = this.minWidth;
                if (this.minHeight > 0 && height < this.minHeight) { // 需要满足最小尺寸要求，且不大于最大尺寸
                    width = (int) ((float) width * minHeight / height);
                    height = this.minHeight;
                    if (this.maxWidth > 0 && width > this.maxWidth) {
                        width = this.maxWidth;
                    }
                } else if (this.maxHeight > 0 && height >= this.maxHeight) { // 丢弃最小尺寸要求
                    height = this.maxHeight;
                }
            } else if (this.minHeight > 0 && height < this.minHeight) {
                width = (int) ((float) width * minHeight / height);
                height = this.minHeight;
                if (this.maxWidth > 0 && width > this.maxWidth) { // 丢弃最小尺寸要求
                    width = this.maxWidth;
                }
            } else if (this.maxHeight > 0 && height >= this.maxHeight) {
                width = (int) ((float) width * maxHeight / height);
                height = this.maxHeight;
                if (this.minWidth > 0 && width < this.minWidth) {
                    width = this.minWidth;
                }
            }
        } else {
            // Landscape mirrors the branch above with width and height swapped, so the shorter
            // side, the height, is checked first.
            if (this.minHeight > 0 && height < this.minHeight) {
                width = (int) ((float) width * minHeight / height);
                height = this.minHeight;
                if (this.minWidth > 0 && width < this.minWidth) {
                    height = height * minWidth / width;
                    width = this.minWidth;
                    if (this.maxHeight > 0 && height > this.maxHeight) {
                        height = this.maxHeight;
                    }
                } else if (this.maxWidth > 0 && width >= this.maxWidth) {
                    width = this.maxWidth;
                }
            } else if (this.minWidth > 0 && width < this.minWidth) {
                height = (int) ((float) height * minWidth / width);
                width = this.minWidth;
                if (this.maxHeight > 0 && height > this.maxHeight) {
                    height = this.maxHeight;
                }
            } else if (this.maxWidth > 0 && width >= this.maxWidth) {
                height = (int) ((float) height * maxWidth / width);
                width = this.maxWidth;
                if (this.minHeight > 0 && height < this.minHeight) {
                    height = this.minHeight;
                }
            }
        }
        // Once a side has been clamped, the box can differ from the drawable's ratio, so
        // CENTER_CROP fills it and crops the overflow.
        setScaleType(ScaleType.CENTER_CROP);
        setMeasuredDimension(width, height);
    }
}
