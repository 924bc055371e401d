package com.baidu.hi.imageedit.core.sticker;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/** A sticker drawn on the edited picture inside its frame; while selected the frame is outlined. */
public class IMGStickerX {
    public final RectF frame = new RectF();
    public boolean showing;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IMGStickerX() {
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3f);
        framePaint.setColor(Color.WHITE);
    }

    /** Keeps the frame's top-left corner and gives it the new size. */
    public void setStickerSize(float width, float height) {
        frame.set(frame.left, frame.top, frame.left + width, frame.top + height);
    }

    public void drawSticker(Canvas canvas) {
        if (showing) {
            canvas.drawRect(frame, framePaint);
        }
    }
}
