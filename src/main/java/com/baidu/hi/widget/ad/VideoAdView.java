/*
 * Wraps an AdMediaView: getView creates it, and show, setMuted and hide forward to play, mute and
 * release, so getView must come first. Playback errors, whether thrown or reported by the player,
 * lead to onStart.
 */
package com.baidu.hi.widget.ad;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import com.baidu.hi.eapp.entity.SplashConfEntity;
import com.baidu.hi.utils.LogUtil;

import callback.ResultCallback;

public class VideoAdView implements AdViewFactory.AdView {
    public final SplashConfEntity entity;
    public final ResultCallback adCallback;
    public AdMediaView videoView;

    private boolean onVideoError(MediaPlayer mediaPlayer, int what, int extra) {
        adCallback.onStart();
        LogUtil.e("[LOG_SPLASH]",
                "AdVideoView what:" + what + ", extra:" + extra
                        + ", https://developer.android.com/guide/topics/media/media-formats.html");
        LogUtil.e("[LOG_SPLASH]", "AdVideoView :" + entity.toString());
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true;
    }

    public VideoAdView(SplashConfEntity entity, ResultCallback adCallback) {
        this.entity = entity;
        this.adCallback = adCallback;
    }

    @Override
    public View getView(Context context) {
        videoView = new AdMediaView(context);
        return videoView;
    }

    @Override
    public boolean show() {
        try {
            // Set before play so that errors during playback reach onVideoError.
            videoView.setOnErrorListener(this::onVideoError);
            // Always starts muted; sound comes only through setMuted(false).
            videoView.play(entity.filepath, true);
            return true;
        } catch (Exception e) {
            adCallback.onStart();
            LogUtil.e("[LOG_SPLASH]", "AdVideoView show error:", e);
            return false;
        }
    }

    @Override
    public void setMuted(boolean isMuted) {
        videoView.mute(isMuted);
    }

    @Override
    public void hide() {
        // release frees the player, so this view cannot play again.
        videoView.release();
    }
}
