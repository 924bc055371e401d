/*
 * Builds a StateListDrawable from three GradientDrawables that share one pixel radius. The order
 * in which states are added matters, because the first matching state set wins.
 */
package graphics;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * A button background with rounded corners in three colors: normal, pressed and disabled. A null
 * color or radius takes the sign-in screens' default.
 */
public class RoundedButtonDrawable extends StateListDrawable {
    private static final int DEFAULT_COLOR = Color.parseColor("#3c76ff");
    private static final int DEFAULT_PRESSED_COLOR = Color.parseColor("#2f5ed0");
    private static final int DEFAULT_DISABLED_COLOR = Color.parseColor("#a6c0ff");
    private static final float DEFAULT_RADIUS_DP = 4f;

    public RoundedButtonDrawable(Context context, Integer color, Integer pressedColor, Integer disabledColor, Float radiusDp) {
        // Converts dp to pixels with the screen density; for example, the default 4 dp at density
        // 2.0 gives an 8 px corner.
        float radius = (radiusDp != null ? radiusDp : DEFAULT_RADIUS_DP) * context.getResources().getDisplayMetrics().density;
        // Disabled goes first, so a disabled button keeps its disabled color even while pressed.
        // The empty set goes last because it matches every remaining state.
        addState(new int[]{-android.R.attr.state_enabled}, shape(disabledColor != null ? disabledColor : DEFAULT_DISABLED_COLOR, radius));
        addState(new int[]{android.R.attr.state_pressed}, shape(pressedColor != null ? pressedColor : DEFAULT_PRESSED_COLOR, radius));
        addState(new int[]{}, shape(color != null ? color : DEFAULT_COLOR, radius));
    }

    /**
     * Each call makes a new GradientDrawable, so the three states never share one drawable object.
     */
    private static GradientDrawable shape(int color, float radius) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(radius);
        return d;
    }
}
