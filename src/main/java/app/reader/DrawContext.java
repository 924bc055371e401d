package app.reader;

import android.graphics.Bitmap;
import android.text.TextPaint;

/**
 * The paint the text is drawn with and the drawn current page.
 */
public class DrawContext {
    public final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private Bitmap pageBitmap;

    public synchronized Bitmap getPageBitmap() {
        return pageBitmap;
    }

    /** The previous page bitmap is recycled. */
    public synchronized void setPageBitmap(Bitmap bitmap) {
        if (pageBitmap != null && pageBitmap != bitmap) {
            pageBitmap.recycle();
        }
        pageBitmap = bitmap;
    }

    public void release() {
        setPageBitmap(null);
        paint.reset();
    }
}
