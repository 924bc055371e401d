package com.baidu.hi.widget.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.baidu.hi.eapp.entity.SplashConfEntity;
import com.baidu.hi.utils.LogUtil;

import callback.ResultCallback;

public class ImageAdView implements AdViewFactory.AdView {
    public final SplashConfEntity entity;
    public final ResultCallback adCallback;
    public ImageView imageView;

    public ImageAdView(SplashConfEntity entity, ResultCallback adCallback) {
        this.entity = entity;
        this.adCallback = adCallback;
    }

    @Override
    public View getView(Context context) {
        // show() depends on this view, so getView must run first.
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public boolean show() {
        try {
            // decodeFile returns null for an unreadable file instead of throwing. In that case
            // show() returns false, and AdLayout lets the splash carry on without the ad.
            Bitmap bitmap = BitmapFactory.decodeFile(entity.filepath);
            if (bitmap == null) {
                return false;
            }
            imageView.setImageBitmap(bitmap);
            return true;
        } catch (Exception e) {
            // onStart lets the splash carry on without the ad.
            adCallback.onStart();
            LogUtil.e("[LOG_SPLASH]", "AdImage show error:", e);
            return false;
        }
    }

    @Override
    public void hide() {
        // Ignore for image view
    }

    @Override
    public void setMuted(boolean isMuted) {
        // Ignore for image view
    }
}
