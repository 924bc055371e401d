/*
 * A Drawable that paints either a rotated bitmap or a repeated text watermark. The constructors
 * fix the text and color and pick the spacing once through pickStep. Builder collects text,
 * opacity, size, rotation, order mode and color, converts opacity to alpha and dp to pixels, and
 * passes them to the full constructor. draw rotates the canvas and fills a grid larger than the
 * bounds with the text, shifting every other row. setAlpha and setColorFilter are ignored, so the
 * look is fixed when the drawable is built.
 */
package app.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.baidu.hi.R;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;

import java.util.Random;

/**
 * <pre>
 *     使用步骤：
 *     Drawable wd = new WaterMarkDrawable.Builder()
 *         .setText("水印文字")
 *         .setTextSize(14)
 *         .setOpacity(2)
 *         .setRotation(-15)
 *         .setOrderMode(WaterMarkDrawable.ORDER_ORDERED)
 *         .setColor("#00A0E9")
 *         .build(context);
 * </pre>
 */
public class WaterMarkDrawable extends Drawable {

    public static final String TAG = "DefaultWaterMarkDrawable";

    public static final int DEFAULT_ROTATION = 0;
    public static final int DEFAULT_ALPHA = 128;
    /**
     * Already converted to pixels once when the class loads, unlike the STEP values, which stay in
     * dp until draw.
     */
    public static final int DEFAULT_TEXT_SIZE = Utils.dpToPx(14);
    public static final String ORDER_ORDERED = "ORDERED";
    public static final String ORDER_RANDOM = "RANDOM";
    public static final int STEP_SMALL = 50;
    public static final int STEP_MEDIUM = 80;
    public static final int STEP_LARGE = 100;
    public final String text;
    public final int color;
    public int textSize = DEFAULT_TEXT_SIZE;
    public int rotation = DEFAULT_ROTATION;
    public int alpha = DEFAULT_ALPHA;
    public int spacing;
    public String orderMode = ORDER_ORDERED;
    public final Paint paint = new Paint();
    /**
     * When set, draw paints only this bitmap and ignores text and spacing.
     */
    public Bitmap watermarkImage = null;

    public final int pickStep() {
        if (ORDER_RANDOM.equals(orderMode)) {
            // Each of the three steps is equally likely. Because this runs once per construction,
            // the spacing stays the same across redraws.
            int random = new Random().nextInt(3);
            switch (random) {
                case 0:
                    return STEP_SMALL;
                case 1:
                    return STEP_MEDIUM;
                default:
                    return STEP_LARGE;
            }
        }
        // ORDERED, null or any other mode string gives the medium step.
        return STEP_MEDIUM;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Both return paths call restore, which keeps save and restore paired.
        canvas.save();

        if(null != watermarkImage){
            Matrix matrix = new Matrix();
            // The bitmap turns about its own center and is drawn at the canvas origin, without
            // scaling to the bounds.
            matrix.postRotate(rotation, watermarkImage.getWidth()/2, watermarkImage.getHeight()/2);
            canvas.drawBitmap(watermarkImage, matrix, paint);
            canvas.restore();
            return;
        }

        Rect bounds = getBounds();
        // For bounds 0,0,300,400 the diagonal is 500.
        int diagonal = (int) Math.sqrt(
            Math.pow(bounds.bottom, 2) + Math.pow(bounds.right, 2));

        // With those bounds, right is 300 + (500 - 150) = 650 and bottom is 400 + (500 - 200) =
        // 700. The grid spans -650..650 by -700..700, so the rotated text still covers the visible
        // area.
        int right = bounds.right + (diagonal - (bounds.right / 2));
        int bottom = bounds.bottom + (diagonal - (bounds.bottom / 2));

        // The turn is about the canvas origin at top-left, not the center, which is why the grid
        // extends into negative coordinates.
        canvas.rotate(rotation);

        // 透明背景
        canvas.drawColor(Color.TRANSPARENT);

        paint.setColor(color);
        // setColor also sets the alpha channel, so alpha must be applied after it. This lets a
        // six-digit color such as "#00A0E9" draw at the builder's alpha.
        paint.setAlpha(alpha);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);

        int row = 0;
        float textWidth = paint.measureText(text);
        // Columns step by text width plus spacing, but rows step by spacing alone, so the row gap
        // does not grow with text size.
        float xSpan = textWidth + Utils.dpToPx(spacing);
        int ySpan = Utils.dpToPx(spacing);
        for (int y = -bottom + ySpan; y <= bottom; y += ySpan, row++) {
            // Odd rows start one spacing further right, which staggers the lines.
            for (float x = -right + (row % 2) * Utils.dpToPx(spacing); x < right; x += xSpan) {
                canvas.drawText(text, x, y, paint);
            }
        }

        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        //no op
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        //no op
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    public WaterMarkDrawable(Context context, String text, int color, int alpha, int textSize, int rotation, String orderMode) {
        this.text = text;
        // Only positive values are used as given. The builder's default of 0 and any negative
        // value fall back to R.color.L_25.
        if (color > 0) {
            this.color = color;
        } else {
            this.color = ContextCompat.getColor(context, R.color.L_25);
        }
        this.alpha = alpha;
        this.textSize = textSize;
        this.rotation = rotation;
        this.orderMode = orderMode;
        // The step is picked after orderMode is set, so RANDOM takes effect here. The shorter
        // constructors keep ORDERED and always get the medium step.
        this.spacing = pickStep();
    }

    /**
     * Alpha, text size, rotation and order mode keep their field defaults.
     */
    public WaterMarkDrawable(Context context, String text) {
        this.text = text;
        this.color = ContextCompat.getColor(context, R.color.L_25);
        this.spacing = pickStep();
    }

    public WaterMarkDrawable(Context context, String text, Bitmap bitmap) {
        this.text = text;
        this.color = ContextCompat.getColor(context, R.color.L_25);
        // The text is stored but never drawn, because draw returns after painting the bitmap.
        this.watermarkImage = bitmap;
        this.spacing = pickStep();
    }

    public static class Builder {

        public String text;
        public int alpha = DEFAULT_ALPHA;
        public int color;
        public int textSize = DEFAULT_TEXT_SIZE;
        public int rotation = DEFAULT_ROTATION;
        public String orderMode = ORDER_ORDERED;

        public WaterMarkDrawable build(Context context) {
            return new WaterMarkDrawable(context, text, color, alpha, textSize, rotation, orderMode);
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        /**
         * 透明度百分比(0为完全不透明，100为完全透明，小于0时忽略)
         *
         * @param opacity 5
         * @return Builder
         */
        public Builder setOpacity(int opacity) {
            if (opacity < 0) {
                return this;
            }

            // For example, opacity 5 gives (100 - 5) / 100 × 255 = 242.25, stored as 242; opacity
            // 0 gives 255.
            double result = (100 - opacity) / 100d * 255;
            this.alpha = (int) result;
            return this;
        }

        /**
         * 水印旋转角度
         *
         * @param rotation -15
         * @return Builder
         */
        public Builder setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        /**
         * 排列模式 ORDERED 有序模式,RANDOM 交错水印模式
         *
         * @param orderMode RANDOM
         * @return Builder
         */
        public Builder setOrderMode(String orderMode) {
            this.orderMode = orderMode;
            return this;
        }

        /**
         * 文字大小
         *
         * @param textSize 2
         * @return Builder
         */
        public Builder setTextSize(int textSize) {
            if (textSize <= 0) {
                return this;
            }
            // Converted here, so build always passes pixels, just as the default size already is.
            this.textSize = Utils.dpToPx(textSize);
            return this;
        }

        /**
         * 水印文本颜色
         *
         * @param textColor #ebebeb
         * @return Builder
         */
        public Builder setColor(String textColor) {
            if (TextUtils.isEmpty(textColor)) {
                return this;
            }
            // A parse error is logged and the color keeps its previous value.
            try {
                this.color = parseColor(textColor);
            } catch (Exception e) {
                LogUtil.d(TAG, "DefaultWaterMarkDrawable#textColor", e);
            }
            return this;
        }

        public static int parseColor(String color) {
            // After '#' the digits are read as hex and the cast keeps the low 32 bits; "#00A0E9"
            // gives 0x00A0E9. Non-hex digits or a bare "#" throw, which setColor catches.
            if (color.charAt(0) == '#') {
                long value = Long.parseLong(color.substring(1), 16);
                return (int) value;
            }
            // A string without a leading '#' always gives the constant 128.
            return 128;
        }
    }

}
