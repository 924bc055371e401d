package com.baidu.hi.syribex.engine;

import android.content.res.Resources;

/**
 * Default look of dynamic cards where the card data gives none: colours, radii and spacings (px).
 */
public final class DCStyle {
    private static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;

    /** Link blue: only spans in this colour react to a click. */
    public static final int CLICKABLE_COLOR = 0xFF2D6DEB;
    public static final int LINK_STYLE = CLICKABLE_COLOR;
    /** @-mentions: plain text, a group member (clickable), and @all or the current user. */
    public static final int AT_COLOR_DEFAULT = 0xFF222222;
    public static final int AT_COLOR_MEMBER = CLICKABLE_COLOR;
    public static final int AT_COLOR_HIGHLIGHT = 0xFFFF8200;

    /** No rounding: four corners, x and y each. */
    public static final float[] DEFAULT_CORNER_RADII = new float[8];
    public static final float[] DEFAULT_RADII = DEFAULT_CORNER_RADII;
    public static final float[] DEFAULT_PADDINGS = new float[4];
    /** Shadow elevation and colour when a card gives a malformed pair. */
    public static final String[] DEFAULT_SIZES = {"0", "#00000000"};

    public static final int DEFAULT_CONTAINER_MARGIN_LEFT_RIGHT = dp(12);
    public static final int MAX_ROOT_WIDTH = dp(320);
    public static final int STUB_HEIGHT = dp(120);
    /** Height of the stub shown while a card can't be built yet. */
    public static final int EMPTY_STUB_HEIGHT = 0;
    /** Gap between a check box or radio button and its text, and between rows. */
    public static final int itemSpacing = dp(8);
    public static final int paddingLeft = dp(12);
    public static final int paddingRight = dp(12);

    private DCStyle() {
    }

    private static int dp(float value) {
        return (int) (value * DENSITY + 0.5f);
    }
}
