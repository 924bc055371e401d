/*
 * Displays a GIF splash through Fresco in a center-cropped SimpleDraweeView sized to the screen.
 * getView creates both the view and the resize target that show then uses, so it must run first.
 */
package com.baidu.hi.widget.ad;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.baidu.hi.eapp.entity.SplashConfEntity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.FrescoImageLoader;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

public class AdImageGif implements AdFactory.AdDisplay {

    public final SplashConfEntity entity;
    public final AdViewListener listener;
    public SimpleDraweeView gifView;
    public ResizeOptions imageSize;

    public AdImageGif(SplashConfEntity entity, AdViewListener listener) {
        this.entity = entity;
        this.listener = listener;
    }

    @Override
    public View getView(Context context) {
        gifView = new SimpleDraweeView(context);
        gifView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Decoding is capped at the screen's pixel width and height.
        imageSize = new ResizeOptions(metrics.widthPixels, metrics.heightPixels);
        return gifView;
    }

    @Override
    public boolean show() {
        try {
            // The load runs with no listener, so true only means the request was issued, and a
            // later load failure does not call onTimeEnd. Only an exception thrown here ends the
            // ad.
            FrescoImageLoader.getInstance().loadImageWithListener(entity.filepath, imageSize, gifView, null);
            return true;
        } catch (Exception e) {
            listener.onTimeEnd();
            LogUtil.e("[LOG_SPLASH]", "AdImageGif show error:", e);
        }
        return false;
    }

    @Override
    public void hide() {

    }

    @Override
    public void mute(boolean mute) {

    }

}
