/*
 * Builds an #AARRGGBB-style color string: the opacity is clamped to 0..1 and turned into two
 * uppercase hex digits, which replace the first character of the input.
 */
package com.baidu.hi.utils;

import android.text.TextUtils;

/**
 * 颜色处理工具类
 */
public class ColorUtil {

    /**
     * 根据传入的颜色和透明度 生成新的需要使用的颜色
     */
    public static String applyAlphaToColor(float alpha, String color) {
        // A null or empty color returns an empty string before any alpha work.
        if (TextUtils.isEmpty(color)) {
            return "";
        }

        // 透明度使用两位16进制表示
        String alphaStr = "";
        if (alpha <= 0) {
            alpha = 0;
        }
        if (alpha > 1) {
            alpha = 1;
        }
        // The first character of color, normally '#', is dropped. For example, alpha 0.5 with
        // "#3388FF" gives round(127.5)=128, which is hex "80", so the result is "#803388FF".
        alphaStr = Integer.toHexString(Math.round(alpha * 255));
        alphaStr = alphaStr.toUpperCase();
        if (alphaStr.length() == 1) {
            alphaStr = "0" + alphaStr;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("#")
                .append(alphaStr)
                .append(color.substring(1));

        return sb.toString();
    }
}
