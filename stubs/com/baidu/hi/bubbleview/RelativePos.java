// Stand-in for the bubble view library's placement of a popup beside its anchor (see BubbleStyle).
package com.baidu.hi.bubbleview;

/**
 * Placement of a bubble relative to an anchor. Horizontal: 0 centred on it, 1 to its left, 2 to
 * its right, 3 aligned with its left edge, 4 aligned with its right edge. Vertical: 0 centred on
 * it, 1 above, 2 below, 3 aligned with its top, 4 aligned with its bottom.
 */
public class RelativePos {
    public static final int CENTER_HORIZONTAL = 0;
    public static final int TO_LEFT_OF = 1;
    public static final int TO_RIGHT_OF = 2;
    public static final int ALIGN_LEFT = 3;
    public static final int ALIGN_RIGHT = 4;
    public static final int CENTER_VERTICAL = 0;
    public static final int ABOVE = 1;
    public static final int BELOW = 2;
    public static final int ALIGN_TOP = 3;
    public static final int ALIGN_BOTTOM = 4;

    public final int horizontalRelate;
    public final int verticalRelate;

    public RelativePos(int horizontalRelate, int verticalRelate) {
        this.horizontalRelate = horizontalRelate;
        this.verticalRelate = verticalRelate;
    }

    /**
     * The arrow points back at the anchor: up when the bubble is below it, and so on; none when
     * the bubble overlaps it on both axes.
     */
    public BubbleStyle.ArrowDirection getArrowDirection() {
        if (verticalRelate == BELOW) {
            return BubbleStyle.ArrowDirection.Up;
        }
        if (verticalRelate == ABOVE) {
            return BubbleStyle.ArrowDirection.Down;
        }
        if (horizontalRelate == TO_LEFT_OF) {
            return BubbleStyle.ArrowDirection.Right;
        }
        if (horizontalRelate == TO_RIGHT_OF) {
            return BubbleStyle.ArrowDirection.Left;
        }
        return BubbleStyle.ArrowDirection.None;
    }
}
