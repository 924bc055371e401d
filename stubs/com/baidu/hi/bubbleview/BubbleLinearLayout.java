// Stand-in for the bubble view library (see BubbleStyle): a LinearLayout drawn as a bubble.
package com.baidu.hi.bubbleview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BubbleLinearLayout extends LinearLayout implements BubbleStyle {
    private final BubbleImpl bubble;

    public BubbleLinearLayout(Context context) {
        this(context, null);
    }

    public BubbleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        bubble = new BubbleImpl(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bubble.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public void setArrowDirection(ArrowDirection direction) {
        bubble.setArrowDirection(direction);
    }


    @Override
    public void setArrowPosPolicy(ArrowPosPolicy policy) {
        bubble.setArrowPosPolicy(policy);
    }

    @Override
    public void setArrowTo(View target) {
        bubble.setArrowTo(target);
    }

    @Override
    public void setArrowPosDelta(float delta) {
        bubble.setArrowPosDelta(delta);
    }

    @Override
    public void setArrowColor(int color) {
        bubble.setArrowColor(color);
    }

    @Override
    public void setFillColor(int color) {
        bubble.setFillColor(color);
    }

    @Override
    public void requestUpdateBubble() {
        bubble.requestUpdateBubble();
    }
}
