package com.baidu.hi.widget.selectedview.Interface;

import android.content.Context;
import android.view.View;

import androidx.annotation.DrawableRes;

public interface ISelectHandle {

    /**
     * 初始化控制点
     *
     * @param context
     * @param width
     * @param height
     * @param drawable
     */
    void initHandle(Context context, int width, int height, int drawable, Object tag);

    /**
     * 设置控制点  drawable
     *
     * @param resId
     */
    void setDrawable(@DrawableRes int resId);


    /**
     * Places the handle relative to the anchor view, shifted by offsetX and offsetY.
     */
    void setAnchor(View view, int offsetX, int offsetY);

    void dismiss();


    int getHeight();

    void setHeight(int h);

    int getWidth();

    /**
     * Returns the tag passed to initHandle.
     */
    Object getTag();
}
