/*
 * Builds a ColorStateList from a default color plus optional pressed and disabled colors,
 * producing parallel state and color arrays in the same order.
 */
package com.baidu.eap.lib.ui.drawables;

import android.content.res.ColorStateList;

import androidx.annotation.NonNull;

import java.util.LinkedList;

public class PressColorStateList extends ColorStateList {

    /**
     * Entries run pressed, disabled, then an empty set; ColorStateList uses the first matching
     * entry, and an empty set matches any state, so the default must come last. With only a
     * pressed color: [[pressed], []].
     */
    public static int[][] createStates(@NonNull Integer defaultColor, Integer pressedColor, Integer inactiveColor) {
        final LinkedList<int[]> states = new LinkedList<>();
        if (pressedColor != null)
            states.add(new int[]{android.R.attr.state_pressed});
        if (inactiveColor != null) {
            states.add(new int[]{-android.R.attr.state_enabled});
        }
        states.add(new int[]{});
        return states.toArray(new int[0][]);
    }

    public static int[] createColors(@NonNull Integer defaultColor, Integer pressedColor, Integer inactiveColor) {
        // Length is one plus one per non-null optional color, matching createStates entry for
        // entry; the same example gives [pressed, default].
        final int[] colors = new int[1 + (pressedColor != null ? 1 : 0) + (inactiveColor != null ? 1 : 0)];
        int index = 0;
        if (pressedColor != null)
            colors[index++] = pressedColor;
        if (inactiveColor != null)
            colors[index++] = inactiveColor;
        colors[index] = defaultColor;
        return colors;
    }


    public PressColorStateList(@NonNull Integer defaultColor, Integer pressedColor, Integer inactiveColor) {
        super(createStates(defaultColor, pressedColor, inactiveColor), createColors(defaultColor, pressedColor, inactiveColor));
    }
}
