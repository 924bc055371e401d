/*
 * Mutable holder for a Bitmap, null by default, and its zero-initialized dimensions.
 */
package com.baidu.hi.utils;

import android.graphics.Bitmap;

/**
 * 图片信息
 */
public class BitmapInfo{
    public Bitmap bitmap = null;
    public int imageWidth = 0;
    public int imageHeight = 0;
};
