/*
 * Declares the operations of a scalable image view: reading and setting the scale, reporting
 * whether an image has loaded and its width and height, and accepting an image from a drawable, a
 * resource ID, a bitmap, or a region image source with an optional default drawable. A load
 * listener is exposed through a matching setter and getter.
 */
package com.shizhefei.view.largeimage;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;

import graphics.region.RegionImageSource;

public interface b_2 {
    float getScale();

    boolean hasLoad();

    void setScale(float scale);

    int getImageWidth();

    int getImageHeight();

    void setImage(Drawable drawable);

    void setImage(RegionImageSource source);

    void setImage(RegionImageSource source, Drawable drawableDefault);

    void setImage(@DrawableRes int resId);

    void setImage(Bitmap bitmap);

    void setImageDrawable(Drawable drawable);

    void setOnImageLoadListener(BlockImageLoader.OnImageLoadListener onImageLoadListener);

    BlockImageLoader.OnImageLoadListener getOnImageLoadListener();
}
