/*
 * Draws concentric centred rings that keep growing and restarting as a pulsing animation.
 * starCircle builds one Circle per ring from minCircle, maxCircle and circleNum and clears
 * stopped. Each onDraw then paints every ring with an alpha that falls as its radius grows,
 * advances the radius by step, and calls invalidate so drawing repeats until stopCircle. Builder
 * collects optional overrides and applies them just before starting.
 */
package com.baidu.hi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.baidu.hi.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SpeechView extends View {
    /**
     * Rebuilt by each starCircle; onDraw updates the entries in place.
     */
    public final List<Circle> circles = new ArrayList<>();
    public final Paint paint;

    public int circleNum;
    public int step;
    public int minCircle;
    public int maxCircle;
    public int circleColor;

    /**
     * True until starCircle; while true, onDraw draws nothing and requests no further frames.
     */
    public boolean stopped = true;

    /**
     * Pixel offsets of the ring centre from the middle of the view.
     */
    public int xOff;
    public int yOff;

    public SpeechView(Context context) {
        this(context, null);
    }

    public SpeechView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeechView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by index in the SpeechView styleable; absent ones default to 2
        // rings, step 2, 40 dp and 200 dp bounds, black, and no offset.
        TypedArray a = context.obtainStyledAttributes(attrs, com.baidu.hi.R.styleable.SpeechView);

        circleNum = a.getInt(1, 2);

        step = a.getInt(4, 2);

        minCircle = a.getDimensionPixelSize(3, Utils.dpToPx(40.0F));

        circleColor = a.getColor(0, Color.BLACK);

        maxCircle = a.getDimensionPixelSize(2, Utils.dpToPx(200.0F));

        xOff = a.getDimensionPixelSize(5, 0);
        yOff = a.getDimensionPixelSize(6, 0);
        a.recycle();
        paint = new Paint();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (stopped) {
            return;
        }
        for (int i = 0; i < circles.size(); i++) {
            Circle circle = circles.get(i);
            paint.setColor(circle.getColor());

            // Alpha falls linearly from 255 at radius 0 to 0 at radius maxCircle; e.g. maxCircle
            // 200 and radius 120 give 255 - 1.275 * 120 = 102.
            int alpha = (int) (255.0 - 255.0 / maxCircle * circle.getRadius());
            paint.setAlpha(alpha);
            // Half of the stored radius is passed as the drawn radius.
            canvas.drawCircle(getWidth() / 2 + xOff, getHeight() / 2 + yOff, circle.getRadius() / 2, paint);

            circle.setRadius(circle.getRadius() + step);

            // Each ring grows by step per frame from the third constructor argument and restarts
            // there once past the second. With minCircle 40, maxCircle 200 and two rings, they
            // cycle 40 to 120 and 120 to 200.
            if (circle.getRadius() > circle.getMinRadius()) {
                circle.setRadius(circle.getMaxRadius());
            }
            circles.set(i, circle);
        }

        // Requesting another draw here drives the animation; it stops only when stopped makes
        // onDraw return first.
        invalidate();

    }

    public void starCircle() {

        stopped = false;
        circles.clear();

        for (int i = 0; i < circleNum; i++) {
            // Bands split the span evenly by integer division, e.g. a span of 160 over 3 rings
            // gives 53 px. The step is computed inside the loop, so a circleNum of 0 or less
            // builds no rings and never divides.
            int circleStep = (maxCircle - minCircle) / circleNum;
            Circle circle = new Circle(circleColor, minCircle + circleStep * (i + 1), minCircle + circleStep * i);
            circles.add(circle);
        }
        postInvalidate();
    }

    public void stopCircle() {
        stopped = true;
    }

    /**
     * Colour, count and both bounds take effect at the next starCircle; step, offsets and
     * maxCircle's effect on alpha apply from the next frame.
     */
    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public void setCircleNum(int circleNum) {
        this.circleNum = circleNum;
    }

    public void setMaxCircle(int maxCircle) {
        this.maxCircle = maxCircle;
    }

    public void setMixCircle(int minCircle) {
        this.minCircle = minCircle;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setxOff(int xOff) {
        this.xOff = xOff;
    }

    public void setyOff(int yOff) {
        this.yOff = yOff;
    }

    public static class Circle {
        public int color;
        public int radius;
        public int minRadius;
        public int maxRadius;

        public Circle(@ColorInt int color, int minRadius, int maxRadius) {
            this.color = color;
            this.minRadius = minRadius;
            this.maxRadius = maxRadius;
            radius = maxRadius;
        }

        public int getColor() {
            return color;
        }

        public int getRadius() {
            return radius;
        }

        public int getMinRadius() {
            return minRadius;
        }

        public int getMaxRadius() {
            return maxRadius;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setRadius(int radius) {
            this.radius = radius;
        }

        public void setMinRadius(int minRadius) {
            this.minRadius = minRadius;
        }

        public void setMaxRadius(int maxRadius) {
            this.maxRadius = maxRadius;
        }
    }

    public static class Builder {
        public final SpeechView speechView;

        public int circleColor;
        public int circleNum;

        public int maxCircle;
        public int mixCircle;
        public int step;

        public int xOff;
        public int yOff;

        public Builder(SpeechView speechView) {
            this.speechView = speechView;
        }

        public Builder circleColor(@ColorInt int circleColor) {
            this.circleColor = circleColor;
            return this;
        }

        public Builder circleNum(int circleNum) {
            this.circleNum = circleNum;
            return this;
        }

        public Builder maxCircle(int maxCircle) {
            this.maxCircle = maxCircle;
            return this;
        }

        public Builder mixCircle(int mixCircle) {
            this.mixCircle = mixCircle;
            return this;
        }

        public Builder step(int step) {
            this.step = step;
            return this;
        }

        public Builder xOff(int xOff) {
            this.xOff = xOff;
            return this;
        }

        public Builder yOff(int yOff) {
            this.yOff = yOff;
            return this;
        }

        /**
         * Fields left at 0 are skipped, so 0 itself (a fully transparent colour or a zero offset)
         * cannot be set through the builder and the view keeps its current value. starCircle then
         * rebuilds the rings.
         */
        public void start() {
            if (speechView == null) {
                return;
            }

            if (circleColor != 0) {
                speechView.setCircleColor(circleColor);
            }

            if (circleNum != 0) {
                speechView.setCircleNum(circleNum);
            }
            if (maxCircle != 0) {
                speechView.setMaxCircle(maxCircle);
            }
            if (mixCircle != 0) {
                speechView.setMixCircle(mixCircle);
            }
            if (step != 0) {
                speechView.setStep(step);
            }
            if (xOff != 0) {
                speechView.setxOff(xOff);
            }
            if (yOff != 0) {
                speechView.setyOff(yOff);
            }
            speechView.starCircle();
        }
    }
}
