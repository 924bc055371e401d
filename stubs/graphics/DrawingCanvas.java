// Stand-in for the drawing surface (the Graphics2D) of the Android AWT port used with the ported
// POI slide code: it draws onto an android.graphics.Canvas.
package graphics;

import and.awt.Color;

import android.graphics.Canvas;
import android.graphics.Paint;

public class DrawingCanvas {
    private final Canvas canvas;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DrawingCanvas(Canvas canvas) {
        this.canvas = canvas;
        paint.setColor(0xFF000000);
    }

    public int getWidth() {
        return canvas.getWidth();
    }

    public int getHeight() {
        return canvas.getHeight();
    }

    public void fillBackground(Color color) {
        canvas.drawColor(color.getRGB());
    }

    public void setFontSize(float size) {
        paint.setTextSize(size);
    }

    /** Draws the text with its baseline at y. */
    public void drawString(String text, float x, float y) {
        canvas.drawText(text, x, y, paint);
    }
}
