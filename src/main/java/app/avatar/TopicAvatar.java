/*
 * Postprocessor that fills the bitmap with the given color and draws the icon over it, offset
 * toward the middle; a null or recycled icon leaves the bitmap untouched. The cache key depends
 * only on the topic id.
 */
package app.avatar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * 背景色加居中图标的头像
 */
public class TopicAvatar extends BasePostprocessor {

    public final String color;
    public final Bitmap icon;
    public final String topicId;

    public CacheKey cachedImage;

    public TopicAvatar(String color, Bitmap icon, String topicId) {
        this.color = color;
        this.icon = icon;
        this.topicId = topicId;
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        if (cachedImage == null)
            cachedImage = new SimpleCacheKey("HI_TOPIC_" + topicId);
        return cachedImage;
    }

    @Override
    public void process(Bitmap bitmap) {
        super.process(bitmap);
        if (icon != null && !icon.isRecycled()) {
            Canvas canvas = new Canvas(bitmap);
            // Reused for y as well, so the icon is centered on both axes for a square bitmap and
            // icon: width 120 and icon 48 give 36.
            float xOffset = (bitmap.getWidth() - icon.getWidth()) / 2f;
            canvas.drawColor(Color.parseColor(color));
            canvas.drawBitmap(icon, xOffset, xOffset, null);
        }
    }
}
