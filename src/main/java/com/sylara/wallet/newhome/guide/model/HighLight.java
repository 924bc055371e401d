package com.sylara.wallet.newhome.guide.model;

import android.graphics.RectF;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * One transparent cut-out in a guide overlay: its shape, its bounds inside the container, extra
 * padding and corner radius.
 */
public interface HighLight {
    enum Shape {
        CIRCLE,
        RECTANGLE,//普通的矩形
        OVAL,  // 用于椭圆形
        ROUND_RECTANGLE//圆角矩形
    }
    // 可以在这里设置图形参数
    @Nullable
    HighlightOptions getOptions();

    /**
     * 获取绘制的形状
     * @return 形状
     */
    Shape getShape();

    /**
     * 父容器xy的offset
     * @param contentView 父容器dialog
     * @return RectF,左、上、右、下
     */
    RectF getBounds(View contentView);

    /**
     * 获取padding
     * @return Padding
     */
    float getPadding();

    /**
     * 获取圆角半径
     * @return radius
     */
    int getRadius();

}
