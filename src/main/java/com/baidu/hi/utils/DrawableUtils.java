/*
 * Resolves drawable resource ids to Drawable objects. getIconDrawable and loadDrawable only
 * forward to getDrawable, so all three return the same result for the same context and id.
 */
package com.baidu.hi.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.appcompat.content.res.AppCompatResources;

/**
 * Drawable工具
 *
 */
public class DrawableUtils {
    
    public static Drawable getIconDrawable(Context context, @DrawableRes int resId) {
        return getDrawable(context, resId);
    }

    public static Drawable loadDrawable(Context context, @DrawableRes int resId) {
        return getDrawable(context, resId);
    }

    /**
     * 获取Drawable
     * @param context 上下文环境
     * @param resId 资源ID
     * @return 返回有效的Drawable，否则返回NULL
     */
    public static Drawable getDrawable(Context context, @DrawableRes int resId) {
        // AppCompatResources resolves the id against the given context, so themed attributes
        // follow that context's theme.
        return AppCompatResources.getDrawable(context, resId);
    }
}
