/*
 * A SimpleDraweeView whose measured height follows its width through ratio, which is width over
 * height.
 */
package com.baidu.hi.syribex.engine.widget.customview;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 有比例的SimpleDraweeView
 */
public class DCRatioImageView extends SimpleDraweeView {
    public float ratio;

    public boolean heightAdapt;

    public DCRatioImageView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For a positive ratio, the height spec becomes width divided by ratio with the width's
        // mode. For example, width 300 and ratio 1.5 give 200. Otherwise the incoming height spec
        // is kept.
        if (ratio > 0) {
            int newHeightSpec = MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) / ratio),
                    MeasureSpec.getMode(widthMeasureSpec));
            heightMeasureSpec = newHeightSpec;
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public float getRatio() {
        return ratio;
    }

    public boolean isHeightAdapt() {
        return heightAdapt;
    }

    public void setHeightAdapt(boolean heightAdapt) {
        this.heightAdapt = heightAdapt;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
