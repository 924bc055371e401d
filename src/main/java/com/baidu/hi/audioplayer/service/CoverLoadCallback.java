/*
 * Receives the decoded cover from the Fresco request that loadCoverBitmap starts and hands a copy
 * to the service on its main-thread handler, where the old cover is recycled, the copy becomes
 * coverBitmap, and the notification and media session are rebuilt. A null bitmap does nothing, and
 * a failure is only logged, so the default cover stays in use.
 */
package com.baidu.hi.audioplayer.service;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.baidu.hi.utils.LogUtil;
import com.facebook.common.references.CloseableReference;

import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;

public class CoverLoadCallback extends BaseBitmapDataSubscriber {
    public final AudioPlayerService service;

    public CoverLoadCallback(AudioPlayerService service) {
        this.service = service;
    }

    @Override
    public void onNewResultImpl(@Nullable Bitmap bitmap) {
        if (bitmap != null) {
            // The pipeline's bitmap is released after delivery, so keep a copy.
            Bitmap copy = bitmap.copy(bitmap.getConfig(), false);
            // The callback runs on the pipeline's thread, so the cover swap and UI updates are
            // posted to the main handler; the copy is made before posting because only it outlives
            // this call.
            service.handler.post(() -> {
                service.recycleCoverBitmap();
                service.coverBitmap = copy;
                LogUtil.i(AudioPlayerService.TAG, "loadCoverBitmap success: cover=" + copy.getWidth() + "x" + copy.getHeight());
                service.updateNotification();
                service.updateMediaSession();
            });
        }
    }

    @Override
    public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        LogUtil.e(AudioPlayerService.TAG, "Failed to load cover bitmap");
    }
}
