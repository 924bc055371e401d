/*
 * Fresco postprocessor that paints a group avatar in place: it fills the bitmap with the parsed
 * color, then draws the label in white at half the bitmap width as text size, centered on both
 * axes. The cache key is built once from the group id and label.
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
 * 群聊文字头像
 */
public class GroupAvatar extends BasePostprocessor {
    public final String colorHex;
    public final String label;
    public final String groupId;
    public CacheKey cachedImage;

    public GroupAvatar(String colorHex, String label, String groupId) {
        this.colorHex = colorHex;
        this.label = label;
        this.groupId = groupId;
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        // Built lazily and reused; the color is not part of the key, so instances with the same id
        // and label but different colors produce equal keys.
        if (cachedImage == null)
            cachedImage = new SimpleCacheKey("HI_GROUP " + groupId + label);
        return cachedImage;
    }

    @Override
    public void process(Bitmap bitmap) {
        super.process(bitmap);
        final int width = bitmap.getWidth(), height = bitmap.getHeight();
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.parseColor(colorHex));
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setTextSize((float) width / 2);
        float textWidth, textHeight;
        textWidth = paint.measureText(label == null ? "" : label);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Baseline that centers the glyph box vertically, since ascent is negative: height 100,
        // ascent -40 and descent 10 give 65, so the box spans 25 to 75.
        textHeight = (height - fm.descent - fm.ascent) / 2;
        canvas.drawText(label == null ? "" : label, (width - textWidth) / 2, textHeight, paint);
    }
}
