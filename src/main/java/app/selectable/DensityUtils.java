/*
 * Converts dp to pixels from the context's display density, rounded to the nearest value: 3 dp at
 * density 1.5 gives 5.
 */
package app.selectable;

import android.content.Context;

public final class DensityUtils {

    public static int dpToPx(FloatingViewHelper helper, Context context, int dp) {
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }
}
