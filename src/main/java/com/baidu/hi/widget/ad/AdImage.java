/*
 * Displays a splash image decoded from the entry's local file path in a center-cropped ImageView.
 * getView must be called before show, since show writes into the view it creates. Any failure to
 * show ends the ad early through onTimeEnd.
 */
package com.baidu.hi.widget.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.baidu.hi.eapp.entity.SplashConfEntity;
import com.baidu.hi.utils.LogUtil;

public class AdImage implements AdFactory.AdDisplay {

    public final SplashConfEntity entity;
    public final AdViewListener listener;
    public ImageView imageView;

    public AdImage(SplashConfEntity entity, AdViewListener listener) {
        this.entity = entity;
        this.listener = listener;
    }

    @Override
    public View getView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public boolean show() {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(entity.filepath);
            // decodeFile returns null when the file is missing or cannot be decoded; this ends the
            // ad and reports false.
            if (bitmap == null) {
                listener.onTimeEnd();
                return false;
            }
            imageView.setImageBitmap(bitmap);
            return true;
        } catch (Exception e) {
            listener.onTimeEnd();
            LogUtil.e("[LOG_SPLASH]", "AdImage show error:", e);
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
