/*
 * Places and draws a text bubble with a triangular arrow aimed at a target rectangle from one of
 * four sides. setText wraps the text and calls rebuildLayout, which settles the bubble width and
 * builds the DynamicLayout. layoutBubble then turns the screen width and target rect into the
 * shared bounds array, which draw and hitTest read. So setText must run before layoutBubble, and
 * layoutBubble before draw or hitTest.
 */
package app.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.MetricAffectingSpan;
import android.view.MotionEvent;

/**
 * 箭头气泡。支持从上下左右四个方向呈现。
 * 多行文本展示，不进行截断。
 */
public class ArrowBubble {

    // 气泡的位置属性，注意这里没有定义NONE
    public static final int DIRECTION_LEFT     = 0;
    public static final int DIRECTION_TOP      = 1;
    public static final int DIRECTION_RIGHT    = 2;
    public static final int DIRECTION_BOTTOM   = 3;
    /**
     * normalizeDirection does not keep this value: like any unknown value it becomes
     * DIRECTION_BOTTOM.
     */
    public static final int DIRECTION_CENTER   = 4;

    public final float padding;
    public final float maxWidth;
    public final float arrowSize;

    public final float margin;
    public final int cornerRadius;
    public final int direction;

    public final TextPaint paint;
    public final Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    public final ArrowDrawer arrowDrawer = new DefaultArrowDrawer();


    /**
     * Null until setText runs rebuildLayout; layoutBubble reads its height without a check.
     */
    public DynamicLayout layout;

    /**
     * Written by layoutBubble: [0] left, [1] top, [2] width, [3] height, [4] the shift back to the
     * unclamped position, negative when pushed right off the left margin and positive when pushed
     * left off the right one.
     */
    public final float[] bounds = new float[5];

    public final float screenMargin;

    /**
     * Upper bound for rebuildLayout, which then overwrites it with the settled width; later
     * rebuilds use that as their bound.
     */
    public float width;

    public SpannableString text;

    public ArrowBubble(float width, float maxWidth, float margin, int cornerRadius,
                       float padding, float arrowSize, float screenMargin,
                       int direction, float textSize, int textColor) {
        this.width = width;
        this.maxWidth = maxWidth;
        this.margin = margin;
        this.cornerRadius = cornerRadius;
        this.padding = padding;
        this.arrowSize = arrowSize;
        this.screenMargin = screenMargin;
        this.direction = normalizeDirection(direction);

        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
    }


    /**
     * Height of an equilateral triangle of side arrowSize, rounded, and how far the arrow tip
     * sticks out: arrowSize 20 gives 17.32, so 17.
     */
    public int triangleHeight(float arrowSize) {
        return (int)Math.round(Math.sqrt(3) / 2 * arrowSize);
    }

    public void layoutBubble(int screenWidth, Rect visibleRect) {
        bounds[3] = layout.getHeight() + padding * 2;

        switch (direction) {
            case DIRECTION_LEFT:
                // The right edge ends triangleHeight plus margin left of the target, leaving room
                // for the arrow.
                bounds[0] = visibleRect.left - triangleHeight(arrowSize) - margin - width;
                bounds[1] = visibleRect.centerY() - bounds[3] / 2;
                bounds[2] = width;

                // Only x is clamped. With screenMargin 16 and a computed left of 4, bounds[4]
                // becomes -12 and the left edge moves to 16; the arrow stays at the vertical
                // centre, so it still points at the target.
                if (bounds[0] < screenMargin) {
                    bounds[4] = bounds[0] - screenMargin;
                    bounds[0] = screenMargin;
                } else if (bounds[0] + width > screenWidth - screenMargin) {
                    bounds[4] = bounds[0] + width - (screenWidth - screenMargin);
                    bounds[0] = screenWidth - screenMargin - width;
                } else {
                    bounds[4] = 0;
                }
                break;

            case DIRECTION_TOP:
                bounds[0] = visibleRect.centerX() - width / 2;
                // Equals top minus bounds[3], triangleHeight and margin, so the bubble's bottom
                // clears the downward arrow.
                bounds[1] = visibleRect.top - layout.getHeight() - padding * 2 - triangleHeight(arrowSize) - margin;
                bounds[2] = width;

                // Right clamp: screenWidth 1080, screenMargin 16, width 300 and left 800 give a
                // right edge of 1100, past 1064, so bounds[4] is 36, left becomes 764, and the
                // arrow shifts 36 right of centre.
                if (bounds[0] < screenMargin) {
                    bounds[4] = bounds[0] - screenMargin;
                    bounds[0] = screenMargin;
                } else if (bounds[0] + width > screenWidth - screenMargin) {
                    bounds[4] = bounds[0] + width - (screenWidth - screenMargin);
                    bounds[0] = screenWidth - screenMargin - width;
                } else {
                    bounds[4] = 0;
                }
                break;

            case DIRECTION_RIGHT:
                bounds[0] = visibleRect.right + triangleHeight(arrowSize) + margin;
                bounds[1] = visibleRect.centerY() - bounds[3] / 2;
                bounds[2] = width;

                if (bounds[0] < screenMargin) {
                    bounds[4] = bounds[0] - screenMargin;
                    bounds[0] = screenMargin;
                } else if (bounds[0] + width > screenWidth - screenMargin) {
                    bounds[4] = bounds[0] + width - (screenWidth - screenMargin);
                    bounds[0] = screenWidth - screenMargin - width;
                } else {
                    bounds[4] = 0;
                }
                break;

            case DIRECTION_BOTTOM:
                bounds[0] = visibleRect.centerX() - width / 2;
                bounds[1] = visibleRect.bottom + triangleHeight(arrowSize) + margin;
                bounds[2] = width;

                if (bounds[0] < screenMargin) {
                    bounds[4] = bounds[0] - screenMargin;
                    bounds[0] = screenMargin;
                } else if (bounds[0] + width > screenWidth - screenMargin) {
                    bounds[4] = bounds[0] + width - (screenWidth - screenMargin);
                    bounds[0] = screenWidth - screenMargin - width;
                } else {
                    bounds[4] = 0;
                }
                break;
        }
    }

    public void draw(Canvas canvas) {
        if(!hasText()) return;

        if(TextUtils.isEmpty(text)) {
            return;
        }

        // The background is drawn first so the text lands on top.
        if(layout != null) {
            canvas.save();
            // Drawn with (0,0) at the bubble's top-left; bounds are truncated to int for the rect
            // and offset.
            canvas.translate(bounds[0], bounds[1]);
            Rect boundRec = new Rect();
            boundRec.set(0, 0, (int)bounds[2], (int)bounds[3]);
            drawBubble(boundRec, canvas, (int)bounds[4], cornerRadius);
            canvas.restore();

            canvas.save();
            canvas.translate(bounds[0] + padding, bounds[1] + padding);
            layout.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Traces one closed path clockwise from the top-left, rounding corners with quadratic curves
     * of radius r and splicing the arrow into the edge facing the target, then fills it.
     */
    public final void drawBubble(Rect rect, Canvas c, int offset, float r) {
        Paint naviPaint = new Paint();
        naviPaint.setAntiAlias(true);
        // ARGB with alpha 0x80, a half-transparent black.
        naviPaint.setColor(0x80000000);

        Path path = new Path();
        path.moveTo(rect.left, rect.top + r);
        path.quadTo(rect.left, rect.top, rect.left + r, rect.left);
        // top
        if (direction == DIRECTION_BOTTOM) {
            Point arrowPoint = new Point();
            arrowPoint.set(Math.round(rect.centerX() - arrowSize + offset), rect.top);
            arrowDrawer.drawTopArrow(path, arrowPoint.x, arrowPoint.y,
                    arrowPoint.x + arrowSize, arrowPoint.y - triangleHeight(arrowSize),
                    arrowPoint.x + arrowSize * 2, arrowPoint.y);
        }

        path.lineTo(rect.right - r, rect.left);
        path.quadTo(rect.right, rect.top, rect.right, rect.top + r);
        // right
        if (direction == DIRECTION_LEFT) {
            Point arrowPoint = new Point();
            arrowPoint.set(rect.right, Math.round(rect.centerY() - arrowSize));
            arrowDrawer.drawRightArrow(path, arrowPoint.x, arrowPoint.y,
                    arrowPoint.x + triangleHeight(arrowSize), arrowPoint.y + arrowSize,
                    arrowPoint.x, arrowPoint.y + arrowSize * 2);
        }

        path.lineTo(rect.right, rect.bottom - r);
        path.quadTo(rect.right, rect.bottom, rect.right - r, rect.bottom);
        // bottom
        if (direction == DIRECTION_TOP) {
            Point arrowPoint = new Point();
            arrowPoint.set(Math.round(rect.centerX() + arrowSize + offset), rect.bottom);
            arrowDrawer.drawBottomArrow(path, arrowPoint.x, arrowPoint.y,
                    arrowPoint.x - arrowSize, arrowPoint.y + triangleHeight(arrowSize),
                    arrowPoint.x - arrowSize * 2, arrowPoint.y);
        }

        path.lineTo(rect.left + r, rect.bottom);
        path.quadTo(rect.left, rect.bottom, rect.left, rect.bottom - r);
        // left
        if (direction == DIRECTION_RIGHT) {
            Point arrowPoint = new Point();
            arrowPoint.set(rect.left, Math.round(rect.centerY() + arrowSize));
            arrowDrawer.drawLeftArrow(path, arrowPoint.x, arrowPoint.y,
                    arrowPoint.x - triangleHeight(arrowSize), arrowPoint.y - arrowSize,
                    arrowPoint.x, arrowPoint.y - arrowSize * 2);
        }

        path.close();
        c.drawPath(path, naviPaint);
    }

    public int normalizeDirection(int direction) {
        switch (direction) {
            case DIRECTION_LEFT:
                return DIRECTION_LEFT;

            case DIRECTION_TOP:
                return DIRECTION_TOP;

            case DIRECTION_RIGHT:
                return DIRECTION_RIGHT;
            // 默认是从底部展现
            default:
            case DIRECTION_BOTTOM:
                return DIRECTION_BOTTOM;
        }
    }

    public final void rebuildLayout() {
        // 测量文本长度
        float measureW = measureTextWidth() + padding * 2;

        // TipsDrawer passes the panel's minimum width as maxWidth and its maximum as width, so
        // this clamps the text width between the two.
        if (measureW <= maxWidth) {
            measureW = maxWidth;
        } else if (measureW >= width) {
            measureW = width;
        }
        // Example: maxWidth 100, width 400, padding 10; text 150 wide gives 170, kept; text 50
        // wide gives 70, raised to 100.
        width = measureW;

        // Wraps at width minus both paddings, spacing multiplier 1 plus 1 px per line, no font
        // padding.
        layout = new DynamicLayout(text, paint, (int) (width - padding * 2), alignment, 1, 1, false);
    }

    /**
     * Measures only the line with the most characters, the first on ties, which may not be widest
     * in pixels.
     */
    public final float measureTextWidth() {
        float width = 0f;

        String allText = text.toString();
        if (allText.contains("\n")) {
            // 多行文字, 取最长的行的长度
            String [] lines = allText.split("\n");

            int index = 0;
            int maxLength = 0;
            for (int i = 0; i < lines.length; ++i) {
                String line = lines[i];
                if (line.length() > maxLength) {
                    maxLength = line.length();
                    index = i;
                }
            }

            width = paint.measureText(lines[index]);
        } else {
            width = paint.measureText(allText);
        }

        return width;
    }


    public void setText(CharSequence cs) {
        // Null keeps the old text; a string equal to the current one, spans aside, skips the
        // rebuild.
        if (cs == null) return;
        // 命中
        if (text != null && cs.toString().equals(text.toString())) {
            return;
        }
        SpannableString ss = new SpannableString(cs);
        // The span's overrides leave the paint unchanged, so measuring and drawing are unaffected.
        ss.setSpan(new NoMetricSpan(), 0, ss.length(), 0);
        this.text = ss;
        rebuildLayout();
    }


    /**
     * Raw screen coordinates truncated to int, edges inclusive; before layoutBubble, bounds is all
     * zeros and only (0,0) hits.
     */
    public boolean hitTest(MotionEvent event) {
        // 检测(x, y) 是否在气泡内
        int x = (int)event.getRawX();
        int y = (int)event.getRawY();

        return !(x < bounds[0]
                || x > bounds[0] + bounds[2]
                || y < bounds[1]
                || y > bounds[1] + bounds[3]);
    }

    public boolean hasText() {
        return !TextUtils.isEmpty(text);
    }

    public static class NoMetricSpan extends MetricAffectingSpan {
        @Override
        public void updateMeasureState(TextPaint paint) {
            // No-op
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            // No-op
        }
    }

}
