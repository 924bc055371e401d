/*
 * Draws a text sticker. The text is laid out with a 22sp anti-aliased paint, wrapped to 80% of the
 * screen width, and drawn at the sticker frame's top-left. updateText rebuilds the layout and
 * resizes the sticker to the widest line and the layout height.
 */
package app.sticker;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

import com.baidu.hi.imageedit.core.sticker.IMGStickerX;

import ic.StickerText;

public class TextSticker extends IMGStickerX {

    public final TextPaint textPaint;
    public StaticLayout layout;

    public TextSticker(StickerText stickerText) {
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, Resources.getSystem()
                .getDisplayMetrics()));

        // textPaint is created first because updateText sets its color.
        updateText(stickerText);
    }

    @Override
    public void drawSticker(Canvas canvas) {
        super.drawSticker(canvas);
        canvas.save();
        // Moving to the frame's corner lets the layout draw at its own origin.
        canvas.translate(frame.left, frame.top);
        layout.draw(canvas);
        canvas.restore();
    }

    public void updateText(StickerText stickerText) {
        textPaint.setColor(stickerText.getColor());
        layout = new StaticLayout(
                stickerText.getText(),
                textPaint,
                Math.round(0.8f * Resources.getSystem().getDisplayMetrics().widthPixels),
                Layout.Alignment.ALIGN_NORMAL,
                1,
                0,
                false);
        float contentMaxWidth = 0;
        // Width is the widest actual line, not the wrap width: lines of 300 and 500px give 500.
        for (int i = 0; i < layout.getLineCount(); i++) {
            contentMaxWidth = Math.max(contentMaxWidth, layout.getLineWidth(i));
        }
        setStickerSize(contentMaxWidth, layout.getHeight());
    }
}
