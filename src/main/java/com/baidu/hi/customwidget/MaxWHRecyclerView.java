/*
 * RecyclerView whose size is capped by limits read from XML attributes or set by setters. When a
 * limit is positive, onMeasure replaces the parent's spec on that axis with an AT_MOST spec of
 * that limit before measuring; zero or negative leaves the axis alone. The one-argument
 * constructor reads no attributes, so both limits stay 0 until a setter is called.
 */
package com.baidu.hi.customwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.support.R;

/**
 * 最大宽高的RecyclerView
 */
public class MaxWHRecyclerView extends RecyclerView {

    public int maxHeight;
    public int maxWidth;

    public MaxWHRecyclerView(Context context) {
        super(context);
    }

    public final void initAttributes(Context context, AttributeSet set) {
        TypedArray a = context.obtainStyledAttributes(set, R.styleable.MaxWHRecyclerView);
        maxWidth = a.getLayoutDimension(R.styleable.MaxWHRecyclerView_maxRecycleViewWidth, 0);  //注意是maxRecycleViewWidth,不是maxWidth
        // getLayoutDimension returns -1 for match_parent and -2 for wrap_content; both are
        // negative, so they turn the cap off.
        maxHeight = a.getLayoutDimension(R.styleable.MaxWHRecyclerView_maxRecycleViewHeight, 0);
        a.recycle();
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidthMeasureSpec = widthMeasureSpec;
        if(maxWidth > 0){
            // The parent's own spec is dropped: with maxWidth 300 the list may grow to 300 px even
            // if the parent offered only 200.
            maxWidthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
        }

        int maxHeightMeasureSpec = heightMeasureSpec;
        if(maxHeight > 0){
            maxHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        setMeasuredDimension(maxWidthMeasureSpec, maxHeightMeasureSpec);
        super.onMeasure(maxWidthMeasureSpec, maxHeightMeasureSpec);
    }


    public MaxWHRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public MaxWHRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }


    public int getMaxHeight(){
        return maxHeight;
    }

    public int getMaxWidth(){
        return maxWidth;
    }

    /**
     * The setters only store the value; the new cap takes effect at the next measure pass, which
     * they don't request.
     */
    public void setMaxHeight(int height){
        maxHeight = height;
    }

    public void setMaxWidth(int width){
        maxWidth = width;
    }
}
