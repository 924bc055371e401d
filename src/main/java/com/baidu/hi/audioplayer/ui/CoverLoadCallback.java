/*
 * Fresco subscriber that puts a fetched cover bitmap into the activity's cover view, or the
 * default background when the bitmap is null or loading fails. Every view change goes through
 * runOnUiThread and is skipped once the activity is finishing or destroyed.
 */
package com.baidu.hi.audioplayer.ui;

import android.graphics.Bitmap;

import com.baidu.hi.R;
import com.baidu.hi.utils.LogUtil;
import com.facebook.common.references.CloseableReference;

import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;

/**
 * 封面加载回调
 */
public class CoverLoadCallback extends BaseBitmapDataSubscriber {
    public final AudioPlayerActivity  activity;

    public CoverLoadCallback(AudioPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNewResultImpl(Bitmap bitmap) {
        if (bitmap == null || activity.isFinishing() || activity.isDestroyed()) {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.runOnUiThread(() ->
                        activity.ivCover.setImageResource(R.drawable.audio_player_bg));
            }
            return;
        }

        // BaseBitmapDataSubscriber only guarantees the bitmap during this callback, so an
        // immutable copy is handed to the UI thread.
        Bitmap config = bitmap.copy(bitmap.getConfig(), false);
        activity.runOnUiThread(() -> {
            // The activity state is checked again because the page can close before the posted
            // runnable runs.
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            activity.ivCover.setImageBitmap(config);
        });
    }

    @Override
    public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        LogUtil.e("AudioPlayerActivity", "Failed to load cover bitmap");
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.runOnUiThread(() ->
                    activity.ivCover.setImageResource(R.drawable.audio_player_bg));
        }
    }
}
