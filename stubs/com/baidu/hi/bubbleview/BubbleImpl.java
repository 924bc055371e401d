// Stand-in for the bubble view library (see BubbleStyle): the drawing shared by the bubble layouts.
package com.baidu.hi.bubbleview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

class BubbleImpl implements BubbleStyle {
    private final View view;
    private final float density;
    private ArrowDirection direction = ArrowDirection.None;
    private ArrowPosPolicy policy = ArrowPosPolicy.TargetCenter;
    private View target;
    private float arrowPosDelta;
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int[] basePadding = new int[4];

    BubbleImpl(View view) {
        this.view = view;
        this.density = view.getResources().getDisplayMetrics().density;
        fill.setColor(0xCC000000);
        basePadding[0] = view.getPaddingLeft();
        basePadding[1] = view.getPaddingTop();
        basePadding[2] = view.getPaddingRight();
        basePadding[3] = view.getPaddingBottom();
        view.setWillNotDraw(false);
    }

    private float arrowHeight() {
        return 6 * density;
    }

    @Override
    public void setArrowDirection(ArrowDirection direction) {
        this.direction = direction;
        requestUpdateBubble();
    }


    @Override
    public void setArrowPosPolicy(ArrowPosPolicy policy) {
        this.policy = policy;
        requestUpdateBubble();
    }

    @Override
    public void setArrowTo(View target) {
        this.target = target;
        requestUpdateBubble();
    }

    @Override
    public void setArrowPosDelta(float delta) {
        arrowPosDelta = delta;
        requestUpdateBubble();
    }

    @Override
    public void setArrowColor(int color) {
        fill.setColor(color);
        view.invalidate();
    }

    @Override
    public void setFillColor(int color) {
        fill.setColor(color);
        view.invalidate();
    }

    /**
     * Makes room for the arrow on its side and redraws.
     */
    @Override
    public void requestUpdateBubble() {
        int a = (int) arrowHeight();
        view.setPadding(basePadding[0] + (direction == ArrowDirection.Left ? a : 0),
                basePadding[1] + (direction == ArrowDirection.Up ? a : 0),
                basePadding[2] + (direction == ArrowDirection.Right ? a : 0),
                basePadding[3] + (direction == ArrowDirection.Down ? a : 0));
        view.invalidate();
    }

    /**
     * Position of the arrow along its edge, in this view's coordinates.
     */
    private float arrowPos(boolean horizontalEdge) {
        float size = horizontalEdge ? view.getWidth() : view.getHeight();
        float pos;
        if (policy == ArrowPosPolicy.TargetCenter && target != null) {
            int[] self = new int[2];
            int[] other = new int[2];
            view.getLocationOnScreen(self);
            target.getLocationOnScreen(other);
            pos = horizontalEdge ? other[0] - self[0] + target.getWidth() / 2f
                    : other[1] - self[1] + target.getHeight() / 2f;
        } else if (policy == ArrowPosPolicy.SelfBegin) {
            pos = 4 * arrowHeight();
        } else if (policy == ArrowPosPolicy.SelfEnd) {
            pos = size - 4 * arrowHeight();
        } else {
            pos = size / 2f;
        }
        float min = 3 * arrowHeight();
        return Math.max(min, Math.min(size - min, pos + arrowPosDelta));
    }

    void draw(Canvas canvas) {
        float a = arrowHeight();
        float w = view.getWidth();
        float h = view.getHeight();
        RectF body = new RectF(direction == ArrowDirection.Left ? a : 0, direction == ArrowDirection.Up ? a : 0,
                w - (direction == ArrowDirection.Right ? a : 0), h - (direction == ArrowDirection.Down ? a : 0));
        path.reset();
        path.addRoundRect(body, 2 * a / 1.5f, 2 * a / 1.5f, Path.Direction.CW);
        if (direction != ArrowDirection.None) {
            boolean horizontalEdge = direction == ArrowDirection.Up || direction == ArrowDirection.Down;
            float p = arrowPos(horizontalEdge);
            Path arrow = new Path();
            switch (direction) {
                case Up:
                    arrow.moveTo(p - a, a);
                    arrow.lineTo(p, 0);
                    arrow.lineTo(p + a, a);
                    break;
                case Down:
                    arrow.moveTo(p - a, h - a);
                    arrow.lineTo(p, h);
                    arrow.lineTo(p + a, h - a);
                    break;
                case Left:
                    arrow.moveTo(a, p - a);
                    arrow.lineTo(0, p);
                    arrow.lineTo(a, p + a);
                    break;
                default:
                    arrow.moveTo(w - a, p - a);
                    arrow.lineTo(w, p);
                    arrow.lineTo(w - a, p + a);
                    break;
            }
            arrow.close();
            path.addPath(arrow);
        }
        canvas.drawPath(path, fill);
    }
}
