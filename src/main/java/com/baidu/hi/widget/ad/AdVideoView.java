/*
 * Plays a splash video through an AdMediaView created by getView. getView must run before show,
 * hide or mute, since all three use that view.
 */
package com.baidu.hi.widget.ad;

import android.content.Context;
import android.view.View;

import com.baidu.hi.eapp.entity.SplashConfEntity;
import com.baidu.hi.utils.LogUtil;

public class AdVideoView implements AdFactory.AdDisplay{

    public final SplashConfEntity entity;
    public final AdViewListener listener;
    public AdMediaView mediaView;

    public AdVideoView(SplashConfEntity entity, AdViewListener listener) {
        this.entity = entity;
        this.listener = listener;
    }

    @Override
    public View getView(Context context) {
        mediaView = new AdMediaView(context);
        return mediaView;
    }

    @Override
    public boolean show() {
        try {
            // The error listener is set before play so that playback errors also end the ad
            // through onTimeEnd. It logs the error codes and the entry, and returns true to mark
            // the error handled.
            mediaView.setOnErrorListener((mp, what, extra) -> {
                listener.onTimeEnd();
                LogUtil.e("[LOG_SPLASH]", "AdVideoView what:" + what
                        + ", extra:" + extra
                        + ", https://developer.android.com/guide/topics/media/media-formats.html");
                LogUtil.e("[LOG_SPLASH]", "AdVideoView :" + entity.toString());
                return true;
            });
            mediaView.play(entity.filepath, true);
            return true;
        } catch (Exception e) {
            // An exception thrown while starting playback ends the ad the same way, and show then
            // returns false.
            listener.onTimeEnd();
            LogUtil.e("[LOG_SPLASH]", "AdVideoView show error:", e);
        }
        return false;
    }

    @Override
    public void hide() {
        mediaView.stop();
    }

    @Override
    public void mute(boolean mute) {
        mediaView.mute(mute);
    }

}
