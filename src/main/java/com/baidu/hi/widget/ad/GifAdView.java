/*
 * Shows a GIF splash ad through a Fresco SimpleDraweeView. getView must run first: it creates the
 * view with centre-crop scaling and records the screen size. show then passes that view and size,
 * with the file path, to FrescoImageLoader. A loader exception makes show call onStart and return
 * false; hide and setMuted do nothing.
 */
package com.baidu.hi.widget.ad;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.baidu.hi.eapp.entity.SplashConfEntity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import callback.ResultCallback;

import com.facebook.drawee.drawable.ScalingUtils;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

public class GifAdView implements AdViewFactory.AdView {
    public final SplashConfEntity entity;
    public final ResultCallback adCallback;
    public ResizeOptions imageSize;
    public SimpleDraweeView gifView;

    public GifAdView(SplashConfEntity entity, ResultCallback adCallback) {
        this.entity = entity;
        this.adCallback = adCallback;
    }

    @Override
    public View getView(Context context) {
        gifView = new SimpleDraweeView(context);
        GenericDraweeHierarchy hierarchy = gifView.getHierarchy();
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Asks the decoder to downsample to about the display size, for example 1080 by 1920,
        // instead of the full source resolution.
        imageSize = new ResizeOptions(displayMetrics.widthPixels, displayMetrics.heightPixels);
        return gifView;
    }

    @Override
    public boolean show() {
        try {
            FrescoImageLoader.getInstance().loadImageWithListener(entity.filepath, imageSize, gifView, null);
            return true;
        } catch (Exception e) {
            // onStart is how an ad view tells the host to continue the splash without the ad.
            adCallback.onStart();
            LogUtil.e("[LOG_SPLASH]", "AdImageGif show error:", e);
            return false;
        }
    }

    @Override
    public void hide() {
        // ignore for gif
    }

    @Override
    public void setMuted(boolean isMuted) {
        // ignore for gif
    }
}
