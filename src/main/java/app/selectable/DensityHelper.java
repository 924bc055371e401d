/*
 * Converts dp to pixels with the host's display density, rounded to the nearest value: 10 dp at
 * density 2.75 gives 28.
 */
package app.selectable;

import android.content.res.Resources;

public final class DensityHelper {
    public static int dpToPx(final SelectableTextHost view, int dp) {
        Resources r = view.getContext().getResources();
        return (int) (dp * r.getDisplayMetrics().density + 0.5f);
    }
}
