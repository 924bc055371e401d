/*
 * Postprocessor that strokes a 6-pixel rectangle along the canvas clip bounds, over the existing
 * image; its cache key is built once from the given key.
 */
package app.avatar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * 带蓝色描边的头像
 */
public class RoamAvatar extends BasePostprocessor {

    public final String key;
    public CacheKey cachedImage;

    public RoamAvatar(String key) {
        this.key = key;
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        if (cachedImage == null)
            cachedImage = new SimpleCacheKey("ROAM_MSG " + key);
        return cachedImage;
    }

    @Override
    public void process(Bitmap bitmap) {
        super.process(bitmap);
        Canvas canvas = new Canvas(bitmap);
        Rect rect = canvas.getClipBounds();
        Paint strokePaint = new Paint();
        strokePaint.setColor(Color.parseColor("#3275FA"));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(6.0f);
        strokePaint.setAntiAlias(true);
        strokePaint.setFilterBitmap(true);
        // The stroke is centered on the rectangle edges, so about half its width falls outside the
        // bitmap and only the inner part shows.
        canvas.drawRect(rect, strokePaint);
    }
}
