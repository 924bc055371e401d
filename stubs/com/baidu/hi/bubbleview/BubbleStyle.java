// Stand-in for the bubble view library that the code names under com.baidu.hi.bubbleview (no
// registry serves it): a layout drawn as a rounded bubble with an arrow that can point at a view.
package com.baidu.hi.bubbleview;

import android.view.View;

public interface BubbleStyle {

    enum ArrowDirection {
        None, Left, Up, Right, Down
    }

    /**
     * Where the arrow stands along its edge: at the target view's centre, or at the bubble's own
     * centre, start or end.
     */
    enum ArrowPosPolicy {
        TargetCenter, SelfCenter, SelfBegin, SelfEnd
    }

    void setArrowDirection(ArrowDirection direction);


    void setArrowPosPolicy(ArrowPosPolicy policy);

    void setArrowTo(View target);

    void setArrowPosDelta(float delta);

    void setArrowColor(int color);

    void setFillColor(int color);

    void requestUpdateBubble();
}
