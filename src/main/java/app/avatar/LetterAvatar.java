/*
 * Postprocessor that writes the name in white over the existing bitmap content, centered, with
 * text size a third of the bitmap width; no background is painted. Its cache key is built once
 * from the name.
 */
package app.avatar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * 联系人文字头像
 */
public class LetterAvatar extends BasePostprocessor {

    public final String name;
    public CacheKey cachedImage;

    public LetterAvatar(String name) {
        this.name = name;
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        if (cachedImage == null)
            cachedImage = new SimpleCacheKey("Hi_Contact" + name);
        return cachedImage;
    }

    @Override
    public void process(Bitmap bitmap) {
        super.process(bitmap);
        final int width = bitmap.getWidth();
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setTextSize((float) width / 3);
        float textWidth = paint.measureText(name == null ? "" : name);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Offset from the vertical center to the baseline: top -30 and bottom 10 give 40/2 - 10 =
        // 10, so the glyph box runs from h/2 - 20 to h/2 + 20.
        float textHeight = (fm.bottom - fm.top) / 2 - fm.bottom;
        canvas.drawText(name == null ? "" : name, (width - textWidth) / 2, textHeight + (float) bitmap.getHeight() / 2, paint);
    }
}
