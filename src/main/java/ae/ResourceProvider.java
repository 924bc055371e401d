/*
 * Declares resource lookups by id: strings, dimensions as a float or a pixel int, and color
 * values, plus the display density.
 */
package ae;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.StringRes;

public interface ResourceProvider {

    public float getDensity();

    public String getString(@StringRes int id);

    public float getDimensionFloat(@DimenRes int id);

    public @ColorInt
    int getColorValue(@ColorRes int id);

    public int getDimensionPixel(@DimenRes int id);
}
