package app.reader;

import android.graphics.Bitmap;

/**
 * The background bitmap the pages are drawn on, sized to the view.
 */
public class ReaderState {
    private Bitmap bitmap;

    public synchronized Bitmap getBitmap() {
        return bitmap;
    }

    public synchronized void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public synchronized void reset() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
